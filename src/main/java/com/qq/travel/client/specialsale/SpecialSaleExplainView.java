/*
 * Holds two separate ways of rendering sale explanation text. onCreateView inflates a five-section
 * layout and fills each body as HTML from the fragment arguments. It also wires every header to
 * one click listener, which flips that header's body between shown and hidden and swaps the
 * header's right-hand arrow. getview instead uses the values passed to the argument constructor to
 * build a two-row ListView. It fills that list in a posted Runnable and then reports completion
 * through ShowExplainFinishListener.
 */
package com.qq.travel.client.specialsale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.travel.client.R;
import com.qq.travel.client.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Five sections (costs included, costs not included, order notice, service promise, reminder),
 * each with a header that toggles its body text.
 * As a page of SpecialSaleDetailActivity (built with the pager, getview()) it is the notes and
 * reminder list, filled on the looper after getview returns, as SpecialSaleCostView does.
 */
@SuppressLint("ValidFragment")
public class SpecialSaleExplainView extends Fragment {
	/**
	 * Section headers; each is clickable and carries the open or closed arrow as its right
	 * compound drawable.
	 */
	private TextView feeContains, feeContainsWithout, orderNoticetv,
			serviceNoticetv, warmNoticetv;
	/**
	 * Section bodies, each shown or hidden by its matching header.
	 */
	private TextView fee_detail_tv, order_notice_tv, service_notice_tv,
			fee_detail_without_tv, warm_notice_tv;
	/**
	 * Set in onCreateView; setTextViewDrawable loads the arrow drawables through it.
	 */
	private Context context;
	private String costInfo;
	private String withoutCostInfo;
	private String servicePromise;
	private String orderNotice;
	private String warmNotice;

	private Activity activity;
	private String notes;
	private String remind;
	private ShowExplainFinishListener showExplainFinishListener;

	/**
	 * Leaves activity, notes, remind and the listener null, so getview cannot be used on an
	 * instance made this way.
	 */
	public SpecialSaleExplainView() {
	}

	/**
	 * Supplies everything getview needs; fragment arguments are not read by this path.
	 */
	public SpecialSaleExplainView(ViewPager pager, Activity activity, String notes, String remind,
			ShowExplainFinishListener showExplainFinishListener) {
		this.activity = activity;
		this.notes = notes;
		this.remind = remind;
		this.showExplainFinishListener = showExplainFinishListener;
	}

