/*
 * Shows a paged list of special-sale products fetched through requestHome with TravelType 1. Each
 * row shows an image, prices and a countdown, and tapping a row opens the detail screen.
 * onCreateView builds the adapter, the list and the retry layout, then starts the first request. A
 * successful reply goes to refreshData, which replaces or appends products, rebuilds the countdown
 * data, advances curPage and decides which pull gestures are on. isRef keeps refresh and load-more
 * from overlapping, and each callback clears it while the fragment is attached. The countdown data
 * is static and shared by all instances; it resumes in onResume and stops in onStop.
 */
package com.qq.travel.client.specialsale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.normenex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.qq.travel.base.entity.HomeEntity;
import com.qq.travel.client.ApplicationManager;
import com.qq.travel.client.base.QQBaseFragment;
import com.qq.travel.client.homepage.fragment.CountDownListData;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.imgload.ImageViewDisplayListener;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.LetterSpacingTextView;
import com.qq.travel.client.widget.NetRequestLayout;
import com.qq.travel.client.widget.TimeTextView;
import com.qq.travel.client.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 特卖房
 */
@SuppressLint("ValidFragment")
public class SpecialSaleFragment extends QQBaseFragment implements
		XListView.IXListViewListener {

	/**
	 * Inflated in onCreateView. initView looks its child views up here, so inflation must come
	 * first.
	 */
	private View rootView;

	private XListView listview;

	private NetRequestLayout mNetRequestLayout;

	private LineAdapter mAdapter;



	private DisplayImageOptions options;

	private ImageViewDisplayListener mImageViewDisplayListener;

	/**
	 * Shared by every instance of this fragment. initData points it at the newest adapter, and its
	 * entries are kept in step with products by index.
	 */
	private static CountDownListData mCountDownList = new CountDownListData();

	// 最后刷新时间
	private long refreshTime;

	/**
	 * Last page count from the server. onLoadMore only requests while curPage is at most this
	 * value.
	 */
	private int totalPage = 1;

	/**
	 * Used only as the threshold for enabling load-more; the request body does not send it.
	 */
	private int pageSize = 10;

	/**
	 * Next page to request. After a reply it becomes page.current + 1, and onRefresh resets it to
	 * 1 so the next reply replaces the list.
	 */
	private int curPage = 1;

	//is over
	private boolean isOver;


	/**
	 * Rows behind LineAdapter. refreshData rebuilds mCountDownList from this list, so a row's
	 * position is also its countdown index.
	 */
	private List<HomeEntity.LineProductSimple> products = new ArrayList<HomeEntity.LineProductSimple>();

	// 防止重复请求
	private boolean isRef = false;

	private Activity mActivity;

	public SpecialSaleFragment() {
	}

	/**
	 * Kept for opening the detail screen and for back handling. After the no-argument constructor
	 * onCreate takes it from the host.
	 */
	public SpecialSaleFragment(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity == null) {
			mActivity = getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_special_sale, container,
				false);
		// initData must run before initView, which hands the adapter to the list, and run comes
		// last because it uses mNetRequestLayout.
		initData();
		initView();
		run();
		return rootView;
	}

	public void initData() {
		// Images fill the screen width at a 3:2 ratio: a width of 1080 gives a height of 1080*2/3
		// = 720.
		int pictureWidth = dm.widthPixels;
		int pictureHeight = pictureWidth*2/3;
		mAdapter = new LineAdapter(pictureWidth,pictureHeight);
		// The shared countdown data now notifies this adapter, replacing any earlier instance's.
		mCountDownList.setAdapter(mAdapter);

		// The default image is shown while loading, for an empty URI and on failure. RGB_565 uses
		// two bytes per pixel instead of four, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.list_default_img)
				.showImageForEmptyUri(R.drawable.list_default_img)
				.showImageOnFail(R.drawable.list_default_img)
				.cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc().build();
		mImageViewDisplayListener = new ImageViewDisplayListener(options);
	}

	public void initView() {
		listview = (XListView) rootView.findViewById(R.id.lv_dp_list);
		listview.setXListViewListener(this);
		// Both gestures stay off until a reply arrives; the callbacks turn them back on.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.setAdapter(mAdapter);
		View view = rootView.findViewById(R.id.special_net_view);
		// Retry shows the spinner and requests curPage again, which is 1 unless a page has already
		// loaded.
		mNetRequestLayout = new NetRequestLayout(view, new NetRequestLayout.NetRetryI() {

			@Override
			public void retry() {
				mNetRequestLayout.showLoading();
				requestGetData();
			}
		});
	}

	/**
	 * 刷新
	 */
	private void run() {
		mNetRequestLayout.showLoading();
		requestGetData();
	}

	/**
	 * Ends both the refresh and the load-more indicators; every reply path and the last-page
	 * branch of onLoadMore call it.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	/**
	 * 请求加载数据
	 */
	private void requestGetData() {
		HomeEntity.HomeRequestBody body=new HomeEntity.HomeRequestBody();
		body.TravelType=1;
		// Sends the page as a string, for example curPage 2 becomes "2".
		body.current=curPage+"";
		QQTravelProxy.getInstance().requestHome(body, new RequestCallback() {
			
			@Override
			public void onSuccess(Object response) {
				// As in the failure paths, a reply after the fragment has detached leaves the UI alone.
				if (SpecialSaleFragment.this.getActivity() == null) {
					return;
				}
				HomeEntity.HomeResponseBody hr = (HomeEntity.HomeResponseBody)response;isRef = false;
				// Turns both gestures on; refreshData then narrows them to what the loaded
				// products allow.
				listview.setPullLoadEnable(true);
				listview.setPullRefreshEnable(true);
				refreshData(hr);
				
			}
			
			@Override
			public void onFailure(String error) {
				if (SpecialSaleFragment.this.getActivity() != null) {
					showError(SpecialSaleFragment.this.getActivity().getResources()
							.getString(R.string.net_slow));
					// Shown rows keep the gestures refreshData gave them; with none the retry view
					// stands in.
					isRef = false;
					// Example: with 10 products shown both stay on; with 3 only refresh stays on;
					// with none both turn off.
					listview.setPullRefreshEnable(products.size() > 0);
					listview.setPullLoadEnable(products.size() >= pageSize);
					onLoad();
				}
			}
			
			@Override
			public void onError(Object errorInfo) {
				if (SpecialSaleFragment.this.getActivity() != null) {
					showError(SpecialSaleFragment.this.getActivity().getResources()
							.getString(R.string.not_net));
					// Shown rows keep the gestures refreshData gave them; with none the retry view
					// stands in.
					isRef = false;
					listview.setPullRefreshEnable(products.size() > 0);
					listview.setPullLoadEnable(products.size() >= pageSize);
					onLoad();
				}
			}
		});
	}

	/**
	 * 展示错误信息
	 */
	private void showError(String msg) {
		// With rows already shown, only a toast appears and the list stays visible. With no rows,
		// the no-network view with its retry button takes over.
		if (products.size() > 0) {
			Utilities.showCustomToast(msg, getActivity());
			mNetRequestLayout.showOk();
		} else {
			mNetRequestLayout.showNoNet(msg);
		}
	}

	/**
	 * 数据加载回显
	 * 
	 */
	private void refreshData(HomeEntity.HomeResponseBody data) {
		refreshTime = System.currentTimeMillis();
		listview.setRefreshTime(Utilities.getCurrentTime(refreshTime));
		
		// A null list leaves products, curPage and totalPage unchanged; the gesture checks below
		// still run on the current products.
		if(data.list!=null){
			// Page 1 replaces the list, which is how a refresh drops stale rows; later pages
			// append.
			if (curPage == 1) {
				products.clear();
				products.addAll(data.list);
			} else {
				products.addAll(data.list);
			}
			// The countdown entries are rebuilt from every product, not only the new page, so
			// their indexes match the rows again.
			mCountDownList.clear();
	
			for (HomeEntity.LineProductSimple ls : products) {
				CountDownListData.ListTime lt = new CountDownListData.ListTime(ls.begin_time, ls.response_time);
				mCountDownList.add(lt);
			}
	
			// Example: a reply with page.current 1 and total 3 gives curPage 2. After page 3,
			// curPage is 4, which is above totalPage 3, so onLoadMore shows the no-more-products
			// toast.
			curPage = data.page.current + 1;
			totalPage = data.page.total;
			mAdapter.notifyDataSetChanged();
		}

		if(data.list!=null && data.list.size()<pageSize){
			listview.setPullLoadEnable(false);
		}

		// With at least one full page held (10 or more products), both gestures are on; with
		// fewer, only refresh is on.
		if (products.size() >= this.pageSize) {
			listview.setPullLoadEnable(true);
			listview.setPullRefreshEnable(true);
		} else {
			listview.setPullLoadEnable(false);
			listview.setPullRefreshEnable(true);
		}

		// An empty result shows the no-data view and turns both gestures off, so only the view's
		// own controls remain.
		if (products.size() == 0) {
			mNetRequestLayout.showNoData(getString(R.string.not_data));
			listview.setPullLoadEnable(false);
			listview.setPullRefreshEnable(false);
		} else {
			mNetRequestLayout.showOk();
		}
		onLoad();


	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Restarts the shared countdown that onStop halts.
		mCountDownList.resume();
	}

	@Override
	public void onStop() {
		super.onStop();
		mCountDownList.stop();
	}

	@Override
	public void onRefresh() {
		// Load-more is turned on right away; the refresh reply then sets it from the product
		// count.
		listview.setPullLoadEnable(true);
		StatService.onEvent(getActivity(), "spec_list_down", "pass", 1);
		// Resetting to page 1 makes the response replace the list instead of appending. While
		// another request is on its way nothing is reset, so its reply keeps its place.
		if (!isRef) {
			curPage = 1;
			isRef = true;
			requestGetData();
		}

	}

	@Override
	public void onLoadMore() {
		StatService.onEvent(getActivity(), "spec_list_up", "pass", 1);
		// The last-page case turns load-more off and tells the user; otherwise a request starts
		// only if none is on its way.
		if (curPage <= totalPage) {
			if (!isRef) {
				isRef = true;
				requestGetData();
			}

		} else {
			listview.setPullLoadEnable(false);
			Toast.makeText(getActivity(), getString(R.string.no_chanpin_dialogue),
					Toast.LENGTH_SHORT).show();
			onLoad();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/*------------------------------ 列表行ADAPTER区 -------------------------------*/

	class LineAdapter extends BaseAdapter {

		private int itemWidth;

		private int itemHeight;

		public LineAdapter(int itemWidth, int itemHeight) {
			this.itemWidth = itemWidth;
			this.itemHeight = itemHeight;
		}

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				// Inflation and lookups happen once per new row. The image and sold-out overlay
				// get the full-width 3:2 size here, and recycled rows keep that size.
				convertView = mLayoutInflater.inflate(
						R.layout.specialsale_list, parent, false);
				holder = new ViewHolder();
				holder.ll_buy_time= (LinearLayout) convertView.findViewById(R.id.ll_line_buy_time);
				holder.line_product_img = (ImageView) convertView
						.findViewById(R.id.line_product_img);
				FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
						itemWidth, itemHeight);
				holder.line_product_img.setLayoutParams(fl);
				holder.line_now_price_tv = (LetterSpacingTextView) convertView
						.findViewById(R.id.line_now_price_tv);
				holder.line_old_price_tv = (LetterSpacingTextView) convertView
						.findViewById(R.id.line_old_price_tv);
				holder.line_quick_buy_time_tv = (TimeTextView) convertView
						.findViewById(R.id.line_quick_buy_time_tv);
				holder.line_title_tv = (LetterSpacingTextView) convertView
						.findViewById(R.id.line_title_tv);
				holder.line_intro_tv = (LetterSpacingTextView) convertView
						.findViewById(R.id.line_intro_tv);
				holder.line_category_tv = (TextView) convertView
						.findViewById(R.id.line_category_tv);
				holder.line_start_date_tv = (TextView) convertView
						.findViewById(R.id.line_start_date_tv);
				holder.line_left_person_count_tv = (TextView) convertView
						.findViewById(R.id.line_left_person_count_tv);
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
						itemWidth, itemHeight);
				holder.rl_no_have= (RelativeLayout) convertView
						.findViewById(R.id.rl_no_have);
				holder.rl_no_have.setLayoutParams(rl);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			mImageLoader.displayImage(products.get(position).getImageUrl(),
					holder.line_product_img, options, mImageViewDisplayListener);
			holder.line_old_price_tv.getPaint()
					.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.line_old_price_tv.setLetterSpacing(4f);
			holder.line_old_price_tv.setText("￥"
					+ products.get(position).market_price);
			holder.line_now_price_tv.setLetterSpacing(3f);
			holder.line_title_tv.setLetterSpacing(2f);
			holder.line_title_tv.setText(products.get(position).name);
			holder.line_intro_tv.setLetterSpacing(2f);
			holder.line_intro_tv.setText(products.get(position).title);
			holder.line_category_tv
					.setText(products.get(position).classify_parent);
			holder.line_quick_buy_time_tv.setLetterSpacing(2f);
			// The countdown text and state come from mCountDownList at the same position as the
			// product.
			holder.line_quick_buy_time_tv.setText(mCountDownList
					.getItemDesc(position));


			// Both branches set visibility because a recycled row may have been hidden for an
			// earlier product.
			if(mCountDownList.getItemState(position)==CountDownListData.TimeState.OVER){
				holder.ll_buy_time.setVisibility(View.GONE);

			}else {
				holder.ll_buy_time.setVisibility(View.VISIBLE);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Ignores a tap that comes too soon after the previous one, so the detail
					// screen opens only once.
					if (!Utilities.isFastDoubleClick()) {
						StatService.onEvent(getActivity(),
								"spec_list_item_click", "特卖ID"+products.get(position).tc_no,
								1);
						Intent intent = new Intent(mActivity,
								SpecialSaleDetailActivity.class);
						// The detail screen gets the product's tc_no as id, isOver, and a source
						// marker of "1".
						intent.putExtra("id", products.get(position).tc_no);
						intent.putExtra("isOver", isOver);
						intent.putExtra("special_to_specialdetail", "1");
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds a row's views as its tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public LinearLayout ll_buy_time;
		public ImageView line_product_img;
		public LetterSpacingTextView line_now_price_tv;
		public LetterSpacingTextView line_old_price_tv;
		public TimeTextView line_quick_buy_time_tv;
		public LetterSpacingTextView line_title_tv;
		public LetterSpacingTextView line_intro_tv;
		public TextView line_category_tv;
		public TextView line_start_date_tv;
		public TextView line_left_person_count_tv;
        public RelativeLayout rl_no_have;
	}


	/*------------------------------ 列表行ADAPTER区 -------------------------------*/

	public void onBackPressed() {
		mActivity.onBackPressed();
		ApplicationManager.getAppManager().AppExit();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the StatService.onResume call in onResume.
		StatService.onPause(this);
	}
	
}
