/*
 * Shows a four-page introduction in a ViewPager. The pre-inflated page views sit in mPageViews,
 * and GuidePageAdapter attaches and detaches those same views as the pager needs them.
 * GuidePageChangeListener moves the highlighted dot among four indicator images and, on the last
 * page, swaps the dot strip for the input_app button. That button and the back key both open
 * QQtravelMainActivity through startIActivity. When the activity is destroyed it turns push
 * notifications on in UserPrefs, and onResume and onPause report to Baidu statistics.
 */
package com.qq.travel.client;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.center.UserPrefs;

import java.util.ArrayList;

/**
 * 第一次进入的介绍界面
 */
public class FirstIntroActivity extends QQBaseActivity {

	/**
	 * Page views in display order; the pager position is the index into this list.
	 */
	private ArrayList<View> mPageViews;
	private ViewPager mViewPager;
	private TextView input_app;
	private LinearLayout ll_slip;

	/**
	 * The indicator dots are looked up in the activity layout, because the page views are not
	 * attached when initView runs.
	 */
	private ImageView mPage1InfoImageView;
	private ImageView mPage2InfoImageView;
	private ImageView mPage3InfoImageView;
	private ImageView mPage4InfoImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frist_intro_layout);

		initView();
	}

	private void initView() {
		mPageViews = new ArrayList<View>();
		View page1 = LayoutInflater.from(this).inflate(
				R.layout.guide_page1_layout, null);
		View page2 = LayoutInflater.from(this).inflate(
				R.layout.guide_page2_layout, null);
		View page3 = LayoutInflater.from(this).inflate(
				R.layout.guide_page3_layout, null);
		View page4 = LayoutInflater.from(this).inflate(
				R.layout.guide_page4_layout, null);

		ll_slip = (LinearLayout) this.findViewById(R.id.ll_slip);

		mPageViews.add(page1);
		mPageViews.add(page2);
		mPageViews.add(page3);
		mPageViews.add(page4);

		input_app = (TextView) findViewById(R.id.input_app);
		input_app.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startIActivity(QQtravelMainActivity.class, true);
			}
		});

		mViewPager = (ViewPager) findViewById(R.id.vpg_guide_page);
		mViewPager.setAdapter(new GuidePageAdapter(mPageViews));
		mViewPager.setCurrentItem(0);

		mViewPager.setOnPageChangeListener(new GuidePageChangeListener());


		mPage1InfoImageView = (ImageView) findViewById(R.id.img_guide_page1_information);
		mPage2InfoImageView = (ImageView) findViewById(R.id.img_guide_page2_information);
		mPage3InfoImageView = (ImageView) findViewById(R.id.img_guide_page3_information);
		mPage4InfoImageView = (ImageView) findViewById(R.id.img_guide_page4_information);
	}

	@Override
	public void onBackPressed() {
		startIActivity(QQtravelMainActivity.class, true);
	}

	/**
	 * Runs each time this activity is destroyed, overwriting any earlier PushEnable value with
	 * true.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// 首次启动时默认开启通知推送
		UserPrefs.getPrefs(this).putGlobalBoolean(UserPrefs.PushEnable, true);

	}

	/**
	 * Holds the four views for the pager's whole life. instantiateItem attaches the stored view
	 * and returns that view as its key, which is why isViewFromObject is a plain identity test and
	 * destroyItem only detaches the view for later reuse.
	 */
	class GuidePageAdapter extends PagerAdapter {

		ArrayList<View> listView;

		public GuidePageAdapter(ArrayList<View> list) {
			listView = list;
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * Returns null, so the adapter keeps no state when the activity is recreated.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public int getCount() {
			return listView.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(listView.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(listView.get(position));
			return listView.get(position);
		}

	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Cases 0 to 2 mark the selected dot with index_click and the rest with index_withe,
			// keeping the entry button hidden. Case 3 hides the whole dot strip with GONE and
			// shows input_app, leaving the dot images unchanged. Swiping back from page 3 to page
			// 2 runs case 2, which restores the strip.
			switch (arg0) {
			case 0:
				ll_slip.setVisibility(View.VISIBLE);
				input_app.setVisibility(View.INVISIBLE);
				mPage1InfoImageView.setImageResource(R.drawable.index_click);
				mPage2InfoImageView.setImageResource(R.drawable.index_withe);
				mPage3InfoImageView.setImageResource(R.drawable.index_withe);
				mPage4InfoImageView.setImageResource(R.drawable.index_withe);

				break;

			case 1:
				ll_slip.setVisibility(View.VISIBLE);
				input_app.setVisibility(View.INVISIBLE);
				mPage1InfoImageView.setImageResource(R.drawable.index_withe);
				mPage2InfoImageView.setImageResource(R.drawable.index_click);
				mPage3InfoImageView.setImageResource(R.drawable.index_withe);
				mPage4InfoImageView.setImageResource(R.drawable.index_withe);
				break;

			case 2:
				ll_slip.setVisibility(View.VISIBLE);
				input_app.setVisibility(View.INVISIBLE);
				mPage1InfoImageView.setImageResource(R.drawable.index_withe);
				mPage2InfoImageView.setImageResource(R.drawable.index_withe);
				mPage3InfoImageView.setImageResource(R.drawable.index_click);
				mPage4InfoImageView.setImageResource(R.drawable.index_withe);
				break;

			case 3:
				ll_slip.setVisibility(View.GONE);
				input_app.setVisibility(View.VISIBLE);
				break;

			}
		}
	}



	/**
	 * Paired with the StatService call in onPause, so Baidu statistics see when this screen is
	 * shown and left.
	 */
	@Override
	public void onResume() {
		super.onResume();
		//百度统计
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		//百度统计
		StatService.onPause(this);
	}


}
