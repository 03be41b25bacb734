/*
 * Shows a titled screen with four package rows, each a TaoCanLayout, and hides the loading overlay
 * at once because nothing is fetched. onCreate runs initData before initView, because initView
 * hands the list the adapter that initData builds.
 */
package com.qq.travel.client.roundtravel;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.normenex.R;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.widget.TaoCanLayout;

import java.util.HashMap;
import java.util.Map;

public class TaoCanActivity extends QQBaseActivity {

	private RelativeLayout rl_loading;

	private Map<Integer, View> views = new HashMap<Integer, View>();

	private ListView mListView;

	private InsuranceAdapter mAdapter;

	/**
	 * Row count returned by getCount. Nothing in this class changes it, so the list always has
	 * four rows.
	 */
	private int insurence_count = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance_intr);
		initData();
		initView();
	}

	public void initData() {
		setActionBarTitle("套餐选择");
		mAdapter = new InsuranceAdapter();
	}

	public void initView() {
		mListView = (ListView) findViewById(R.id.lv_insurence_list);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.GONE);
	}

	class InsuranceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return insurence_count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			TaoCanLayout view = new TaoCanLayout(activity);
			// Rows are cached by position in views and convertView is ignored. Each position
			// therefore keeps the same TaoCanLayout, and its state, when it scrolls back into
			// view.
			if (views.get(position) != null) {
				view = (TaoCanLayout) views.get(position);
			} else {
				view = new TaoCanLayout(activity);
				views.put(position, view);
			}
			return view;
		}
	}
}