	/**
	 * Returns the inflated view at once. The list is filled only when the posted Runnable runs on
	 * the calling thread's Looper, so a caller that needs the final height must wait for
	 * eventType(true).
	 */
	public View getview() {
		View view = activity.getLayoutInflater().inflate(R.layout.fragment_cost, null);
		final ListView explainListview = (ListView) view.findViewById(R.id.listview);
		// The two empty beans only give the adapter a count of 2; getView picks content by
		// position, 0 for notes and 1 for remind.
		final List<SpcExplainBean> rows = new ArrayList<SpcExplainBean>();
		rows.add(new SpcExplainBean());
		rows.add(new SpcExplainBean());
		// new Handler() binds to the calling thread's Looper, so getview must be called on a
		// thread that has one, such as the main thread.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				explainListview.setFocusable(false);
				explainListview.setAdapter(new ArrayAdapter<SpcExplainBean>(activity, R.layout.fragment_cost_item, rows) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// Recycled rows are reused; a row is inflated only when convertView is
						// null.
						if (convertView == null) {
							convertView = activity.getLayoutInflater().inflate(R.layout.fragment_cost_item, parent, false);
						}
						((TextView) convertView.findViewById(R.id.tv_incude)).setText(activity.getString(
								position == 0 ? R.string.spc_notes : R.string.spc_remind));
						((TextView) convertView.findViewById(R.id.incude)).setText(Html.fromHtml(position == 0 ? notes : remind));
						return convertView;
					}
				});
				// Runs after setAdapter, so the rows exist when the height is computed, and it
				// runs before the listener is told the list is done.
				Utilities.setListViewHeightBasedOnChildreno(explainListview);
				showExplainFinishListener.eventType(true);
			}
		});
		return view;
	}

	/**
	 * Called from getview's posted Runnable, with true, once the list has its adapter and height
	 * set.
	 */
	public interface ShowExplainFinishListener {
		void eventType(Boolean isFinish);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View FeeExplain = inflater.inflate(R.layout.special_sale_fee_explain, container,false);
		context = getActivity();
		Bundle args = getArguments();
		// The keys "orderNotic" and "warmNotic" must match the caller's spelling exactly; without
		// arguments every text field stays null.
		if (args != null) {
			costInfo = args.getString("costInfo");
			withoutCostInfo = args.getString("costInfoWithout");
			servicePromise = args.getString("servicePromise");
			orderNotice = args.getString("orderNotic");
			warmNotice = args.getString("warmNotic");

		}
		initView(FeeExplain);
		return FeeExplain;
	}

	private void initView(View view) {
		feeContains = (TextView) view.findViewById(R.id.fee_contains);
		feeContains.setOnClickListener(myListener);

		feeContainsWithout = (TextView) view
				.findViewById(R.id.fee_contains_without);
		feeContainsWithout.setOnClickListener(myListener);

		orderNoticetv = (TextView) view.findViewById(R.id.order_notice);
		orderNoticetv.setOnClickListener(myListener);

		serviceNoticetv = (TextView) view.findViewById(R.id.service_notice);
		serviceNoticetv.setOnClickListener(myListener);

		warmNoticetv = (TextView) view.findViewById(R.id.warm_notice);
		warmNoticetv.setOnClickListener(myListener);

		fee_detail_tv = (TextView) view.findViewById(R.id.fee_detail_tv);
		fee_detail_tv.setText(Html.fromHtml(costInfo));

		order_notice_tv = (TextView) view.findViewById(R.id.order_notice_tv);
		order_notice_tv.setText(Html.fromHtml(orderNotice));

		service_notice_tv = (TextView) view
				.findViewById(R.id.service_notice_tv);
		service_notice_tv.setText(Html.fromHtml(servicePromise));
		fee_detail_without_tv = (TextView) view
				.findViewById(R.id.fee_detail_without_tv);
		fee_detail_without_tv.setText(Html.fromHtml(withoutCostInfo));

		warm_notice_tv = (TextView) view.findViewById(R.id.warm_notice_tv);
		warm_notice_tv.setText(Html.fromHtml(warmNotice));
	}

	/**
	 * One listener serves all five headers and branches on the clicked view's id. A VISIBLE body
	 * becomes GONE with the down arrow, and a body in any other state becomes VISIBLE with the up
	 * arrow.
	 */
	private View.OnClickListener myListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.fee_contains) {
				if (fee_detail_tv.getVisibility() == View.VISIBLE) {
					fee_detail_tv.setVisibility(View.GONE);
					setTextViewDrawable(feeContains, false);
				} else {
					fee_detail_tv.setVisibility(View.VISIBLE);
					setTextViewDrawable(feeContains, true);
				}
			}
			if (v.getId() == R.id.fee_contains_without) {
				if (fee_detail_without_tv.getVisibility() == View.VISIBLE) {
					fee_detail_without_tv.setVisibility(View.GONE);
					setTextViewDrawable(feeContainsWithout, false);
				} else {
					fee_detail_without_tv.setVisibility(View.VISIBLE);
					setTextViewDrawable(feeContainsWithout, true);
				}
			}
			if (v.getId() == R.id.order_notice) {
				if (order_notice_tv.getVisibility() == View.VISIBLE) {
					order_notice_tv.setVisibility(View.GONE);
					setTextViewDrawable(orderNoticetv, false);
				} else {
					order_notice_tv.setVisibility(View.VISIBLE);
					setTextViewDrawable(orderNoticetv, true);
				}
			}
			if (v.getId() == R.id.service_notice) {
				if (service_notice_tv.getVisibility() == View.VISIBLE) {
					service_notice_tv.setVisibility(View.GONE);
					setTextViewDrawable(serviceNoticetv, false);
				} else {
					service_notice_tv.setVisibility(View.VISIBLE);
					setTextViewDrawable(serviceNoticetv, true);
				}
			}
			if (v.getId() == R.id.warm_notice) {
				if (warm_notice_tv.getVisibility() == View.VISIBLE) {
					warm_notice_tv.setVisibility(View.GONE);
					setTextViewDrawable(warmNoticetv, false);
				} else {
					warm_notice_tv.setVisibility(View.VISIBLE);
					setTextViewDrawable(warmNoticetv, true);
				}
			}
		}
	};

	/**
	 * Keeps the header's existing left drawable, puts the arrow on the right, and clears top and
	 * bottom. setBounds is required because setCompoundDrawables draws each drawable within its
	 * own bounds, which start empty.
	 */
	private void setTextViewDrawable(TextView viewTitle, boolean isOpen) {
		Drawable[] drawables = viewTitle.getCompoundDrawables();
		Drawable nav_up = null;
		if (isOpen) {
			nav_up = context.getResources().getDrawable(
					R.drawable.arrow_top_icon);
		} else {
			nav_up = context.getResources().getDrawable(R.drawable.arrow_icon);
		}
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		viewTitle.setCompoundDrawables(drawables[0], null, nav_up, null);
	}

}
