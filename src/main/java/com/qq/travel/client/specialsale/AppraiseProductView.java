/*
 * Shows a product line's reviews a page at a time, with a footer that loads the next page when
 * tapped. The first page is requested when the view is built: a worker thread posts a message, and
 * the Handler then calls getAppraise on its own thread. Each reply appends its items to bindList,
 * refreshes the total and sets a new adapter over bindList. The top icon scrolls the enclosing
 * VerticalScrollView to its top and is shown once at least 30 items are bound.
 */
package com.qq.travel.client.specialsale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.travel.base.entity.AppraiseEntity;
import com.qq.travel.base.entity.AppraiseEntity.AppraiseInfo;
import com.qq.travel.client.R;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.scroll.VerticalScrollView;
import com.qq.travel.client.widget.xlistview.XListView;
import com.qq.travel.client.widget.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class AppraiseProductView extends Fragment implements IXListViewListener{
	
	/**
	 * Total review count from the latest reply; the footer compares it with bindList.size() to
	 * decide whether another page exists.
	 */
	private int totalAccount;
	private XListView appraiListView;
	private TextView totalTextView;
	private View loadingView;
	private TextView loadTextView;
	private Activity activity;
	//当前已经绑定到界面的条目
	private List<AppraiseInfo> bindList = new ArrayList<AppraiseInfo>();
	/**
	 * Holds the constructor's list until the first reply replaces it with the latest page; only
	 * bindList feeds the adapter.
	 */
	private List<AppraiseInfo> appraiseInfos;
	/**
	 * 1-based page index, reset to 1 in onCreateView; a failed request steps it back.
	 */
	private int currentPage;
	private AppraiseAdapater mAdapater;
	private VerticalScrollView myScroll;
	private String lineId;
	
	/** The system rebuilds the fragment through this one; onCreateView then takes the line from the arguments. */
	public AppraiseProductView() {
	}

	public AppraiseProductView(int totalAccount, String lineId, Activity activity, List<AppraiseInfo> appraiseInfos, VerticalScrollView myScroll) {
		this.activity = activity;
		this.appraiseInfos = appraiseInfos;
		this.lineId = lineId;
		this.totalAccount = totalAccount;
		this.myScroll = myScroll;
		Bundle args = new Bundle();
		args.putString("lineId", lineId);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null activity means the fragment was rebuilt. The line ID then comes from the
		// arguments, and the scroll view is found by ID in the host activity.
		if (activity == null) {
			activity = getActivity();
			lineId = getArguments().getString("lineId");
			myScroll = (VerticalScrollView) activity.findViewById(R.id.product_detail_scroll);
		}
		View rootView = inflater.inflate(R.layout.productdetail_appraise, container, false);
		currentPage = 1;
		initView(rootView);
		return rootView;
	}
	
	private void initView(View productContainer) {
		loadingView= activity.getLayoutInflater().inflate(R.layout.listview_loading, null);
		totalTextView = (TextView) productContainer.findViewById(R.id.appraise_total_account);
		appraiListView = (XListView) productContainer.findViewById(R.id.appraise_product);
		appraiListView.setHeaderDividersEnabled(true);
		// Both pull gestures are off, so paging goes only through the footer tap.
		appraiListView.setPullLoadEnable(false);
		appraiListView.setPullRefreshEnable(false);
		appraiListView.addFooterView(loadingView);//添加footer
		final ImageView appraise_top_iv = (ImageView) productContainer.findViewById(R.id.appraise_top_iv);
		appraise_top_iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myScroll.scrollTo(0, 0);
			}
		});
		
		loadTextView = (TextView) loadingView.findViewById(R.id.id_load_more);
		loadTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: with 10 items bound and a total of 25, the tap asks for page 2; at 25
				// of 25 it only shows the no-more text.
				if (bindList.size() < totalAccount) {
					currentPage ++;
					getAppraise();
				}else {  
					loadTextView.setText(activity.getResources().getString(R.string.list_no_more_string));
				}
				// This checks bindList before the requested page arrives, so the icon follows the
				// count as it stood at the tap.
				if (bindList != null && bindList.size() >= 30) {
					appraise_top_iv.setVisibility(View.VISIBLE);
				}else {
					appraise_top_iv.setVisibility(View.GONE);
				}
			}
		});
		
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}
	
	/**
	 * The no-arg Handler binds to the Looper of the thread that creates the fragment, so
	 * handleMessage and getAppraise run there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			getAppraise();
		};
	};
	
	/**
	 * Left empty because initView turns off both pull refresh and pull load.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
	
	
	private void getAppraise() {
		AppraiseEntity.AppraiseRequestBody requestBody = new AppraiseEntity.AppraiseRequestBody();
		// Integer.parseInt throws NumberFormatException if lineId is not a decimal number.
		requestBody.lineId = Integer.parseInt(lineId);
		// Asks for the page currentPage names, which a footer tap has already advanced.
		requestBody.pageIndex = currentPage;
		requestBody.type = "3";
		QQTravelProxy.getInstance().getAppraiseDetail(requestBody, new RequestCallback() {
			
			@Override
			public void onSuccess(Object obj) {
				AppraiseEntity.AppraiseResponseBody responseBody = (AppraiseEntity.AppraiseResponseBody) obj;
				appraiseInfos = responseBody.appraiseEntities;
				// New items are appended to the ones already bound, so pages pile up in order.
				bindList.addAll(appraiseInfos);
				totalAccount = responseBody.totalCount;
				totalTextView.setText("全部(" + totalAccount + "条)");
				appraiListView.setFocusable(false);
				mAdapater = new AppraiseAdapater();
				// A new adapter over the same bindList is set on each reply, so the list shows
				// every page received so far.
				appraiListView.setAdapter(new AppraiseAdapater());
				Utilities.setListViewHeightBasedOnChildreno(appraiListView);
				// Example: a total of 7 shows the no-more text as soon as the first page arrives.
				if (totalAccount < 10) {
					loadTextView.setText(activity.getResources().getString(R.string.list_no_more_string));
				}
			}
			
			// A page a footer tap asked for is not shown, so the next tap asks for it again.
			@Override
			public void onError(Object obj) {
				if (currentPage > 1) {
					currentPage--;
				}
			}
			
			@Override
			public void onFailure(String error) {
				if (currentPage > 1) {
					currentPage--;
				}
			}
		});
	}
	
	/**
	 * Reads bindList live, so its count follows every append.
	 */
	private  class AppraiseAdapater extends BaseAdapter{

		@Override
		public int getCount() {
			return bindList.size();
		}

		@Override
		public Object getItem(int position) {
			return bindList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AppraiseEntity.AppraiseInfo info = (AppraiseInfo) getItem(position);
			ViewHolder holder;
			// Rows are inflated once and then reused, with their TextViews kept in a ViewHolder
			// stored as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = activity.getLayoutInflater().inflate(
						R.layout.payinfolist_item, parent, false);
				holder.appraise_level = (TextView) convertView.findViewById(R.id.appraise_level);
				holder.appraise_time = (TextView) convertView.findViewById(R.id.appraise_time);
				holder.appraise_content = (TextView) convertView.findViewById(R.id.appraise_content);
				holder.appraise_creater = (TextView) convertView.findViewById(R.id.appraise_creater);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Appending "" makes the value a String, so the CharSequence overload of setText is
			// the one called.
			holder.appraise_level.setText(info.cDLineAccess + "");
			holder.appraise_time.setText(info.dpDate);
			holder.appraise_content.setText(info.commentContent);
			holder.appraise_creater.setText(info.dPCreator);
			return convertView;
		}

	}
	
	class ViewHolder {
		public TextView appraise_level;
		public TextView appraise_content;
		public TextView appraise_time;
		public TextView appraise_creater;
	}
	
}
