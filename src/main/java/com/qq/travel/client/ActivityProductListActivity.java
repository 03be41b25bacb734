/*
 * Shows a paged list of products for one activity. The activity id and title come from the
 * launching intent, each page is fetched through QQTravelProxy.requestHome, and bindListView
 * merges the result into the products list that the adapter draws. currentPage and totalPage are
 * shared by the request callbacks, bindListView and onLoadMore, and a failed request rolls
 * currentPage back so the same page is fetched again. NetRequestLayout switches between the
 * loading, error, no-data and content states, and its retry re-requests the current page.
 */
package com.qq.travel.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.travel.base.entity.HomeEntity;
import com.qq.travel.client.adapater.ProductListAdapater;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.imgload.ImageViewDisplayListener;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.NetRequestLayout;
import com.qq.travel.client.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityProductListActivity extends QQBaseActivity implements
		XListView.IXListViewListener {

	private String periodsId;

	private int activityId;

	private XListView activity_list_lv;

	private LayoutInflater mLayoutInflater;

	private ImageViewDisplayListener mImageViewDisplayListener;

	private DisplayImageOptions options;

	private ImageLoader mImageLoader;

	private DisplayImageOptions options_head;

	private NetRequestLayout mNetRequestLayout;

	private Context mContext;

	/**
	 * 1-based number of the last page requested; onLoadMore bumps it and a failure rolls it back.
	 */
	private int currentPage = 1;
	/**
	 * Starts at 1, so load-more cannot advance until the first response recomputes it from
	 * page.total.
	 */
	private int totalPage = 1;

	private long refreshTime;

	/**
	 * The adapter draws this same list; bindListView clears it or appends to it and then notifies
	 * the adapter.
	 */
	private List<HomeEntity.LineProductSimple> products = new ArrayList<HomeEntity.LineProductSimple>();

	private ProductListAdapater mAdapater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_product_list_layout);

		// Extra keys are used as they stand; a missing activity id defaults to 0.
		activityId = getIntent().getIntExtra("activit_id", 0);
		periodsId = getIntent().getStringExtra("home_product_period");
		String activitNameString = getIntent().getStringExtra("activity_name");
		setActionBarTitle(activitNameString);
		mContext = this;
		// initalView must run before RequestData, because the callbacks use the list view and the
		// mNetRequestLayout it creates.
		initalView();
		RequestData();

	}

	private void RequestData() {
		HomeEntity.HomeRequestBody body = new HomeEntity.HomeRequestBody();
		body.ActivityId = activityId;
		body.current = currentPage + "";
		body.TravelType = 0;
		// pageId is derived from activityId by a fixed offset; current is sent as a string such as
		// "2".
		body.pageId = activityId + 8928;
		QQTravelProxy.getInstance().requestHome(body, new RequestCallback() {

			@Override
			public void onSuccess(Object data) {
				// The success payload is cast to HomeResponseBody, so requestHome must deliver
				// that type.
				HomeEntity.HomeResponseBody hr = (HomeEntity.HomeResponseBody) data;
				bindListView(hr);
			}

			@Override
			public void onFailure(String data) {
				// A failed later page is asked for again by the next load-more.
				if (currentPage > 1) {
					currentPage--;
				}
				showError(mContext.getResources().getString(
						R.string.net_no_error));

			}

			@Override
			public void onError(Object data) {
				// Same rollback as onFailure, but with the server-error message.
				if (currentPage > 1) {
					currentPage--;
				}
				showError(mContext.getResources().getString(
						R.string.server_intal_error));

			}
		});

	}

	/**
	 * With products already on screen, the list stays and a toast reports the error; with none,
	 * the full-screen no-network state appears with its retry.
	 */
	private void showError(String errorinfo) {
		if (products.size() > 0) {
			Utilities.showCustomToast(errorinfo, mContext);
			mNetRequestLayout.showOk();
		} else {
			mNetRequestLayout.showNoNet(errorinfo);
		}
	}

	/**
	 * Called for every page; the first builds the adapter over the shared products list, later
	 * pages keep it and the list's position. Then sets the pull flags from the page state.
	 */
	private void bindListView(HomeEntity.HomeResponseBody hr) {
		// Both pull gestures are turned off first, then enabled again below according to the new
		// state.
		activity_list_lv.setPullLoadEnable(false);
		activity_list_lv.setPullRefreshEnable(false);
		activity_list_lv.setXListViewListener(this);
		// A fresh footer is inflated on every call; it is attached only when the last page is
		// reached.
		final View view = mLayoutInflater.inflate(R.layout.foot_list_item, null);
		if (mAdapater == null) {
			// The adapter gets a width and two thirds of it as the image height, for example 1080
			// and 720.
			mAdapater = new ProductListAdapater(products, mLayoutInflater, mContext, mImageLoader, options,
					mImageViewDisplayListener, dm.widthPixels, dm.widthPixels*2/3);
			activity_list_lv.setAdapter(mAdapater);
		}
		TextView footTextView = (TextView) view.findViewById(R.id.footText);
		refreshTime = System.currentTimeMillis();
		activity_list_lv.setRefreshTime(Utilities.getCurrentTime(refreshTime));
		footTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 回到首位
				activity_list_lv.setSelection(0);

			}
		});
		if (hr.list != null) {
			// Page 1 replaces the list, so reloading the first page does not duplicate items;
			// later pages append.
			if (currentPage == 1) {
				products.clear();
				products.addAll(hr.list);
			} else {
				products.addAll(hr.list);
			}
			// Ten items per page: a total of 25 gives 25/10 = 2, plus 1 for the remainder, so 3
			// pages; a total of 20 gives exactly 2.
			totalPage = (hr.page.total / 10)
					+ calculatePageNumbers(hr.page.total);
			mAdapater.notifyDataSetChanged();
		}
		// A page shorter than ten items means nothing follows it.
		if (hr.list == null || hr.list.size() < 10) {
			activity_list_lv.setPullLoadEnable(false);
		}

		// This runs after that check, so once the list holds ten or more items load-more is
		// switched back on; the last-page check below turns it off again.
		if (products.size() >= 10) {
			activity_list_lv.setPullLoadEnable(true);
			activity_list_lv.setPullRefreshEnable(true);
		} else {
			activity_list_lv.setPullLoadEnable(false);
			activity_list_lv.setPullRefreshEnable(true);
		}
		if (products.size() == 0) {

			mNetRequestLayout.showNoData("暂无任何产品");
			activity_list_lv.setPullLoadEnable(false);
			activity_list_lv.setPullRefreshEnable(false);

		} else {
			mNetRequestLayout.showOk();
		}

		// On the last page both gestures stop, and the footer is added; its text scrolls the list
		// back to the top.
		if (currentPage == totalPage) {
			activity_list_lv.setPullLoadEnable(false);
			activity_list_lv.setPullRefreshEnable(false);
			activity_list_lv.addFooterView(view);
		}

		// Ends any refresh or load-more animation still running.
		onLoad();
	}

	// 不足一页的余数算作一页
	private int calculatePageNumbers(int total) {

		return total % 10 > 0 ? 1 : 0;
	}

	private void initalView() {
		activity_list_lv = (XListView) findViewById(R.id.activity_list_lv);

		mImageLoader = ImageLoader.getInstance();
		mLayoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The placeholder shows while loading, for empty URLs and on failure; images are cached in
		// memory and on disk and decoded as RGB_565, which uses two bytes per pixel.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.p_50)
				.showImageForEmptyUri(R.drawable.p_50).showImageOnFail(R.drawable.p_50)
				.cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc()
				.build();
		options_head = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory().cacheOnDisc()
				.build();
		mImageViewDisplayListener = new ImageViewDisplayListener(options);

		View view = findViewById(R.id.layout_view_container);
		mNetRequestLayout = new NetRequestLayout(view,
				new NetRequestLayout.NetRetryI() {
					@Override
					public void retry() {
						// Shows the loading state and re-requests currentPage, which a failure has
						// already rolled back.
						mNetRequestLayout.showLoading();
						RequestData();
					}
				});

	}

	/**
	 * Empty, so a pull-to-refresh gesture fetches no data.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// For example, with totalPage 3 and currentPage 2, page 3 is requested; at currentPage 3
		// the no-more-data toast shows instead.
		if (currentPage < totalPage) {
			currentPage++;
			RequestData();

		} else {
			activity_list_lv.setPullLoadEnable(false);
			Toast.makeText(mContext, getString(R.string.no_more_data), Toast.LENGTH_SHORT)
					.show();
		}
		// Called right away, so the load-more indicator stops before the new page arrives.
		onLoad();

	}

	private void onLoad() {
		activity_list_lv.stopRefresh();
		activity_list_lv.stopLoadMore();
	}

}
