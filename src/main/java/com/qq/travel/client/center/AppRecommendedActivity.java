/*
 * Screen listing recommended apps fetched from the network; tapping a row records an analytics
 * event and opens the app's download link through a VIEW intent. onCreate runs in a fixed order:
 * data and adapter first, then the views that need the adapter, then the first request under a
 * loading overlay. Responses fill mListData, which the adapter reads directly. Errors show either
 * a toast or the overlay's no-network state, depending on whether any rows are listed yet.
 */
package com.qq.travel.client.center;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.travel.base.entity.RecommendAppEntity;
import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.imgload.ImageViewDisplayListener;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.NetRequestLayout;

import java.util.ArrayList;
import java.util.List;

public class AppRecommendedActivity extends QQBaseActivity {
	/** 产品列表 */
	private ListView mAppList;
	/** 网络加载中处理view */
	private NetRequestLayout mNetRequestLayout;
	/** 列表数据 */
	private ArrayList<RecommendAppEntity.RecommendApp> mListData;
	/** list适配器 */
	private AppAdapter mAppAdapter;
	/** 构造DisplayImageOptions */
	private DisplayImageOptions options;

	/**
	 * Built from the same options in initData and passed to every displayImage call in the
	 * adapter.
	 */
	private ImageViewDisplayListener mImageViewDisplayListener;
	/** image load */
	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_recommendation);
		// The title must be set after super.onCreate, which builds the action bar views that
		// setActionBarTitle writes to.
		initActionBar();
		// initData must come before initView, which hands mAppAdapter to the list.
		initData();
		initView();
		run();
	}

	public void initActionBar() {
		setActionBarTitle(getResources().getString(R.string.app_recommended));
	}

	public void initData() {
		mListData = new ArrayList<RecommendAppEntity.RecommendApp>();
		mAppAdapter = new AppAdapter(this, mListData);
		// One placeholder serves for loading, an empty URI and failure. RGB_565 uses 2 bytes per
		// pixel instead of ARGB_8888's 4 by dropping alpha, and images are cached both in memory
		// and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_product_default_photo)
				.showImageForEmptyUri(R.drawable.icon_product_default_photo).showImageOnFail(R.drawable.icon_product_default_photo)
				.cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().build();
		mImageViewDisplayListener = new ImageViewDisplayListener(options);

	}

	public void initView() {
		mAppList = (ListView) findViewById(R.id.app_list);
		mAppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Baidu Mobile Stats event with the label "pass" and a count of 1.
				StatService.onEvent(AppRecommendedActivity.this, "click_app_recommend", "pass", 1);
				// position indexes mListData directly; this matches the adapter because both use
				// the same list and no header views are added.
				switchToWebBorwse(mListData.get(position).appDownloadUrl);
			}
		});
		mAppList.setAdapter(mAppAdapter);

		View parent = findViewById(R.id.parent);
		// Overlay placed over the parent view; its retry action sends the same request again.
		mNetRequestLayout = new NetRequestLayout(parent, new NetRequestLayout.NetRetryI() {

			@Override
			public void retry() {
				requestGetData();
			}
		});

	}

	public void run() {
		mNetRequestLayout.showLoading();
		requestGetData();
	}

	private void requestGetData() {
		QQTravelProxy.getInstance().requestGetRecommendApp(new RequestCallback() {

			@Override
			public void onSuccess(Object response) {
				// The response is cast to RecommendAppResponseBody, so the proxy must deliver that
				// type for this call.
				RecommendAppEntity.RecommendAppResponseBody body = (RecommendAppEntity.RecommendAppResponseBody) response;
				refreshData(body);
			}

			@Override
			public void onFailure(String error) {
				showError(getResources().getString(R.string.netintranetunit));
			}

			@Override
			public void onError(Object errorInfo) {
				showError(getResources().getString(R.string.neterror));
			}
		});
	}

	/**
	 * 显示warning
	 * 
	 * @param msg
	 */
	private void showError(String msg) {
		// When rows are already listed, an error only shows a toast so the list stays visible;
		// with no rows, the overlay shows the message instead.
		if (mListData.size() > 0) {
			Utilities.showCustomToast(msg, this);
		} else {
			mNetRequestLayout.showNoNet(msg);
		}
	}

	/**
	 * 刷新数据列表
	 * 
	 * @param body
	 */
	private void refreshData(RecommendAppEntity.RecommendAppResponseBody body) {
		// A null list shows the no-data state, while a non-null list, even an empty one, shows the
		// list, which is then empty.
		if (body.recommendApps == null) {
			mNetRequestLayout.showNoData(getResources().getString(R.string.nodata));
		} else {
			mNetRequestLayout.showOk();
			// Rows are appended to the shared list, then the adapter is told to redraw from it.
			mListData.addAll(body.recommendApps);
			mAppAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Holds a reference to the ArrayList the activity fills, not a copy, so each change needs
	 * notifyDataSetChanged.
	 */
	class AppAdapter extends BaseAdapter {
		private List<RecommendAppEntity.RecommendApp> mData;
		private Context mContext;

		public AppAdapter(Context context, ArrayList<RecommendAppEntity.RecommendApp> data) {
			mData = data;
			mContext = context;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows instead of throwing.
			return mData != null ? mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mData != null ? mData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows get a ViewHolder tag so recycled rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.app_recommendation_item, null);
				holder = new ViewHolder();
				holder.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
				holder.appName = (TextView) convertView.findViewById(R.id.app_name);
				holder.appIntroduction = (TextView) convertView.findViewById(R.id.app_introduction);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			RecommendAppEntity.RecommendApp app = mData.get(position);
			// A null or empty image URL sets loading_logo directly instead of going through the
			// loader.
			if (TextUtils.isEmpty(app.appImageUrl)) {
				holder.appIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.loading_logo));
			} else {
				mImageLoader.displayImage(app.appImageUrl, holder.appIcon, options, mImageViewDisplayListener);
			}
			holder.appName.setText(app.appName);
			holder.appIntroduction.setText(app.appIntroduction);
			return convertView;
		}

		class ViewHolder {
			public ImageView appIcon;
			public TextView appName;
			public TextView appIntroduction;
		}

	}

	private void switchToWebBorwse(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Any app registered to VIEW this URI can handle it.
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below so Baidu stats can track this page between the two
		// calls.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
