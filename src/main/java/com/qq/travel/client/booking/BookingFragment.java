/*
 * Shows a paged list of travel line products and opens a product's detail screen on tap.
 * onCreateView runs initData, then initView, then run; run shows a loading state and calls
 * requestHome, and each reply goes to refreshData or to showError. The fragment's fields are
 * shared across these steps: curPage, totalPage and the products list drive LineAdapter, and the
 * list's pull-to-refresh and load-more switches are turned on and off as replies arrive. The isRef
 * flag holds back pull requests while one is still outstanding.
 */
package com.qq.travel.client.booking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.normenex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.qq.travel.base.entity.AddFavoriteEntity;
import com.qq.travel.base.entity.HomeEntity;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.base.QQBaseFragment;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.imgload.ImageViewDisplayListener;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.LetterSpacingTextView;
import com.qq.travel.client.widget.NetRequestLayout;
import com.qq.travel.client.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppressed because of the one-argument constructor. When the system recreates this fragment it
 * uses the no-argument one, and initData then takes mActivity from the host.
 */
@SuppressLint("ValidFragment")
public class BookingFragment extends QQBaseFragment implements
		XListView.IXListViewListener {

	private QQtravelMainActivity mActivity;

	/**
	 * curPage is the next page to ask for and becomes page.current + 1 after each reply; totalPage
	 * comes from the reply; pageSize is only compared with list sizes and is never sent.
	 */
	private int totalPage = 1;
	private int pageSize = 10;
	private int curPage = 1;


	private XListView listview;

	/**
	 * Backing list that LineAdapter reads directly, so any change must be followed by
	 * notifyDataSetChanged.
	 */
	private List<HomeEntity.LineProductSimple> products = new ArrayList<HomeEntity.LineProductSimple>();

	private ImageViewDisplayListener mImageViewDisplayListener;

	private DisplayImageOptions options;
	private DisplayImageOptions options_head;

	private View rootView;
	/**
	 * Time of the last reply or favorite request, shown by the list as its refresh time.
	 */
	private long refreshTime;


	private LineAdapter mAdapter;

	/**
	 * True while a pull refresh or load-more request is outstanding; every callback path clears
	 * it.
	 */
	private boolean isRef = false;

	private NetRequestLayout mNetRequestLayout;

	/**
	 * Loaded in onCreate and played by imageViewAnimation, so it is null before onCreate runs.
	 */
	private Animation animation;

	public BookingFragment() {

	}

	public BookingFragment(QQtravelMainActivity activity) {
		super();
		this.mActivity = activity;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is attached by now, so its activity is the context whichever constructor ran.
		animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.booking_like);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the container adds the view itself.
		rootView = inflater.inflate(R.layout.fragment_booking, container,
				false);
		// The order matters: initView gives mAdapter to the list, so initData must build it first,
		// and run needs the mNetRequestLayout that initView creates.
		initData();
		initView();
		run();
		return rootView;
	}

	public void initData() {
		// Each row image is dm.widthPixels wide and two-thirds of that tall; a width of 1080 gives
		// a height of 720.
		mAdapter = new LineAdapter(dm.widthPixels, dm.widthPixels * 2 / 3);
		// The stub, empty-URI and failure cases all show the same placeholder, and RGB_565 uses
		// half the bytes per pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.list_default_img)
				.showImageForEmptyUri(R.drawable.list_default_img)
				.showImageOnFail(R.drawable.list_default_img).cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().build();
		options_head = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.list_default_header)
				.showImageForEmptyUri(R.drawable.list_default_header)
				.showImageOnFail(R.drawable.list_default_header)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory()
				.cacheOnDisc().build();
		mImageViewDisplayListener = new ImageViewDisplayListener(options);
		if (mActivity == null) {
			mActivity = (QQtravelMainActivity) getActivity();
		}
	}

	public void initView() {
		listview = (XListView) rootView.findViewById(R.id.lv_dp_list);
		listview.setXListViewListener(this);
		// Both pulls stay off until the first reply, so the user cannot start a second request
		// during the initial load.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.setAdapter(mAdapter);
		View view = rootView.findViewById(R.id.book_net_view);
		// Retry asks for the same curPage again, because curPage only moves after a reply that
		// carries a list.
		mNetRequestLayout = new NetRequestLayout(view,
				new NetRequestLayout.NetRetryI() {

					@Override
					public void retry() {
						mNetRequestLayout.showLoading();
						requestGetData();
					}
				});

	}

	private void run() {
		mNetRequestLayout.showLoading();
		requestGetData();
	}

	/**
	 * Ends both list indicators; every reply path and the exhausted load-more path call it.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	private void requestGetData() {
		HomeEntity.HomeRequestBody body = new HomeEntity.HomeRequestBody();
		body.TravelType = 0;
		// The page goes as a string, for example "1" on the first load.
		body.current = curPage + "";
		QQTravelProxy.getInstance().requestHome(body, new RequestCallback() {
			@Override
			public void onSuccess(Object responseInfo) {
				// A reply after the fragment has detached leaves the UI alone.
				if (getActivity() == null) {
					return;
				}
				HomeEntity.HomeResponseBody hr = (HomeEntity.HomeResponseBody) responseInfo;
				// Both pulls are switched on here, and refreshData then narrows them to fit the
				// new data.
				isRef = false;
				listview.setPullLoadEnable(true);
				listview.setPullRefreshEnable(true);
				refreshData(hr);
			}

			@Override
			public void onFailure(String error) {
				if (mActivity == null) {
					return ;
				}
				showError(mActivity.getResources().getString(R.string.net_slow));
				isRef = false;
				listview.setPullRefreshEnable(true);
				// Load-more comes back only once curPage has moved past 1, meaning at least one
				// page has arrived.
				if (curPage > 1) {
					listview.setPullLoadEnable(true);
				}
				onLoad();
			}

			@Override
			public void onError(Object errResponse) {
				if (mActivity == null) {
					return ;
				}
				// Same steps as onFailure, but with the no-network message.
				showError(mActivity.getResources().getString(R.string.not_net));
				isRef = false;
				listview.setPullRefreshEnable(true);
				if (curPage > 1) {
					listview.setPullLoadEnable(true);
				}
				onLoad();
			}
		});
	}

	/**
	 * Stamps the refresh time and sends the product's tc_no as line_id; position must be a valid
	 * index into products. Success does nothing, and the two failure paths show different toasts.
	 */
	private void requestGetFavorite(final int position) {
		refreshTime = System.currentTimeMillis();

		listview.setRefreshTime(Utilities.getCurrentTime(refreshTime));

		AddFavoriteEntity.AddFavoriteRequestBody body = new AddFavoriteEntity.AddFavoriteRequestBody();
		body.line_id = products.get(position).tc_no;
		QQTravelProxy.getInstance().requestAddFavorite(body,
				new RequestCallback() {
					@Override
					public void onSuccess(Object responseInfo) {
					}

					@Override
					public void onFailure(String error) {
						Toast.makeText(mActivity, R.string.zan_ed,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(Object errResponse) {
						Toast.makeText(mActivity, R.string.zan_error,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void showError(String msg) {
		// If items are already on screen, the message is shown as a toast and the list stays
		// visible; with no items, the full-area no-network state takes over.
		if (products.size() > 0) {
			Utilities.showCustomToast(msg, mActivity);
			mNetRequestLayout.showOk();
		} else {
			mNetRequestLayout.showNoNet(msg);
		}
	}

	private void imageViewAnimation(View view) {

		view.startAnimation(animation);
	}

	/**
	 * getItem returns the position rather than the product, so callers must index products
	 * themselves.
	 */
	class LineAdapter extends BaseAdapter {
		private int itemWidth;
		private int itemHeight;

		public LineAdapter(int widthPixels, int heightPixels) {
			itemWidth = widthPixels;
			itemHeight = heightPixels;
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated, looked up and sized only when there is no recycled view; the
			// holder is stored as the tag so that recycled rows can skip findViewById.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.booking_list, parent, false);
				holder = new ViewHolder();
				holder.line_product_img = (ImageView) convertView
						.findViewById(R.id.line_product_img);
				// Both the image and rl_no_have are forced to the fixed item size, so the overlay
				// covers the image exactly.
				FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
						itemWidth, itemHeight);
				holder.line_product_img.setLayoutParams(fl);
				holder.line_now_price_tv = (LetterSpacingTextView) convertView
						.findViewById(R.id.line_now_price_tv);
				holder.line_quick_buy_time_tv = (TextView) convertView
						.findViewById(R.id.line_quick_buy_time_tv);
				holder.circle_iv = (ImageView) convertView
						.findViewById(R.id.circle_iv);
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

				holder.rl_no_have = (RelativeLayout) convertView
						.findViewById(R.id.rl_no_have);
				FrameLayout.LayoutParams fl_book = new FrameLayout.LayoutParams(
						itemWidth, itemHeight);
				holder.rl_no_have.setLayoutParams(fl_book);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}
			// The image is requested on every bind, so a recycled row does not keep the previous
			// product's picture.
			mImageLoader.displayImage(products.get(position)
					.getImageUrl(), holder.line_product_img, options,
					mImageViewDisplayListener);

			holder.line_now_price_tv.setLetterSpacing(3);
			holder.line_now_price_tv.setCustomMaxWidth(6);
			holder.line_title_tv.setText(products.get(position).name);

			holder.line_intro_tv.setLetterSpacing(2);
			holder.line_intro_tv.setText(products.get(position).title);

			holder.line_category_tv
					.setText(products.get(position).classify_parent);
			// The listener is replaced on each bind so that the position it captures matches the
			// row's current product.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rapid repeat taps are dropped, so the detail screen is not opened twice.
					if (!Utilities.isFastDoubleClick()) {
						StatService.onEvent(mActivity, "book_list_item_click",
								"精选ID" + products.get(position).tc_no, 1);
						Intent intent = new Intent(BookingFragment.this.mActivity,
								BookingDetailActivity.class);
						// The detail screen receives tc_no as "id", the list position, and a fixed
						// "booking_to_bookingdetail" marker.
						intent.putExtra("id", products.get(position).tc_no);
						intent.putExtra("position", position);
						intent.putExtra("booking_to_bookingdetail", "11");
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Example: a reply with page.current 1, total 3 and 10 items replaces products, sets curPage
	 * to 2 and totalPage to 3; a page-3 reply with 4 items appends them and sets curPage to 4.
	 */
	private void refreshData(HomeEntity.HomeResponseBody data) {
		refreshTime = System.currentTimeMillis();

		listview.setRefreshTime(Utilities.getCurrentTime(refreshTime));
		// A null list leaves products and both counters untouched, but the pull switches and
		// status below are still updated; page must be non-null whenever list is.
		if (data.list != null) {
			if (curPage == 1) {
				products.clear();
				products.addAll(data.list);
			} else {
				products.addAll(data.list);
			}
			curPage = data.page.current + 1;
			totalPage = data.page.total;
			mAdapter.notifyDataSetChanged();
		}
		if (data.list != null && data.list.size() < pageSize) {
			listview.setPullLoadEnable(false);
		}

		// Load-more follows the total count, so with 14 products it stays on, and onLoadMore then
		// stops once curPage passes totalPage.
		if (products.size() >= pageSize) {
			listview.setPullLoadEnable(true);
			listview.setPullRefreshEnable(true);
		} else {
			listview.setPullLoadEnable(false);
			listview.setPullRefreshEnable(true);
		}
		// With nothing to show, the no-data state replaces the list and both pulls are disabled.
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
	public void onRefresh() {
		StatService.onEvent(mActivity, "book_list_down",
				"pass", 1);
		// Re-enables load-more even if a short page or the last page had turned it off.
		listview.setPullLoadEnable(true);
		// curPage is reset to 1 only with the request it sends, so a reply already on its way
		// keeps its page.
		if (!isRef) {
			curPage = 1;
			isRef = true;
			requestGetData();
		}
	}

	@Override
	public void onLoadMore() {
		StatService.onEvent(mActivity, "book_list_up",
				"pass", 1);
		// With totalPage 3, curPage 3 still requests page 3, while curPage 4 shows the no-more
		// toast, disables load-more and stops the indicator.
		if (curPage <= totalPage) {
			// If a request is already outstanding, this pull is dropped, and that request's reply
			// stops the indicator through onLoad.
			if (!isRef) {
				isRef = true;
				requestGetData();

			}
		} else {
			listview.setPullLoadEnable(false);
			Toast.makeText(mActivity, getString(R.string.no_chanpin_dialogue),
					Toast.LENGTH_SHORT).show();
			onLoad();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("FragmentDemoActivity-->onResume");
		// onResume and onPause are reported in pairs, so the statistics service can time the page
		// visit.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("FragmentDemoActivity-->onPause");
		StatService.onPause(this);
	}

	/**
	 * Row views cached once per inflated row and reused through the view's tag.
	 */
	class ViewHolder {

		// 条目1
		public ImageView line_product_img;
		public LetterSpacingTextView line_now_price_tv;
		public TextView line_quick_buy_time_tv;
		public ImageView circle_iv;

		// 条目2
		public LetterSpacingTextView line_title_tv;
		public LetterSpacingTextView line_intro_tv;

		// 条目3
		public TextView line_category_tv;
		public TextView line_start_date_tv;
		public TextView line_left_person_count_tv;

		/**
		 * Sized the same as line_product_img in getView.
		 */
		public RelativeLayout rl_no_have;
	}
}
