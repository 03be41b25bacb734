/*
 * Builds a two-row list showing the fee-included and fee-excluded HTML texts, each row collapsible
 * to eight lines. getview inflates the layout and fills the row list, then initView starts a
 * thread that only posts message 1. The handler then sets the adapter on its own thread, sizes the
 * list and tells the listener it is done. Tapping a row's arrow flips that row's flag in open and
 * notifies the pager's adapter. getview must run before the message is handled, because the
 * handler reads costListview and SpeCostBeanList.
 */
package com.qq.travel.client.specialsale;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.normenex.R;
import com.qq.travel.client.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class SpecialSaleCostView {
	private View view;
	private Activity activity;
	private ListView costListview;
	private List<SpeCostBean> SpeCostBeanList;
	private String fee_include = "";
	private String fee_exclude = "";
	SpcCostAdapter adapter;
	private ShowCostFinishListener showCostFinishListener;
	
	ViewPager pager; 
	
	public SpecialSaleCostView(ViewPager pager,Activity activity,String fee_include,
			String fee_exclude,
			ShowCostFinishListener showCostFinishListener) {
		this.activity = activity;
		this.showCostFinishListener = showCostFinishListener;
		this.fee_include = fee_include;
		this.fee_exclude = fee_exclude;
		this.pager = pager;
	}

	public View getview() {
		view = activity.getLayoutInflater().inflate(R.layout.fragment_cost,
				null);
		// The two beans carry no data and only give the list two rows. Position 0 shows
		// fee_include, position 1 shows fee_exclude, and open holds one flag per row.
		SpeCostBeanList = new ArrayList<SpeCostBean>();
		SpeCostBean info1 = new SpeCostBean();
		SpeCostBean info2 = new SpeCostBean();
		SpeCostBeanList.add(info1);
		SpeCostBeanList.add(info2);
		initView(view);
		return view;
	}

	private void initView(View view) {
		costListview = (ListView) view.findViewById(R.id.listview);
		// Because the thread does nothing but post message 1, the adapter is set on the handler's
		// thread some time after getview has returned.
		final Thread thread = new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * This Handler is built without a Looper argument, so it is tied to the thread that constructs
	 * this object, and that thread must have a Looper. handleMessage runs on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				costListview.setFocusable(false);
				adapter = new SpcCostAdapter(activity,
						R.layout.fragment_cost_item, SpeCostBeanList);
				costListview.setAdapter(adapter);
				Utilities.setListViewHeightBasedOnChildreno(costListview);
				// Reports true only after the adapter is set and the list has been resized.
				showCostFinishListener.eventType(true);
				break;
			}
		}
	};

	class FlodView {
		public TextView title;
		public TextView content;
		public ImageView more;
	}

	public class SpcCostAdapter extends ArrayAdapter<SpeCostBean> {

		int resourceId;
		LayoutInflater inflater;

		public SpcCostAdapter(Context context, int resourceId,
				List<SpeCostBean> objects) {
			super(context, resourceId, objects);
			this.resourceId = resourceId;
			inflater = activity.getLayoutInflater();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			FlodView holder;
			if (convertView == null) {
				convertView = inflater.inflate(resourceId, parent, false);
				holder = new FlodView();
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_incude);
				holder.content = (TextView) convertView
						.findViewById(R.id.incude);
				holder.more = (ImageView) convertView
						.findViewById(R.id.show_hide);
				convertView.setTag(holder);
			} else {
				holder = (FlodView) convertView.getTag();
			}
			// A new listener is set on every bind so that it captures this row's position; a
			// recycled row would otherwise keep the listener for its old position.
			holder.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					open[position] = !open[position];
					pager.getAdapter().notifyDataSetChanged();
				}
			});

			if (position == 0) {
				holder.title.setText(activity.getString(R.string.fee_include));
				holder.content.setText(Html.fromHtml(fee_include));
			}
			if (position == 1) {
				holder.title.setText(activity.getString(R.string.fee_no_include));
				holder.content.setText(Html.fromHtml(fee_exclude));
			}
			// Open shows the whole text with the up arrow; closed caps it at 8 lines with the down
			// arrow. Both branches set them, as the row may be a recycled one.
			if (open[position]) {
				holder.content.setMaxLines(Integer.MAX_VALUE);
				holder.more.setImageResource(R.drawable.up_jt);
			} else {
				holder.content.setMaxLines(8);
				holder.content.setEllipsize(TextUtils.TruncateAt.END);
				holder.more.setImageResource(R.drawable.down_jt);
			}

			return convertView;
		}
	}

	/**
	 * Holds one expanded flag per row. All start false, so both rows open collapsed. It is indexed
	 * by position, so it must be as long as the bean list.
	 */
	boolean[] open = new boolean[2];

	public interface ShowCostFinishListener {
		void eventType(Boolean isFinish);
	}
}
