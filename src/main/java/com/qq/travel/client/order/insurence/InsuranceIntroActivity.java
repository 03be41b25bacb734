/*
 * Lists the insurance options passed in through the intent, with the entry at the chosen position
 * opened and scrolled into view. InsuranceAdapter builds one InsuranceLayout per position the
 * first time it is asked for and keeps it in views, so each row keeps its expanded or collapsed
 * state while scrolling. Each row reports a selection back through a listener that scrolls the
 * list to that position. onResume and onPause report the screen to StatService.
 */
package com.qq.travel.client.order.insurence;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.widget.InsuranceLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * InsuranceIntroduction
 */
public class InsuranceIntroActivity extends QQBaseActivity {
    private InsuranceListEntity.InsuranceResponseBody insurenceObj;//保险返回的响应实体
    private InsuranceAdapter mAdapter;//adapter实例
    private RelativeLayout rl_loading;//加载过程的布局显示状态
    private ListView mListView;//保险列表

    private int clickpos = 0;//默认展开并选中的保险条目索引

    /**
     * Keyed by position and filled in getView; entries stay for the activity's lifetime, holding
     * one row view per insurance shown.
     */
    private Map<Integer, View> views = new HashMap<>();//map结构存储每一条保险布局视图界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurence_introduce);
        initData();
        initView();
    }

    public void initData() {

        setActionBarTitle("选择保险");
        //通过意图获取保险列表响应实体
        insurenceObj = (InsuranceListEntity.InsuranceResponseBody) getIntent()//保险实体
                .getSerializableExtra("insurence");
        //读取意图中key为pos的值
        clickpos = getIntent().getIntExtra("pos", 0);
        //对adapter适配器mAdapter变量赋值为实例化InsuranceAdapter的对象
        mAdapter = new InsuranceAdapter();

    }

    public void initView() {
        mListView = (ListView) findViewById(R.id.id_insurence_lv);
        mListView.setAdapter(mAdapter);
        // Runs after setAdapter so the position refers to loaded rows; for example, pos 2 scrolls
        // the third insurance into view.
        mListView.setSelection(clickpos);//定位到选中的保险条目
        mListView.setVerticalScrollBarEnabled(true);//设置保险订单的中竖向滚动条显示状态为可用
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.GONE);//最初加载界面是隐藏状态
    }

    //将列表定位到指定的保险条目
    private void setListViewPosition(int pos) {
        mListView.setSelection(pos);
    }

    class InsuranceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count is the size of the list that came in the "insurence" extra.
            return insurenceObj.insurances.size();//获取可选保险数目
        }

        @Override
        public Object getItem(int position) {
            return insurenceObj.insurances.get(position);//返回单个保险item
        }

        @Override
        public long getItemId(int position) {
            return position;//返回当前保险条目
        }

        @Override
        //每个位置的视图创建后缓存在views中，不复用convertView
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // ifopen only affects a row when it is first built; a cached row keeps whatever state
            // it already had.
            boolean ifopen = false;//标志，设置是否显示保险详情界面
            if (position == clickpos) {//当前位置为选中位置时展开
                ifopen = true;
            }
            View view;
            //若views中已缓存该位置的视图则直接使用，否则新建并缓存
            if (views.get(position) != null) {
                view = views.get(position);
            } else {
                // The two branches differ only in the boolean passed to InsuranceLayout, which is
                // true for the first row.
                if (position == 0) {
                    view = new InsuranceLayout(
                            activity,
                            true, insurenceObj.insurances.get(position),
                            position, ifopen, new InsuranceLayout.InsurenceClickListener() {
                        @Override
                        public void insurence_item_selected(int pos) {
                            // Scrolls the list to the position the row reports.
                            setListViewPosition(pos);
                        }
                    });
                } else {
                    view = new InsuranceLayout(
                            activity,
                            false, insurenceObj.insurances.get(position),
                            position, ifopen, new InsuranceLayout.InsurenceClickListener() {
                        @Override
                        public void insurence_item_selected(int pos) {
                            setListViewPosition(pos);
                        }
                    });
                }
                views.put(position, view);
            }

            return view;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with StatService.onPause so the stats library records when this screen is in the
        // foreground.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


}
