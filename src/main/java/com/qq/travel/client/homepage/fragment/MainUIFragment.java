/*
 * Runs the home screen: a paged product list for one of two travel types, a header with a rotating
 * banner and four category shortcuts, and a copy of the type tabs that floats once the list
 * scrolls past the header. A request starts in onCreateView through run, goes to
 * QQTravelProxy.requestHome in requestGetData, and its success callback hands the response to
 * refreshData. refreshData fills products, sets the pull flags, builds the header once and adds
 * the footer on the last page. curPage, totalPage, isRef and traveType are shared by the tab
 * clicks, the pull callbacks and the request callbacks. While isFirstOpen is true, each view
 * creation also asks the server whether an upgrade is needed.
 */
package com.qq.travel.client.homepage.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.qq.travel.base.entity.HomeEntity;
import com.qq.travel.base.entity.VersionEntity;
import com.qq.travel.client.ActivityProductListActivity;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.adapater.LineAdapter;
import com.qq.travel.client.base.QQBaseFragment;
import com.qq.travel.client.center.UserPrefs;
import com.qq.travel.client.common.Constants;
import com.qq.travel.client.download.UpgradeService;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.imgload.ImageViewDisplayListener;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.NetRequestLayout;
import com.qq.travel.client.widget.dialog.MyShowInfoDialog;
import com.qq.travel.client.widget.dialog.ShowInfoDialogListener;
import com.qq.travel.client.widget.viewflow.AdvertImageAdapter;
import com.qq.travel.client.widget.viewflow.CircleFlowIndicator;
import com.qq.travel.client.widget.viewflow.ViewFlow;
import com.qq.travel.client.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
@SuppressLint("ValidFragment")
public class MainUIFragment extends QQBaseFragment implements
		XListView.IXListViewListener {

	/**
	 * Gets the ad header after the first successful response and the back-to-top footer only while
	 * the last page is shown.
	 */
	private XListView listview;
	private ViewFlow viewFlow;
	/**
	 * Built over the products list; refreshData changes that list in place and then calls
	 * notifyDataSetChanged.
	 */
	private LineAdapter mAdapter;
	private ImageViewDisplayListener mImageViewDisplayListener;
	/**
	 * 顶部4个按钮
	 */
	private ImageView islandImage, southEastImage, timeKearImage,
			romanticEuropeImage;

	/**
	 * Wraps main_net_view and switches it between loading, list, no-data and no-network states;
	 * its retry asks again for the current traveType and curPage.
	 */
	private NetRequestLayout mNetRequestLayout;
	/**
	 * 当前页、数据总页数
	 */
	private int totalPage = 1;
	/**
	 * One-based page to request: onLoadMore raises it before asking, refresh and every tab click
	 * set it back to 1, and failures on a later page lower it again.
	 */
	private int curPage = 1;
	private boolean isRef = false; // 是否执行刷新
	/**
	 * 团队游,自由行 true表示选中团队游，false表示选中自由行
	 */
	private boolean isTeamGroupSelected = true;

	private TextView tvGroup, // 团队游
			tvFreeTravel, // 自由行
			floatTeamGroupTv, // 悬浮团队游
			floatFreeTv; // 悬浮自由行

	/**
	 * Dropped and set to null before each request, so setFootViewVisiable builds a fresh footer
	 * after the last page arrives.
	 */
	private View viewFoot; // ListView 底部视图

	private TextView footTextView; // 回到顶部

	private long refreshTime;

	private LinearLayout hotLayout;

	/**
	 * Root of this fragment's layout, inflated again on every onCreateView; initView and the
	 * header code look up views from it.
	 */
	View fragView;

	/**
	 * Set by the constructor or, after the system recreates the fragment, from getActivity; the
	 * failure and error callbacks do nothing while it is null.
	 */
	QQtravelMainActivity mActivity;

	/**
	 * 活动商品列表
	 */
	private List<HomeEntity.LineProductSimple> products = new ArrayList<HomeEntity.LineProductSimple>();
	/**
	 * Replaced whenever a response carries a non-null activity list; the banner adapter is given
	 * the list held at the moment the header is first built.
	 */
	private List<HomeEntity.ActivityList> activityList = new ArrayList<HomeEntity.ActivityList>();

	/**
	 * 列表图片加载配置
	 */
	private DisplayImageOptions options;

	private DisplayImageOptions options_head;

	/**
	 * initView sets this back to 1 each time the view is created; retry, refresh and load-more all
	 * request with it.
	 */
	private int traveType; // 商品类型，1:团队游，2:自由行

	/**
	 * When the system recreates this fragment, it uses this constructor. onCreateView then takes
	 * the host activity as mActivity.
	 */
	public MainUIFragment() {
	}

	/**
	 * Keeps the host activity so the adapter and header can use it before the fragment is
	 * attached.
	 */
	public MainUIFragment(QQtravelMainActivity mQQtravelMainActivity) {
		mActivity = mQQtravelMainActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The image options are built here because initView passes them to LineAdapter, so they
		// must exist before onCreateView.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mActivity == null) {
			mActivity = (QQtravelMainActivity) getActivity();
		}
		// The view is not attached to container here; the framework adds the returned view itself.
		fragView = inflater.inflate(R.layout.fragment_main_ui, container,
				false);
		initView();
		// A recreated view with products still held shows them at once; otherwise it loads page
		// curPage of type 1.
		run();
		// isFirstOpen is cleared only when the user presses a dialog button, so until then every
		// new view repeats the version check.
		if (isFirstOpen) {
			checkUpdate();
		}
		return fragView;
	}

	private void checkUpdate() {
		// Failure and error are ignored, so a failed check shows nothing and leaves the
		// FindNewVersion flag unchanged.
		QQTravelProxy.getInstance().requesVersionInfoBlock(
				new RequestCallback() {
					@Override
					public void onFailure(String strMsg) {
					}

					@Override
					public void onError(Object obj) {
					}

					@Override
					public void onSuccess(Object obj) {
						VersionEntity.VersionResponseBody body = (VersionEntity.VersionResponseBody) obj;
						// Stores the check result in FindNewVersion either way: true together with
						// the upgrade dialog, false otherwise.
						if (body.isNeedUpgrade()) {
							ShowInfoDialogListener tempListener = new ShowInfoDialogListener() {
								@Override
								public void refreshUI(String sType) {
									isFirstOpen = false;
									// BTN_LEFT starts UpgradeService with the download URL and
									// also keeps the URL in Constants.DOWNLOADURL; BTN_RIGHT only
									// clears isFirstOpen.
									if (sType.equals("BTN_LEFT")) {
										Log.v("body.downloadUrl",
												body.downloadUrl);
										downloadUrl = body.downloadUrl;
										Constants.DOWNLOADURL = downloadUrl;
										Intent intent = new Intent();
										intent.setClass(getActivity(),
												UpgradeService.class);
										intent.putExtra("update_url",
												body.downloadUrl);
										getActivity().startService(intent);
									} else if (sType.equals("BTN_RIGHT")) {
									}
								}
							};

							final MyShowInfoDialog dialog = new MyShowInfoDialog(
									getActivity(), tempListener, 0,
									"发现新版本："
											+ body.latestVersionNum,
									"马上更新", "以后再说");
							dialog.showdialogWithoutClose();

							UserPrefs.getPrefs(getActivity()).putGlobalBoolean(
									UserPrefs.FindNewVersion, true);
						} else {
							UserPrefs.getPrefs(getActivity()).putGlobalBoolean(
									UserPrefs.FindNewVersion, false);
						}
					}
				}, getActivity());
	}

	public void initData() {
		// The same placeholder covers loading, an empty URI and a failed load; RGB_565 uses two
		// bytes per pixel against four for ARGB_8888, halving bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.main_list_default)
				.showImageForEmptyUri(R.drawable.main_list_default)
				.showImageOnFail(R.drawable.main_list_default)
				.cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc().build();
		options_head = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.main_list_default_head)
				.showImageForEmptyUri(R.drawable.main_list_default_head)
				.showImageOnFail(R.drawable.main_list_default_head)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory()
				.cacheOnDisc().build();
		mImageViewDisplayListener = new ImageViewDisplayListener(options);
	}

	public void initView() {
		// Matches the type-1 request made by run and the header tab that addAdHeaderView colours
		// as selected.
		traveType = 1;
		hotLayout = (LinearLayout) fragView.findViewById(R.id.main_float_tab_ll);
		floatTeamGroupTv = (TextView) hotLayout.findViewById(R.id.main_float_group_tv);
		floatFreeTv = (TextView) hotLayout
				.findViewById(R.id.main_float_free_tv);
		floatTeamGroupTv.setOnClickListener(myClickListener);
		floatFreeTv.setOnClickListener(myClickListener);

		listview = (XListView) fragView.findViewById(R.id.main_list_lv);
		listview.setXListViewListener(this);
		// Both pulls stay off until a response arrives; the success and failure callbacks switch
		// them on.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.setHeaderDividersEnabled(true);
		// Each row gets the full screen width and an image two thirds as tall, e.g. 1080 px wide
		// gives 720 px.
		mAdapter = new LineAdapter(mActivity, dm.widthPixels,
				dm.widthPixels * 2 / 3, products, mLayoutInflater, mImageLoader,
				options, mImageViewDisplayListener);
		listview.setAdapter(mAdapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Positions count header views such as the ad header, so the floating tabs appear
				// only after the top rows have scrolled off; each scroll event also syncs tab
				// colours through setTitleStyle.
				if (firstVisibleItem >= 2) {
					hotLayout.setVisibility(View.VISIBLE);
					setTitleStyle();
				} else {
					hotLayout.setVisibility(View.GONE);
				}
			}
		});
		View view = fragView.findViewById(R.id.main_net_view);
		mNetRequestLayout = new NetRequestLayout(view, new NetRequestLayout.NetRetryI() {
			@Override
			public void retry() {
				mNetRequestLayout.showLoading();
				// Retries with the current type and page rather than starting again at page 1.
				requestGetData(traveType, 1173);
			}
		});
	}

	private void setTitleStyle() {
		// Expects addAdHeaderView to have created tvGroup and tvFreeTravel; recolours both the
		// header tabs and the floating tabs from isTeamGroupSelected.
		if (isTeamGroupSelected) {
			floatTeamGroupTv.setTextColor(this.mActivity.getResources()
					.getColor(R.color.main_tab_selected));
			floatFreeTv.setTextColor(this.mActivity.getResources().getColor(
					R.color.main_tab_normal));
			tvGroup.setTextColor(this.mActivity.getResources().getColor(
					R.color.main_tab_selected));
			tvFreeTravel.setTextColor(this.mActivity.getResources().getColor(
					R.color.main_tab_normal));
		} else {
			floatFreeTv.setTextColor(this.mActivity.getResources().getColor(
					R.color.main_tab_selected));
			floatTeamGroupTv.setTextColor(this.mActivity.getResources()
					.getColor(R.color.main_tab_normal));
			tvFreeTravel.setTextColor(this.mActivity.getResources().getColor(
					R.color.main_tab_selected));
			tvGroup.setTextColor(this.mActivity.getResources().getColor(
					R.color.main_tab_normal));
		}
	}

	/**
	 * 初始化ListView头部
	 */
	private void addAdHeaderView() {
		// The header is built once, and only while mActivity is set.
		if (null == viewFlow && null != mActivity) {
			View headerview = View.inflate(mActivity, R.layout.main_ui_header,
					null);
			viewFlow = (ViewFlow) headerview
					.findViewById(R.id.main_viewflow);
			islandImage = (ImageView) headerview
					.findViewById(R.id.main_island_iv);
			southEastImage = (ImageView) headerview
					.findViewById(R.id.main_southeast_iv);
			timeKearImage = (ImageView) headerview
					.findViewById(R.id.main_japan_korea_iv);
			romanticEuropeImage = (ImageView) headerview
					.findViewById(R.id.main_europe_iv);

			// The four shortcuts sit two per row at half the screen width with a 295:140 shape,
			// e.g. 1080 px gives 540 by 256 px after integer division.
			int imgeWidth = dm.widthPixels / 2;

			TableRow.LayoutParams fl = new TableRow.LayoutParams(imgeWidth,
					imgeWidth * 140 / 295);
			islandImage.setLayoutParams(fl);
			southEastImage.setLayoutParams(fl);
			timeKearImage.setLayoutParams(fl);
			romanticEuropeImage.setLayoutParams(fl);

			islandImage.setOnClickListener(myClickListener);
			southEastImage.setOnClickListener(myClickListener);
			timeKearImage.setOnClickListener(myClickListener);
			romanticEuropeImage.setOnClickListener(myClickListener);

			tvGroup = (TextView) headerview.findViewById(R.id.main_group_tv);
			tvGroup.setOnClickListener(myClickListener);
			tvGroup.setTextColor(this.mActivity.getResources().getColor(
					R.color.main_tab_selected));
			tvFreeTravel = (TextView) headerview
					.findViewById(R.id.main_free_tv);
			tvFreeTravel.setOnClickListener(myClickListener);

			ViewGroup.LayoutParams lpp = viewFlow.getLayoutParams();
			lpp.width = dm.widthPixels;
			// Banner height is 6/32 of the width, e.g. 1080 px gives 202 px after integer
			// division.
			lpp.height = dm.widthPixels * 1 * 6 / 32;
			viewFlow.setLayoutParams(lpp);

			viewFlow.setAdapter(new AdvertImageAdapter(mActivity, activityList));
			// The side buffer is sized to the number of banners present when the header is built.
			viewFlow.setmSideBuffer(activityList.size());
			CircleFlowIndicator indic = (CircleFlowIndicator) headerview
					.findViewById(R.id.main_viewflow_indic);
			viewFlow.setFlowIndicator(indic);
			viewFlow.setTimeSpan(4500L);
			viewFlow.setSelection(3000);
			viewFlow.startAutoFlowTimer();
			// Added only after the first successful response, so the banners come from real data.
			listview.addHeaderView(headerview);

		}
	}

	private void setFootViewVisiable() {
		// Built at most once per request, because requestGetData clears viewFoot before asking
		// again.
		if (viewFoot == null) {
			viewFoot = mLayoutInflater.inflate(R.layout.main_ui_foot,
					null);
			footTextView = (TextView) viewFoot
					.findViewById(R.id.main_back_top_tv);
			footTextView.setOnClickListener(myClickListener);
			viewFoot.setVisibility(View.VISIBLE);
			listview.addFooterView(viewFoot);
		}
	}

	/**
	 * Ends whichever refresh or load-more animation XListView is showing; every callback path
	 * reaches it.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	private void toActivitProductById(int periodId, int activityId,
			String activityName) {
		Intent intent = new Intent(mActivity,
				ActivityProductListActivity.class);
		// ActivityProductListActivity reads these three extras: activity id, title and period id.
		intent.putExtra("activit_id", activityId);
		intent.putExtra("activity_name", activityName);
		intent.putExtra("home_product_period", periodId);
		startActivity(intent);
	}

	private void run() {
		// An empty list shows the loading state and asks for page curPage of type 1.
		if (products.size() > 0) {
			mNetRequestLayout.showOk();
		} else {
			mNetRequestLayout.showLoading();
			requestGetData(1, 1173);
		}
	}

	/**
	 * 数据请求
	 * 
	 * @param travelType
	 *            商品类型 [1：团队游] [2：自由行]
	 * @param activityId
	 *            活动ID
	 */
	private void requestGetData(int travelType, int activityId) {
		HomeEntity.HomeRequestBody body = new HomeEntity.HomeRequestBody();
		body.TravelType = travelType;
		// The page is sent as a string, and pageId is derived from activityId, e.g. 1173 + 8928 =
		// 10101.
		body.current = curPage + "";
		body.pageId = activityId + 8928;
		Log.e("首页pageIndex", curPage + "");
		body.ActivityId = activityId;
		// The footer is removed before every request so it appears again only if the new response
		// reaches the last page.
		listview.removeFooterView(viewFoot);
		viewFoot = null;
		QQTravelProxy.getInstance().requestHome(body, new RequestCallback() {
			@Override
			public void onSuccess(Object obj) {
				HomeEntity.HomeResponseBody hr = (HomeEntity.HomeResponseBody) obj;
				// refreshData then replaces this loading state with the list or the no-data
				// message.
				mNetRequestLayout.showLoading();
				isRef = false;
				listview.setPullLoadEnable(true);
				// 开启下拉刷新
				listview.setPullRefreshEnable(true);
				refreshData(hr);
			}

			@Override
			public void onFailure(String error) {
				if (mActivity != null) {
					showError(mActivity.getResources().getString(
							R.string.main_load_failed));
					isRef = false;
					// 开启下拉刷新
					listview.setPullRefreshEnable(true);
					// Load-more is switched back on only when more than one page is known.
					if (totalPage > 1) {
						listview.setPullLoadEnable(true);
					}
					// A failed later page is asked for again by the next pull-up.
					if (curPage > 1) {
						curPage--;
					}
					onLoad();
				}
			}

			@Override
			public void onError(Object obj) {
				if (mActivity != null) {
					showError(mActivity.getResources().getString(
							R.string.main_net_error));
					isRef = false;
					// 开启下拉刷新
					listview.setPullRefreshEnable(true);
					// Unlike onFailure, load-more comes back only when a later page was being
					// fetched, and curPage rolls back in the same branch.
					if (curPage > 1) {
						listview.setPullLoadEnable(true);
						curPage--;
					}
					onLoad();
				}
			}
		});
	}

	private void refreshData(HomeEntity.HomeResponseBody data) {
		refreshTime = System.currentTimeMillis();
		// Shows the time of this successful response as the list's last-refresh time.
		listview.setRefreshTime(Utilities.getCurrentTime(refreshTime));
		if (data.activityList != null) {
			activityList = data.activityList;
			// Each successful response adds its activities to the global Constants.ACTIVITY_LISTS,
			// so repeated loads accumulate there.
			Constants.ACTIVITY_LISTS.addAll(activityList);
		}
		if (data.list != null) {
			// Page 1 replaces the list; a later page is appended to it.
			if (curPage == 1) {
				products.clear();
				products.addAll(data.list);
			} else {
				products.addAll(data.list);
			}
			// Whole pages of ten plus whatever Utilities.calculatePageNumbers returns for the same
			// total; this expects page to be present whenever list is.
			totalPage = (data.page.total / 10)
					+ (Utilities.calculatePageNumbers(data.page.total));
			mAdapter.notifyDataSetChanged();
		}

		// Later checks override this one: page 2 with 5 items and 15 products is first disabled
		// here, re-enabled at the next check, and disabled again if curPage equals totalPage.
		if (data.list == null || data.list.size() < 10) {
			listview.setPullLoadEnable(false);
		}

		if (products.size() >= 10) {
			// 开启上拉加载更多
			listview.setPullLoadEnable(true);
			listview.setPullRefreshEnable(true);
		} else {
			listview.setPullLoadEnable(false);
			listview.setPullRefreshEnable(true);
		}

		if (curPage == totalPage) {
			listview.setPullLoadEnable(false);
			listview.setPullRefreshEnable(true);
			setFootViewVisiable();
		}

		// An empty result shows the no-data message in place of the list; otherwise the list is
		// shown.
		if (products.size() == 0) {
			mNetRequestLayout.showNoData("暂无任何产品");
			listview.setPullLoadEnable(false);
			listview.setPullRefreshEnable(true);
		} else {
			mNetRequestLayout.showOk();
		}

		addAdHeaderView();
		onLoad();
	}

	/**
	 * 加载错误
	 * 
	 * @param msg
	 */
	private void showError(String msg) {
		// With products already shown, an error keeps the list on screen instead of the no-network
		// view.
		if (products.size() > 0) {
			mNetRequestLayout.showOk();
		} else {
			mNetRequestLayout.showNoNet(msg);
		}
	}

	/**
	 * Shared by the four shortcuts, both pairs of type tabs and the back-to-top footer, told apart
	 * by view id.
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_island_iv: // 风情海岛
				// Opens the category list with its period id, activity id and title.
				toActivitProductById(1748, 1174, "风情海岛");
				break;
			case R.id.main_southeast_iv: // 印象东南亚
				toActivitProductById(1749, 1175, "印象东南亚");
				break;
			case R.id.main_japan_korea_iv: // 时尚日韩
				toActivitProductById(1750, 1176, "时尚日韩");
				break;
			case R.id.main_europe_iv: // 浪漫欧洲
				toActivitProductById(1751, 1177, "浪漫欧洲");
				break;
			case R.id.main_group_tv: // 团队游
				tvGroup.setTextColor(mActivity.getResources().getColor(
						R.color.main_tab_selected));
				tvFreeTravel.setTextColor(mActivity.getResources().getColor(
						R.color.main_tab_normal));

				// setCompoundDrawables draws with the drawable's own bounds, so they are set first
				// from its minimum size.
				Drawable drawable1 = mActivity.getResources().getDrawable(
						R.drawable.main_tab_indicator);
				drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
						drawable1.getMinimumHeight());
				tvGroup.setCompoundDrawables(null, null, null, drawable1);
				floatTeamGroupTv.setCompoundDrawables(null, null, null,
						drawable1);

				tvFreeTravel.setCompoundDrawables(null, null, null, null);
				floatFreeTv.setCompoundDrawables(null, null, null, null);
				// Each tab click restarts at page 1 without checking isRef, then records the
				// chosen type for later retries and pulls.
				curPage = 1;
				requestGetData(1, 1173);
				isTeamGroupSelected = true;
				traveType = 1;
				break;
			// Only the header tab colours change here; the floating tabs are recoloured by
			// setTitleStyle on the next scroll.
			case R.id.main_free_tv: // 自由行
				tvFreeTravel.setTextColor(mActivity.getResources().getColor(
						R.color.main_tab_selected));
				tvGroup.setTextColor(mActivity.getResources().getColor(
						R.color.main_tab_normal));

				curPage = 1;
				requestGetData(2, 1173);
				isTeamGroupSelected = false;
				traveType = 2;

				Drawable drawable = mActivity.getResources().getDrawable(
						R.drawable.main_tab_indicator);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvGroup.setCompoundDrawables(null, null, null, null);
				floatTeamGroupTv.setCompoundDrawables(null, null, null, null);

				tvFreeTravel
						.setCompoundDrawables(null, null, null, drawable);
				floatFreeTv.setCompoundDrawables(null, null, null, drawable);

				break;
			// Recolours only the floating tabs; the header tabs catch up through setTitleStyle
			// while the floating bar is visible.
			case R.id.main_float_free_tv: // 悬浮自由行
				curPage = 1;
				floatFreeTv.setTextColor(mActivity.getResources().getColor(
						R.color.main_tab_selected));
				floatTeamGroupTv.setTextColor(mActivity.getResources()
						.getColor(R.color.main_tab_normal));
				requestGetData(2, 1173);
				isTeamGroupSelected = false;
				traveType = 2;

				Drawable downArrow = mActivity.getResources().getDrawable(
						R.drawable.main_tab_indicator);
				downArrow.setBounds(0, 0, downArrow.getMinimumWidth(),
						downArrow.getMinimumHeight());
				tvGroup.setCompoundDrawables(null, null, null, null);
				floatTeamGroupTv.setCompoundDrawables(null, null, null, null);
				tvFreeTravel.setCompoundDrawables(null, null, null, downArrow);
				floatFreeTv.setCompoundDrawables(null, null, null, downArrow);
				break;
			case R.id.main_float_group_tv: // 悬浮团队游
				curPage = 1;
				floatTeamGroupTv.setTextColor(mActivity.getResources()
						.getColor(R.color.main_tab_selected));
				floatFreeTv.setTextColor(mActivity.getResources().getColor(
						R.color.main_tab_normal));
				requestGetData(1, 1173);
				isTeamGroupSelected = true;
				traveType = 1;

				Drawable down_arrow = mActivity.getResources().getDrawable(
						R.drawable.main_tab_indicator);
				down_arrow.setBounds(0, 0, down_arrow.getMinimumWidth(),
						down_arrow.getMinimumHeight());
				tvGroup.setCompoundDrawables(null, null, null, down_arrow);
				floatTeamGroupTv.setCompoundDrawables(null, null, null,
						down_arrow);
				tvFreeTravel.setCompoundDrawables(null, null, null, null);
				floatFreeTv.setCompoundDrawables(null, null, null, null);
				break;
			case R.id.main_back_top_tv: // 回到顶部
				// Scrolls to position 0, where the header views sit.
				listview.setSelection(0);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// Load-more is re-enabled before the request; refreshData later sets the final state from
		// the response.
		listview.setPullLoadEnable(true);
		// Records a scrollToTop event through StatService for every pull-down, even when the
		// refresh is skipped.
		StatService.onEvent(mActivity, "scrollToTop", "Refresh");
		// isRef blocks a refresh while a refresh or a later page is in flight, and every callback
		// clears it. curPage is reset only with the request, so a later page in flight is appended.
		if (!isRef) {
			curPage = 1;
			isRef = true;
			requestGetData(traveType, 1173);
		}
	}

	@Override
	public void onLoadMore() {
		// At the last page the pull is switched off and no request is made.
		if (curPage < totalPage) {
			if (!isRef) {
				isRef = true;
				// curPage is raised only when the request is actually sent, and the callbacks roll
				// it back if that page fails.
				curPage++;
				requestGetData(traveType, 1173);
			}
		} else {
			listview.setPullLoadEnable(false);
		}
	}

	/**
	 * An instance field, so each new fragment instance starts with the version check enabled.
	 */
	private boolean isFirstOpen = true;
	private String downloadUrl;

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause to time page visits.
		StatService.onResume(this); // 百度统计
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
