/*
 * Shows the search results for one destination as a list of line products. onCreate reads the
 * destination from the launching intent and builds the image display options. It then sets up the
 * list and its adapter and sends one search request for page 1. A successful, non-empty response
 * goes to getRefreshDate, which merges the page into the products list given to the adapter,
 * updates the paging fields and pull flags, and switches the status layout. An empty response, an
 * error or a failure sends a result back to the caller and closes the page.
 */
package com.qq.travel.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.normenex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.travel.base.entity.HomeEntity;
import com.qq.travel.base.entity.SearchResultEntity;
import com.qq.travel.client.adapater.LineAdapter;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.search.SearchMainActivity;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.imgload.ImageViewDisplayListener;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.NetRequestLayout;
import com.qq.travel.client.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品列表
 */
public class ProductListActivity extends QQBaseActivity implements 
XListView.IXListViewListener{

	private LineAdapter mAdapter;
	private XListView listview;
	private long refreshTime;
	private NetRequestLayout mNetRequestLayout;
	/**
	 * Created once and handed to LineAdapter in intialControls; getRefreshDate changes this same
	 * list in place and then calls notifyDataSetChanged, rather than assigning a new list.
	 */
	private List<HomeEntity.LineProductSimple> products =new ArrayList<HomeEntity.LineProductSimple>();
	private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
	private DisplayImageOptions options_head;// DisplayImageOptions是用于设置图片显示的类
	public ImageLoader mImageLoader;
	private ImageViewDisplayListener mImageViewDisplayListener ;
	/**
	 * Index of the next page to request: it starts at 1 and becomes the server's current page plus
	 * one after each response, so current 1 gives 2.
	 */
	private int curPage = 1;
	private int totalPage = 1;
	private List<HomeEntity.ActivityList> activityList = new ArrayList<HomeEntity.ActivityList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);
		// getStringExtra returns null when the extra is absent, and that value is passed unchanged
		// to both the title and the request body.
		String destination = getIntent().getStringExtra("Search_Destination");
		setActionBarTitle(destination);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.list_default_img)
		.showImageForEmptyUri(R.drawable.list_default_img)
		.showImageOnFail(R.drawable.list_default_img).cacheInMemory()
		.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().build();
		// DisplayImageOptions是用于设置图片显示的类
		options_head = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.list_default_header)
		.showImageForEmptyUri(R.drawable.list_default_header)
		.showImageOnFail(R.drawable.list_default_header)
		.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory().cacheOnDisc()
		.build();
		mImageLoader = ImageLoader.getInstance();
		mImageViewDisplayListener = new ImageViewDisplayListener(options);
		// The controls must exist before the request is sent, because the callbacks use listview,
		// mAdapter and mNetRequestLayout.
		intialControls(destination);
		requestSearch(destination);
	}
	
	private void intialControls(String destination) {
		View view =findViewById(R.id.product_list_net_view);
		// The retry callback only puts the layout back into its loading state; it sends no new
		// request.
		mNetRequestLayout = new NetRequestLayout(view, new NetRequestLayout.NetRetryI() {
			@Override
			public void retry() {
				mNetRequestLayout.showLoading();
			}
		});
		
		listview =(XListView) findViewById(R.id.product_list);
		listview.setXListViewListener(this);
		// Both pulls stay off until a response arrives, so the user cannot trigger refresh or
		// load-more on an empty list.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.setHeaderDividersEnabled(false);
		// Item images are the screen width wide and two thirds of it high, so a 1080 px screen
		// gives 1080 by 720.
		mAdapter = new LineAdapter(mContext, dm.widthPixels, dm.widthPixels*2/3, products, layoutInflater, mImageLoader, options, mImageViewDisplayListener);
		listview.setAdapter(mAdapter);
	}
	
	private void requestSearch(String destination) {
		SearchResultEntity.SearchResultRequestBody body = new SearchResultEntity.SearchResultRequestBody();
		body.Destination = destination;
		body.PageIndex = curPage;
		QQTravelProxy.getInstance().requestSearchProduct(body, new RequestCallback() {
			
			@Override
			public void onSuccess(Object obj) {
				HomeEntity.HomeResponseBody respones = (HomeEntity.HomeResponseBody)obj;
				// A null response changes nothing: the page stays in whatever state it was in.
				if(respones != null){
					if(respones.list != null && respones.list.size() != 0){
						listview.setPullLoadEnable(true);
						listview.setPullRefreshEnable(false);
						getRefreshDate(respones);
					}else{
						// 没有搜到数据,返回搜索页
						showError(false);
					}
				}
			}
			
			@Override
			public void onError(Object obj) {
				Log.e("error2", obj.toString());
				showError(false);
			}
			
			@Override
			public void onFailure(String error) {
				Log.e("error1", error);
				showError(false);
			}
		});
	}
	/**
	 * 搜不到数据时把结果返回给搜索页并关闭本页
	 */
	private void showError(boolean isError) {
		Intent intent = new Intent(mContext, SearchMainActivity.class);
		// The result code comes from the caller's "activityCode" extra, with 88 used when it is
		// absent; every call site here passes false for isError.
		int activityCode = getIntent().getIntExtra("activityCode", 88);
		intent.putExtra("isSearchError", isError);
		setResult(activityCode, intent);
		finish();
	}
	
	private void getRefreshDate(HomeEntity.HomeResponseBody data){
		refreshTime = System.currentTimeMillis();
		listview.setRefreshTime(Utilities.getCurrentTime(refreshTime));
		
		if (data.activityList != null) {
			activityList = data.activityList;
		}
		
		if (data.list != null) {
			// Page 1 replaces the list contents, and later pages are appended to it.
			if(curPage == 1){
				products.clear();
				products.addAll(data.list);
			}else{
				products.addAll(data.list);
			}
			// This line needs data.page to be non-null whenever data.list is non-null.
			curPage = data.page.current + 1;
			Log.e("总页数", data.page.total + "");
			totalPage = data.page.total;
			mAdapter.notifyDataSetChanged();
		}
		Log.e("data.list.size", data.list.size() + "");
		// The later blocks decide the final pull flags. With at least 10 products both pulls are
		// on; with fewer, load-more is off and refresh is on; with none, both are off and the
		// no-data view shows. For example, a first page of 8 items ends with load-more off and
		// refresh on.
		if(data.list.size() <10){
			listview.setPullLoadEnable(false);
		}
		if(products.size()>=10){
			listview.setPullLoadEnable(true);
			listview.setPullRefreshEnable(true);
		}else{
			listview.setPullLoadEnable(false);
			listview.setPullRefreshEnable(true);
		}
		if(products.size()==0){
			mNetRequestLayout.showNoData("暂无任何产品");
			listview.setPullLoadEnable(false);
			listview.setPullRefreshEnable(false);
		}else{
			mNetRequestLayout.showOk();		
		}
		// Stops the header and footer progress states whether or not either was running.
		onLoad();
	}
	
	/**
	 * Both listener methods are empty, so pulling the list sends no request.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
	
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

}
