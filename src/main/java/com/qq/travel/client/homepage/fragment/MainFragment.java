/*
 * Builds the home screen: a title bar with a search image and a left icon, and a ViewPager that
 * holds a single MainUIFragment page. The host activity is taken from the constructor or, if that
 * is null, from getActivity(), and is shared by the menu icon, the page and the adapter. When a
 * page is selected, the adapter calls back here to log a statistics event, set the two bar
 * backgrounds and switch the host's menu state.
 */
package com.qq.travel.client.homepage.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseFragment;
import com.qq.travel.client.search.SearchMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint check that flags a fragment with a constructor taking arguments.
 */
@SuppressLint("ValidFragment")
public class MainFragment extends QQBaseFragment
{
    /**
     * Null after system recreation until onCreateView fills it in. Every later use of it depends
     * on that step.
     */
    private QQtravelMainActivity mActivity;
    private View fragView;

    /** 顶部搜索框 **/
    private TextView searchEdit;
    private ImageView searchImage;
    /** 左上角图标 **/
    private ImageView iv_left;

    /** viewpager和fragment管理器 **/
    private ViewPager viewpager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentViewPagerAdapter adapter;

    private LinearLayout ll_home_bg;
    private LinearLayout ll_book_bg;

    /** 初始页面的位置 **/
    private int mPos = -1;

    public MainFragment()
    {
    }

    /**
     * The system recreates the fragment through the no-arg constructor, which leaves mActivity
     * null and mPos at -1; onCreateView then takes the host activity as mActivity.
     */
    public MainFragment(QQtravelMainActivity activity, int position)
    {
        mActivity = activity;
        mPos = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only fills the field when the two-argument constructor did not supply an activity.
        if (mActivity == null)
        {
            mActivity = (QQtravelMainActivity) getActivity();
        }
        // Passes false for attachToRoot because the fragment manager attaches the returned view
        // itself.
        fragView = inflater.inflate(R.layout.activity_main, container, false);

        initTitle();

        initViewpagerView();

        return fragView;
    }

    // 初始化标题
    private void initTitle()
    {
        searchImage = (ImageView) fragView.findViewById(R.id.searchimage);
        searchEdit = (TextView) fragView.findViewById(R.id.searchedit);
        // 搜索
        searchImage.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Runs for each touch event the image receives. Returning false leaves the event
                // unconsumed.
                Intent intent = new Intent(getActivity(), SearchMainActivity.class);
                startActivity(intent);
                return false;
            }
        });

        iv_left = (ImageView) fragView.findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // Delegates to the host activity's toggle; a null mActivity here would throw.
                mActivity.toggle();
            }
        });

    }

    /**
     * 初始化viewpager
     * 
     */
    private void initViewpagerView()
    {
        viewpager = (ViewPager) fragView.findViewById(R.id.viewpager);
        ll_home_bg = (LinearLayout) fragView.findViewById(R.id.ll_home_bg);
        ll_book_bg = (LinearLayout) fragView.findViewById(R.id.ll_book_bg);
        // The page list must be filled before the adapter is built from it. The only page is at
        // index 0; a view built again on this instance keeps that page.
        if (fragments.isEmpty())
        {
            // The page gets the same host activity reference as this fragment.
            fragments.add(new MainUIFragment(mActivity));
        }

        // The adapter is given the pager as well as the page list, and listeners are registered on
        // it after construction.
        adapter = new FragmentViewPagerAdapter(mActivity.getSupportFragmentManager(), viewpager, fragments);

        adapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener()
        {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onExtraPageSelected(int i)
            {
                // Only index 0 has behaviour; any other selected index does nothing.
                switch (i)
                {
                case 0:
                    // Logs one occurrence of this event id through the statistics service.
                    StatService.onEvent(getActivity(), "shouye_selecter",
                            "\u9996\u9875\u5c55\u793a\u603b\u6570\u91cf", 1);
                    ll_home_bg.setBackgroundResource(R.drawable.home_left_bottom_bg);
                    ll_book_bg.setBackgroundResource(R.drawable.home_book_bg);
                    // Keeps the side menu in step with the home page being shown.
                    mActivity.setMenu(MenuFragment.MenuState.HOME);
                    break;
                default:
                    break;
                }
            }
        });

        // The default of -1 leaves the pager on its first item. ViewPager clamps the index to its
        // range, so a position of 3 with one page still selects page 0.
        if (mPos >= 0)
        {
            viewpager.setCurrentItem(mPos);
        }
    }
}
