/*
 * Shows paged product search results for a destination passed in the launching Intent. Three
 * drop-down panels narrow the search: departure port, line type, and a combined filter of travel
 * days, start dates, price and a genuine-product tag. Every filter change resets curPage to 1 and
 * calls requestSearch, which builds a SearchResultRequestBody from the shared filter fields and
 * hands a non-empty response to getRefreshDate; that method fills the product list and, on the
 * first response only, the filter option lists. The multi-select tabs keep two states in step: the
 * isChecked flags on the entity lists and the lists of TextViews for checked rows. Load-more
 * arrives through the XListView callback onLoadMore, and empty or failed results either show a
 * no-result panel or finish back to the search screen.
 */
package com.qq.travel.client.search;

import static com.qq.travel.client.search.SearchFilterCompontent.rightDrawable;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.travel.base.entity.SearchResultEntity;
import com.qq.travel.base.entity.SearchResultEntity.Chengyi;
import com.qq.travel.base.entity.SearchResultEntity.LeavePort;
import com.qq.travel.base.entity.SearchResultEntity.SearchLineResult;
import com.qq.travel.base.entity.SearchResultEntity.SearchResultRequestBody;
import com.qq.travel.base.entity.SearchResultEntity.SearchResultResponseBody;
import com.qq.travel.base.entity.SearchResultEntity.StartDate;
import com.qq.travel.base.entity.SearchResultEntity.TravelDays;
import com.qq.travel.client.R;
import com.qq.travel.client.adapater.SearchResultProductAdapater;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.util.SharedPreferencesHelper;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.imgload.ImageViewDisplayListener;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.NetRequestLayout;
import com.qq.travel.client.widget.scroll.VerticalScrollView;
import com.qq.travel.client.widget.xlistview.XListView;
import com.qq.travel.client.widget.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * As the XListView listener, onLoadMore drives paging. onRefresh has an empty body, and
 * pull-to-refresh stays disabled in every path.
 */
public class SearchResultProductListActivity extends QQBaseActivity implements IXListViewListener{
	
	/**
	 * Holds the ImageLoader singleton fetched in onCreate. It is handed to the adapter together
	 * with options and the display listener.
	 */
	public ImageLoader mImageLoader;
	/**
	 * Product image options. The default_search_result drawable covers the loading, empty-URI and
	 * failed cases. RGB_565 stores two bytes per pixel instead of the four of ARGB_8888.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options_head;
	private ImageViewDisplayListener mImageViewDisplayListener;
	
	/**
	 * Backing list given to the adapter. getRefreshDate only changes it in place with clear and
	 * addAll and then calls notifyDataSetChanged; it never reassigns the field.
	 */
	private List<SearchLineResult> products = new ArrayList<SearchLineResult>();
	
	private XListView listview;
	private TextView leave_port_tv;
	private TextView line_type_tv;
	private TextView filter_tv;
	private LinearLayout no_result_ll;
	
	private LinearLayout line_type_filter_ll;
	
	/**
	 * Container of the four-tab filter panel: travel days, start date, price and genuine tag. It
	 * starts hidden.
	 */
	private View filter_condition_layout;
	private RadioGroup filter_price_rg;
	private ImageView triangle_iv;
	private ImageView search_top_iv;
	private LinearLayout leave_port_ll;
	
	private LinearLayout leave_filter_title_port_ll;
	private LinearLayout line_filter_title_type_ll;
	private LinearLayout filter_title_ll;
	
	private LinearLayout filter_date_days_lv;
	private VerticalScrollView filter_date_days_sv;
	
	/**
	 * The three line-type options, plus filter_blank_tv, an overlay shown while any panel is open;
	 * tapping it closes every panel.
	 */
	private TextView line_type_no_filter,team_group_filter,free_travel_filter,filter_blank_tv;
	private VerticalScrollView scrollView;
	private TextView filter_reset_tv,filter_ok_tv;
	private TextView filter_title_travel_days_tv,filter_title_start_date_tv,filter_title_price_tv,filter_title_chengyi_tv;
	
	private NetRequestLayout mNetRequestLayout;
	private long refreshTime;
	private SearchResultProductAdapater mAdapter;
	/**
	 * viewFoot is null whenever no footer is attached. requestSearch sets it back to null, and
	 * setFootViewVisiable only inflates a footer when it finds null.
	 */
	private TextView footTextView;
	private View viewFoot;
	/**
	 * The 1-based page counter. Each filter action resets it to 1, so getRefreshDate replaces the
	 * list instead of appending to it.
	 */
	private int curPage = 1;
	private int totalPage = 1 ;
	/**
	 * Stays true until one of the filter tabs is tapped. While true, opening the filter panel
	 * draws the travel-days list by default.
	 */
	private boolean isFirstOpen;
	/**
	 * Picks showError's behaviour. It is false for the first search, where an empty or failed
	 * result returns to the search screen, and true after any filter choice, where the no-result
	 * panel is shown instead.
	 */
	private boolean isFromFilter;
	/**
	 * Index into leavePorts of the highlighted row. The default 0 is the "不限" entry that
	 * getRefreshDate inserts at the front.
	 */
	private int selectedLeavePortPosition;
	
	
	private SharedPreferencesHelper sharedPreferencesHelper;
	/**
	 * Preferences key whose value is a comma-separated list of recent destinations, newest first,
	 * kept at ten entries by addSearchHistory.
	 */
	private String historykey = "search_history_key";
	String destination;
	/**
	 * One third of dm.widthPixels, set in onCreate. The panels set the triangle's width to 1, 3 or
	 * 5 times this value.
	 */
	private int trianglePosition;
	private ArrayList<LeavePort> leavePorts = new ArrayList<LeavePort>();
	/**
	 * Sent as filterByLeavePortId. It stays null until a port is tapped; the "不限" port (id 0) sets
	 * it to an empty string.
	 */
	private String filterByLeavePortId;
	/**
	 * Line-type code sent with each request. The line-type options in myListener set it to 9 (no
	 * filter), 1 or 3.
	 */
	private int prop = 9 ;
	/**
	 * Both price bounds come from SearchFilterCompontent for the checked price radio button. They
	 * are recomputed on every check change and on reset.
	 */
	private String filterByMinPrice;
	private String filterByMaxPrice;
	/**
	 * View id of the price radio button that currently shows the check drawable. It starts at
	 * rb_filter_price_children, which is also the id that resetFilterController restores.
	 */
	private int selectedPricePostionId;
	/**
	 * These three option lists start empty. startDates and leaveDays are replaced by the server
	 * lists on the first response, with a checked "不限" entry at index 0, and chengYis is filled
	 * locally with two entries.
	 */
	private ArrayList<StartDate> startDates = new ArrayList<StartDate>();
	private ArrayList<TravelDays> leaveDays = new ArrayList<TravelDays>();
	private ArrayList<Chengyi> chengYis = new ArrayList<Chengyi>();
	/**
	 * Layout params of the triangle indicator. They are fetched once and mutated so that its width
	 * follows whichever panel is open.
	 */
	private ViewGroup.LayoutParams params;
	/**
	 * Rows of checked non-"不限" options for each tab. They are rebuilt from the isChecked flags
	 * each time a tab is drawn, and the click handlers keep them in step with those flags.
	 */
	private List<TextView> travelDaysTv = new ArrayList<TextView>();
	private List<TextView> startDatesTv = new ArrayList<TextView>();
	private List<TextView> chengYisTv = new ArrayList<TextView>();
	/**
	 * Sent as filterByProductTag. It is "1" while the genuine entry is checked and an empty string
	 * otherwise.
	 */
	private String isGenuine = "";
	
	/**
	 * The "不限" row of the most recent draw of each tab. Each stays null until its tab is first
	 * drawn, and reset and the single-selection helpers use these to redraw its check mark.
	 */
	private TextView startDateTextView,chengYiTv,travelDaysWihoutFilterTv;
	/**
	 * An unchanged copy of the launch destination, which addSearchHistory stores in the history.
	 */
	private String destinationEntered;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		// Integer division: a 1080-pixel width gives 360.
		trianglePosition = dm.widthPixels / 3;
		
		// Comes from the "Search_Destination" extra. It is used both as the action-bar title and
		// as body.Destination in every request.
		destination = getIntent().getStringExtra("Search_Destination");
		
		setActionBarTitle(destination);
		
		destinationEntered = destination;
		
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_search_result)
				.showImageForEmptyUri(R.drawable.default_search_result)
				.showImageOnFail(R.drawable.default_search_result)
				.cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc().build();
		options_head = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head_bg)
				.showImageForEmptyUri(R.drawable.head_bg)
				.showImageOnFail(R.drawable.head_bg)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory()
				.cacheOnDisc().build();
		mImageLoader = ImageLoader.getInstance();
		// The display listener gets the same options object that the adapter uses.
		mImageViewDisplayListener = new ImageViewDisplayListener(options);
		
		// Must run before requestSearch, which uses listview and the adapter created here.
		intialControls();
		
		// The flags are set before the first request, so a failed or empty initial search finishes
		// this screen rather than showing the no-result panel.
		isFromFilter = false;
		isFirstOpen = true;
		requestSearch(curPage);
	}
	
	/**
	 * Inflates and attaches the footer only when viewFoot is null. requestSearch clears it before
	 * each request, so at most one footer is on the list.
	 */
	private void setFootViewVisiable() {
		if (viewFoot == null) {
			viewFoot = LayoutInflater.from(mContext).inflate(
					R.layout.pulltorefresh_footer, null);
			footTextView = (TextView)viewFoot.findViewById(R.id.show_all_tv);
			// A click on the footer text goes to myListener's show_all_tv branch, which scrolls
			// the list back to the top.
			footTextView.setOnClickListener(myListener);
			viewFoot.setVisibility(View.VISIBLE);
			listview.addFooterView(viewFoot);
		}
	}


	private void intialControls() {
		// The price selection starts on the children button; resetFilterController returns to the
		// same default.
		selectedPricePostionId = R.id.rb_filter_price_children;
		triangle_iv = (ImageView)findViewById(R.id.triangle_iv);
		// These params are kept in a field and reused each time a panel resizes the triangle.
		params = triangle_iv.getLayoutParams();
		search_top_iv = (ImageView)findViewById(R.id.search_top_iv);
		search_top_iv.setOnClickListener(myListener);
		leave_port_tv = (TextView)findViewById(R.id.leave_port_tv);
		line_type_tv = (TextView)findViewById(R.id.line_type_tv);
		filter_tv = (TextView)findViewById(R.id.filter_tv);
		no_result_ll = (LinearLayout)findViewById(R.id.no_result_ll);
		line_type_no_filter = (TextView)findViewById(R.id.line_type_no_filter_tv);
		team_group_filter = (TextView)findViewById(R.id.team_group_filter_tv);
		free_travel_filter = (TextView)findViewById(R.id.free_travel_filter_tv);
		
		filter_blank_tv = (TextView)findViewById(R.id.filter_blank_tv);
		filter_blank_tv.setOnClickListener(myListener);
		filter_blank_tv.setVisibility(View.GONE);
		scrollView = (VerticalScrollView)findViewById(R.id.leave_port_sv);
		line_type_no_filter.setOnClickListener(myListener);
		team_group_filter.setOnClickListener(myListener);
		free_travel_filter.setOnClickListener(myListener);
		
		filter_condition_layout = findViewById(R.id.filter_condition_ll);
		filter_condition_layout.setVisibility(View.GONE);
		
		filter_title_travel_days_tv = (TextView)filter_condition_layout.findViewById(R.id.filter_title_travel_days_tv);
		filter_title_start_date_tv = (TextView)filter_condition_layout.findViewById(R.id.filter_title_start_date_tv);
		filter_title_price_tv = (TextView)filter_condition_layout.findViewById(R.id.filter_title_price_tv);
		filter_title_chengyi_tv = (TextView)filter_condition_layout.findViewById(R.id.filter_title_chengyi_tv);
		
		
		filter_title_travel_days_tv.setOnClickListener(myListener);
		filter_title_start_date_tv.setOnClickListener(myListener);
		filter_title_price_tv.setOnClickListener(myListener);
		filter_title_chengyi_tv.setOnClickListener(myListener);
		
		
		filter_price_rg = (RadioGroup)filter_condition_layout.findViewById(R.id.filter_price_rg);
		// A check change does three things. It moves the check drawable from the previously
		// selected button to the new one, recomputes both price bounds, and marks the price tab
		// title with an orange arrow unless the default button is chosen.
		filter_price_rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				
				RadioButton rb = (RadioButton)SearchResultProductListActivity.this.findViewById(radioButtonId);
				
				// The guard skips the drawable swap when the same button is reported again.
				// selectedPricePostionId must be updated here so that the next change clears the
				// right button.
				if (selectedPricePostionId != radioButtonId) {
					RadioButton preRadioButton = (RadioButton)SearchResultProductListActivity.this.findViewById(selectedPricePostionId);
					preRadioButton.setCompoundDrawables(null, null, null, null);
					rb.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_start_date_selected), null);
					selectedPricePostionId = radioButtonId;
				}
				
				// Only the fields change here. The new price range is sent when filter_ok_tv
				// triggers requestSearch.
				filterByMinPrice = SearchFilterCompontent.getMinPrice(radioButtonId);
				filterByMaxPrice = SearchFilterCompontent.getMaxPrice(radioButtonId);
				if (radioButtonId == R.id.rb_filter_price_children) {
					filter_title_price_tv.setCompoundDrawables(null, null, null, null);
				}else {
					filter_title_price_tv.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_arrow_down_orange), null);
				}
			}
		});
		
		filter_reset_tv = (TextView)filter_condition_layout.findViewById(R.id.filter_reset_tv);
		filter_ok_tv = (TextView)filter_condition_layout.findViewById(R.id.filter_ok_tv);
		
		filter_ok_tv.setOnClickListener(myListener);
		filter_reset_tv.setOnClickListener(myListener);
		filter_date_days_sv = (VerticalScrollView)filter_condition_layout.findViewById(R.id.filter_date_days_sv);
		filter_date_days_lv = (LinearLayout)filter_condition_layout.findViewById(R.id.filter_date_days_lv);
		line_type_filter_ll = (LinearLayout)findViewById(R.id.line_type_filter_ll);
		leave_port_ll = (LinearLayout)findViewById(R.id.leave_port_ll);
		
		leave_filter_title_port_ll = (LinearLayout)findViewById(R.id.leave_filter_title_port_ll);
		line_filter_title_type_ll = (LinearLayout)findViewById(R.id.line_filter_title_type_ll);
		filter_title_ll = (LinearLayout)findViewById(R.id.filter_title_ll);
		
		leave_filter_title_port_ll.setOnClickListener(myListener);
		line_filter_title_type_ll.setOnClickListener(myListener);
		filter_title_ll.setOnClickListener(myListener);
		
		View layout = findViewById(R.id.rl_product_list);
		// The retry callback only switches the layout to its loading state.
		mNetRequestLayout = new NetRequestLayout(layout,
				new NetRequestLayout.NetRetryI() {
					@Override
					public void retry() {
						mNetRequestLayout.showLoading();
					}
				});
		
		listview = (XListView)findViewById(R.id.product_lv);
		listview.setXListViewListener(this);
		// Paging and refresh stay off until the first results arrive. The success path of
		// requestSearch turns load-more on.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.setHeaderDividersEnabled(false);//隐藏顶部的分割线
		// The adapter is given the full width and two thirds of it; with a width of 1080 the
		// second value is 720, by integer arithmetic.
		mAdapter = new SearchResultProductAdapater(
				products, layoutInflater, mContext,
				mImageLoader, options,mImageViewDisplayListener,
				dm.widthPixels,dm.widthPixels * 2 /3);
		listview.setAdapter(mAdapter);
	}
	
	
	/**
	 * Pass 1 for a fresh search. onLoadMore passes a computed offset instead, such as 11 for the
	 * second page. The body is rebuilt from the current filter fields on every call, so any field
	 * changed before this call is included.
	 */
	private void requestSearch(int pageIdex) {
		// Paging is turned off while a request is in flight, and the footer is detached. Clearing
		// viewFoot lets setFootViewVisiable attach a new footer once the last page is reached.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.removeFooterView(viewFoot);
		viewFoot = null;
		
		SearchResultRequestBody body = new SearchResultRequestBody();
		
		body.Destination = this.destination;
		body.PageIndex = pageIdex;
		body.prop = prop;
		
		body.filterByLeavePortId = this.filterByLeavePortId;
		body.filterByMinPrice = this.filterByMinPrice;
		body.filterByMaxPrice = this.filterByMaxPrice;
		// The travel-day and start-date filters are derived from the isChecked flags of leaveDays
		// and startDates by SearchFilterCompontent. So the selection held in those lists, not the
		// TextView lists, is what gets sent.
		body.filterByTravelDays = SearchFilterCompontent.getTravelDays(leaveDays);
		body.filterByStartTime = SearchFilterCompontent.getStartDates(startDates);
		body.filterByProductTag = this.isGenuine;
		
		Log.e("筛选条件",body.toString());
		
		QQTravelProxy.getInstance().requestSearchProduct(
				body, new RequestCallback() {
					@Override
					public void onSuccess(Object obj) {
						SearchResultResponseBody respones = (SearchResultEntity.SearchResultResponseBody)obj;
						// A null response changes nothing on screen, and paging stays disabled
						// from the start of this method.
						if (respones != null) {
							// A missing or empty lineList is handled the same way as a failed
							// request.
							if (respones.lineList == null || respones.lineList.size() == 0) {
								showError(false);
							}else {
								no_result_ll.setVisibility(View.GONE);
								listview.setVisibility(View.VISIBLE);
								listview.setPullLoadEnable(true);
								listview.setPullRefreshEnable(false);
								getRefreshDate(respones);
								// History is recorded only after a search that returned at least
								// one line.
								addSearchHistory();
							}
						}
					}

					@Override
					public void onError(Object obj) {
						Log.e("error2",obj.toString());
						showError(false);
					}

					@Override
					public void onFailure(String error) {
						Log.e("error1",error);
						 showError(false);
						
					}
				});
	}

	/**
	 * The isError argument is forwarded as the "isSearchError" extra; every caller in this class
	 * passes false.
	 */
	private void showError(boolean isError) {
		// After a filter choice, the screen stays open with the no-result panel, a zero-count
		// title and a toast. For the initial search it returns a result and finishes.
		if (isFromFilter) {
			no_result_ll.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			setSearchResultActionBarTitle(destination,"  共0条");
			Toast.makeText(mContext, "没有结果", Toast.LENGTH_LONG).show();
		}else {
			Intent intent = new Intent(mContext,SearchMainActivity.class);
			// The result code comes from the caller's "activityCode" extra and falls back to 88
			// when it is absent.
			int activityCode = getIntent().getIntExtra("activityCode", 88);
			intent.putExtra("isSearchError", isError);
			setResult(activityCode, intent);
			finish();
		}
		
	}
	
	/**刷新数据*/
	private void getRefreshDate(SearchResultResponseBody data) {
		refreshTime = System.currentTimeMillis();
		listview.setRefreshTime(Utilities.getCurrentTime(refreshTime));
		
		// Runs only while leavePorts is empty, which in practice means the first response. Later
		// responses keep the user's isChecked flags and the selected port index.
		if (leavePorts.size() == 0) {
			
			
			// The server lists are adopted directly, and a synthetic first entry is inserted at
			// index 0. Every "不限" check and every get(0) in the filter code relies on this front
			// entry.
			leavePorts = data.leavePorts;
			LeavePort blankLeavePort = new LeavePort();
			blankLeavePort.name = "不限";
			// Id 0 is what setLeavePortView turns into an empty port filter.
			blankLeavePort.id = 0;
			
			leavePorts.add(0, blankLeavePort);
			
			startDates = data.startDates;
			StartDate blankDate = new StartDate();
			blankDate.isChecked = true;
			blankDate.value = "不限";
			startDates.add(0, blankDate);
			
			leaveDays = data.leaveDays;
			TravelDays blankTravelDay = new TravelDays();
			blankTravelDay.isChecked = true;
			blankTravelDay.days = "不限";
			leaveDays.add(0, blankTravelDay);
			
			// The genuine filter is built locally: index 0 is the checked "不限" entry and index 1
			// the genuine entry. onlyOneChengyiItemClicked writes index 1 directly.
			Chengyi chengyi = new Chengyi();
			chengyi.isChecked = true;
			chengyi.value = "不限";
			Chengyi chengyi_yes = new Chengyi();
			chengyi_yes.isChecked = false;
			chengyi_yes.value = "程意正品";
			chengYis.add(0, chengyi);
			chengYis.add(1, chengyi_yes);
		}
		
		if (data.lineList != null) {
			
			// The first page replaces the list; later pages append. For this reason every filter
			// action resets curPage to 1 before calling requestSearch.
			if (curPage == 1) {
				products.clear();
				products.addAll(data.lineList);
			}else {
				products.addAll(data.lineList);
			}
			
			Log.e("当前页", curPage+"");
			Log.e("总共条数", data.total+"");
			setSearchResultActionBarTitle(destination,"  共"+data.total+"条");
			// The assignment below overwrites this one. The final value is total/10 plus whatever
			// Utilities.calculatePageNumbers returns for total; a total of 25 gives 2 plus that
			// value.
			totalPage = data.total / 10;
			mAdapter.notifyDataSetChanged();
			totalPage = data.total / 10 + Utilities.calculatePageNumbers(data.total);
		}
		
		// The products.size() check that follows runs after this one and sets load-more again, so
		// the accumulated count decides the final state.
		if (data.lineList.size() < 10) {
			listview.setPullLoadEnable(false);
		}
		
		// The count here covers every loaded page. For example, a second page of 3 rows on top of
		// 10 gives 13, so load-more stays on.
		if (products.size() >= 10) {
			listview.setPullLoadEnable(true);
			listview.setPullRefreshEnable(false);
		}else {
			listview.setPullLoadEnable(false);
			listview.setPullRefreshEnable(false);
		}
		
		if (products.size() == 0) {
			mNetRequestLayout.showNoDataNotify(
					"没有找到符合条件的结果",
					"重新搜索",R.drawable.new_leg_img04);
			listview.setPullLoadEnable(false);
			listview.setPullRefreshEnable(false);
		} else {
			mNetRequestLayout.showOk();
		}
		
		// The back-to-top button appears from the third page onward, except on the last page.
		if (curPage >= 3 && (curPage != totalPage)) {
			search_top_iv.setVisibility(View.VISIBLE);
		}
		
		// On the last page, load-more is turned off, the back-to-top button is hidden, and the
		// footer is attached; its text also scrolls to the top.
		if (curPage == totalPage) {
			listview.setPullLoadEnable(false);
			search_top_iv.setVisibility(View.GONE);
			setFootViewVisiable();
		}
		// Stops the list's refresh and load-more indicators once the new rows are in place.
		onLoad();
	}
	
	/**
	 * Rebuilds the port rows each time the port panel opens. The row at selectedLeavePortPosition
	 * gets the check drawable and the select color.
	 */
	private void setLeavePortView() {
		leave_port_ll.removeAllViews();
		
		for (int i = 0; i < leavePorts.size(); i++) {
			final LeavePort port = leavePorts.get(i);
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.leave_port_item, null);
			TextView leavePortTextView = (TextView)convertView.findViewById(R.id.leave_port_item_tv);
			
			final int finalPosition = i;
			if (i == selectedLeavePortPosition) {
				leavePortTextView.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_start_date_selected), null);
				leavePortTextView.setTextColor(mContext.getResources().getColor(R.color.theme_text_select_color));
			}else {
				leavePortTextView.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
				leavePortTextView.setCompoundDrawables(null, null, null, null);
			}
			
			String leavePort = port.name;
			
			leavePortTextView.setText(leavePort);
			leavePortTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Id 0, the "不限" entry, clears the port filter by sending an empty string; any
					// other id is sent as its decimal text.
					filterByLeavePortId = (port.id == 0) ? "" : ""+port.id;
					curPage = 1;
					isFromFilter = true;
					// The request is issued before selectedLeavePortPosition changes. The index
					// only matters the next time this panel is drawn.
					requestSearch(curPage);
					selectedLeavePortPosition = finalPosition;
					scrollView.setVisibility(View.GONE);
					filter_blank_tv.setVisibility(View.GONE);
					// The header returns to its default label when "不限" is chosen; otherwise it
					// shows the port name.
					String leaveText = (port.name.contains("不限")) ? "出发地" : port.name;
					leave_port_tv.setText(leaveText);
					triangle_iv.setVisibility(View.GONE);
					leave_port_tv.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_arrow_down), null);
				}
			});
			leave_port_ll.addView(convertView);
		}
	}
	
	
	private void addSearchHistory() {
		
		
		// History is only written when the caller sets the "is_entered" extra to true.
		boolean isEnter = getIntent().getBooleanExtra("is_entered", false);
		
		
		if (isEnter) {
			sharedPreferencesHelper = new SharedPreferencesHelper(mContext);
			String historyValue = sharedPreferencesHelper.getValue(historykey);
			
			
			// An empty history is replaced by this single destination.
			if (TextUtils.isEmpty(historyValue)) {
				sharedPreferencesHelper.putValue(historykey, destinationEntered);
			}else {
				// The presence check is a substring test on the whole stored string. A new
				// destination is put in front; an existing one is moved to the front. For example,
				// "B,A,C" with A entered gives "B,C" after the replace, then "A,B,C".
				if (!historyValue.contains(destinationEntered)) {
					historyValue = destinationEntered + "," + historyValue; 
				}else {
					int destinationIndex = historyValue.indexOf(destinationEntered);
					if (destinationIndex != 0) {
						historyValue = destinationEntered + "," + historyValue.replace(","+destinationEntered, "");
					}
				}
				
				// Caps the list at ten names. With eleven, the replace removes the eleventh
				// together with its leading comma. Each call adds at most one name, so removing
				// one per call is enough.
				String[] destinations = historyValue.split(",");
				if (destinations.length > 10) {
					historyValue = historyValue.replace(","+destinations[10], "");
				}
				Log.e("目的地", historyValue);
					
				sharedPreferencesHelper.putValue(historykey, historyValue);
				Log.e("updated destination ", sharedPreferencesHelper.getValue(historykey));
			}
		}
	}
	
	/**
	 * Puts the empty square drawable back on each given row. The caller clears the list
	 * afterwards.
	 */
	private void resetMultSelectedController(List<TextView> controllers) {
		
		for (TextView textView : controllers) {
			textView.setCompoundDrawables(null, null, SearchFilterCompontent.rightDrawable(mContext, R.drawable.ic_square_cr), null);
		}
		
	}

	/**
	 * Returns all four filter groups to their defaults in both flags and drawables, without
	 * sending a request. The new state is only applied when filter_ok_tv is tapped.
	 */
	private void resetFilterController() {
		resetMultSelectedController(travelDaysTv);
		resetMultSelectedController(startDatesTv);
		resetMultSelectedController(chengYisTv);
		
		travelDaysTv.clear();
		startDatesTv.clear();
		chengYisTv.clear();
		
		for (StartDate date : startDates) {
			date.isChecked = false;
		}
		for (TravelDays days : leaveDays) {
			days.isChecked = false;
		}
		
		for (Chengyi chengyis : chengYis) {
			chengyis.isChecked = false;
		}
		
		// Re-checks the "不限" entry at index 0 of each list, which getRefreshDate inserted at the
		// front.
		startDates.get(0).isChecked = true;
		leaveDays.get(0).isChecked = true;
		chengYis.get(0).isChecked = true;
		isGenuine = "";

		// The check drawable is removed from the old price button before the id changes; after
		// that, only the default button's id is known.
		RadioButton selectedFilterRadioButton =  (RadioButton)SearchResultProductListActivity.this.findViewById(selectedPricePostionId);
		selectedFilterRadioButton.setCompoundDrawables(null, null, null, null);
		
		selectedPricePostionId = R.id.rb_filter_price_children;
		filterByMinPrice = SearchFilterCompontent.getMinPrice(selectedPricePostionId);
		filterByMaxPrice = SearchFilterCompontent.getMaxPrice(selectedPricePostionId);
		
		// These rows are re-checked only if their tab has been drawn; otherwise they stay null and
		// the next draw shows the check from the flags.
		if (startDateTextView != null) {
			startDateTextView.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_square_selected), null);
		}
		
		if (chengYiTv != null) {
			chengYiTv.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_square_selected), null);
		}
		
		if (travelDaysWihoutFilterTv != null) {
			travelDaysWihoutFilterTv.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_square_selected), null);
		}
		RadioButton withoutFilterRadioButton =  (RadioButton)SearchResultProductListActivity.this.findViewById(selectedPricePostionId);
		withoutFilterRadioButton.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_start_date_selected), null);
		
		// Clears the orange arrows from all four tab titles, since no filter remains active.
		filter_title_chengyi_tv.setCompoundDrawables(null, null, null, null);
		filter_title_start_date_tv.setCompoundDrawables(null, null, null, null);
		filter_title_travel_days_tv.setCompoundDrawables(null, null, null, null);
		filter_title_price_tv.setCompoundDrawables(null, null, null, null);
		
	}

	/**
	 * All three list tabs draw into the shared filter_date_days_lv, so each draw first removes the
	 * previous tab's rows.
	 */
	private void drawDateFilterView() {
		filter_date_days_lv.removeAllViews();

		// startDatesTv is rebuilt from the isChecked flags, which keeps it consistent with
		// startDates for the click handlers.
		startDatesTv.clear();
		for (final StartDate date : startDates) {
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.filer_menu_item, null);
			final TextView viewItem = (TextView)convertView.findViewById(R.id.filter_item_tv);
			viewItem.setText(SearchFilterCompontent.getStartDate(date.value));
			
			if (date.value.contains("不限")) {
					startDateTextView = viewItem;
			}
			
			if (date.isChecked) {
				viewItem.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_square_selected), null);
				if (!date.value.contains("不限")) {
					startDatesTv.add(viewItem);
					filter_title_start_date_tv.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_arrow_down_orange), null);	
				}
			}else {
				viewItem.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_square_cr), null);
			}
			// onlyOneItemClicked first handles the cases where exactly one entry is checked. Only
			// when it returns false does the general path below run: "不限" clears everything else,
			// and any other row toggles.
			viewItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!onlyOneItemClicked(viewItem,date)) {
							if (viewItem.getText().toString().contains("不限")) {
						
								clearSelectedStartDates();
								viewItem.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_square_selected), null);
								startDates.get(0).isChecked = true;
								filter_title_start_date_tv.setCompoundDrawables(null, null, null, null);
							}else {
								// Toggles the row's flag and its membership in startDatesTv
								// together, since requestSearch reads the flags and the helpers
								// read the list.
								if (date.isChecked) {
									date.isChecked = false;
									SearchResultProductListActivity.this.startDatesTv.remove(viewItem);
									viewItem.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_square_cr), null);
								}else {
									date.isChecked = true;
									SearchResultProductListActivity.this.startDatesTv.add(viewItem);
									viewItem.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_square_selected), null);
								}
									
								filter_title_start_date_tv.setCompoundDrawables(null, null, SearchFilterCompontent.rightDrawable(mContext, R.drawable.ic_arrow_down_orange), null);	
							}
					}
				}
			});
			
			filter_date_days_lv.addView(convertView);
		}
	}

	
	/**
	 * Works like drawDateFilterView, except that a checked row shows the start-date check mark
	 * rather than a square, and drawing also sets isGenuine from the flags. Because "不限" is drawn
	 * first, a checked genuine entry at index 1 leaves isGenuine as "1".
	 */
	private void drawChengyiFilterView() {
		filter_date_days_lv.removeAllViews();

		chengYisTv.clear();
		for (final Chengyi chengyi : chengYis) {
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.filer_menu_item, null);
			final TextView viewItem = (TextView)convertView.findViewById(R.id.filter_item_tv);
			viewItem.setText(SearchFilterCompontent.getChengyi(chengyi.value));
			
			if (chengyi.value.contains("不限")) {
					chengYiTv = viewItem;
			}
			
			if (chengyi.isChecked) {
				viewItem.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_start_date_selected), null);
				if (!chengyi.value.contains("不限")) {
					isGenuine = "1";
					chengYisTv.add(viewItem);
					filter_title_chengyi_tv.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_arrow_down_orange), null);
				}else{
					isGenuine = "";
				}
			}else {
				viewItem.setCompoundDrawables(null, null, null, null);
			}
			viewItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// If exactly one entry is checked, onlyOneChengyiItemClicked does all the
					// work. Otherwise "不限" clears the genuine entry, and a tap on the genuine row
					// toggles it along with isGenuine.
					if (!onlyOneChengyiItemClicked(viewItem, chengyi)) {
						if (viewItem.getText().toString().contains("不限")) {
							isGenuine = "";
							clearSelectedChengyis();
							
							viewItem.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_start_date_selected), null);
							chengYis.get(0).isChecked = true;
							filter_title_chengyi_tv.setCompoundDrawables(null, null, null, null);
						}else {
							
							if (chengyi.isChecked) {
								isGenuine = "";
								chengyi.isChecked = false;
								SearchResultProductListActivity.this.chengYisTv.remove(viewItem);
								viewItem.setCompoundDrawables(null, null, null, null);
							}else {
								chengyi.isChecked = true;
								isGenuine = "1";
								SearchResultProductListActivity.this.chengYisTv.add(viewItem);
								viewItem.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_start_date_selected), null);
							}
							
							filter_title_chengyi_tv.setCompoundDrawables(null, null, SearchFilterCompontent.rightDrawable(mContext, R.drawable.ic_arrow_down_orange), null);	
						}
					}
				}
			});
			filter_date_days_lv.addView(convertView);
		}
	}
	
	/**
	 * Returns true when it has handled the tap, and only when exactly one entry is checked. With
	 * only "不限" checked, tapping "不限" changes nothing, while tapping the genuine row switches to
	 * it. With only the genuine entry checked, tapping it keeps it checked, while tapping "不限"
	 * clears it and returns false so the caller re-checks "不限".
	 */
	private boolean onlyOneChengyiItemClicked(TextView viewItem,Chengyi chengyi) {
		int isCheckedCount = 0;
		String selectedPosition = "";
		for (int j = 0; j < chengYis.size(); j++) {
			if (chengYis.get(j).isChecked) {
				isCheckedCount++;
				// The index is kept as a string and parsed back later. When the count is 1 it
				// holds that single checked index.
				selectedPosition = ""+j;
			}
		}
		
		if (isCheckedCount == 1) {//选中的只有一个
			int selectedIndex = Integer.parseInt(selectedPosition);
			if (chengYis.get(selectedIndex).value.contains("不限")) { //第一个被选中
				clearSelectedChengyis();
				
				if (viewItem.getText().toString().contains("不限")) {
					isGenuine = "";
					return true;
					//不再做点击操作
				}
				if (!viewItem.getText().toString().contains("不限")) {
					chengYis.get(0).isChecked = false; 
					isGenuine = "1";
					
					
					this.chengYiTv.setCompoundDrawables(null, null, null, null);
					viewItem.setCompoundDrawables(null, null, SearchFilterCompontent.rightDrawable(mContext, R.drawable.ic_start_date_selected), null);
					chengyi.isChecked = true;
					SearchResultProductListActivity.this.chengYisTv.add(viewItem);
					filter_title_chengyi_tv.setCompoundDrawables(null, null, SearchFilterCompontent.rightDrawable(mContext, R.drawable.ic_arrow_down_orange), null);
					return true;
				}
			}else {//第一个没有被选中
				
				clearSelectedChengyis();
				
				if (!viewItem.getText().toString().contains("不限")) {
					isGenuine = "1";
					// Index 1 is the genuine entry, because drawChengyiFilterView draws chengYis
					// in list order.
					chengYis.get(1).isChecked = true;
					this.chengYiTv.setCompoundDrawables(null, null, null, null);
					viewItem.setCompoundDrawables(null, null, SearchFilterCompontent.rightDrawable(mContext, R.drawable.ic_start_date_selected), null);
					chengyi.isChecked = true;
					SearchResultProductListActivity.this.chengYisTv.add(viewItem);
					filter_title_chengyi_tv.setCompoundDrawables(null, null, SearchFilterCompontent.rightDrawable(mContext, R.drawable.ic_arrow_down_orange), null);
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Returns true when it has handled the tap, and only when exactly one entry is checked. From
	 * "不限" alone, a tap on "不限" does nothing and a tap on a date replaces it. From a single date,
	 * a tap on "不限" clears it, a tap on the same date unchecks it and re-checks "不限", and a tap on
	 * a different date adds a second selection.
	 */
	private boolean onlyOneItemClicked(TextView viewItem,StartDate date) {
		int isCheckedCount = 0;
		String selectedPosition = "";
		for (int j = 0; j < startDates.size(); j++) {
			if (startDates.get(j).isChecked) {
				isCheckedCount++;
				selectedPosition = ""+j;
			}
		}
		
		if (isCheckedCount == 1) {//选中的只有一个
			int selectedIndex = Integer.parseInt(selectedPosition);
			if (startDates.get(selectedIndex).value.contains("不限")) { //第一个被选中
				clearSelectedStartDates();
				if (viewItem.getText().toString().contains("不限")) {
					return true;
					//不再做点击操作
				}
				if (!viewItem.getText().toString().contains("不限")) {
					//取消第一个不限的选中状态
					startDates.get(0).isChecked = false; 
					startDateTextView.setCompoundDrawables(null, null, SearchFilterCompontent.rightDrawable(mContext, R.drawable.ic_square_cr), null);
					viewItem.setCompoundDrawables(null, null, SearchFilterCompontent.rightDrawable(mContext, R.drawable.ic_square_selected), null);
					date.isChecked = true;
					SearchResultProductListActivity.this.startDatesTv.add(viewItem);
					filter_title_start_date_tv.setCompoundDrawables(null, null, SearchFilterCompontent.rightDrawable(mContext, R.drawable.ic_arrow_down_orange), null);
					return true;
				}
			}else {//第一个没有被选中
				if (!startDates.get(selectedIndex).value.contains("不限")) {
					//开始时间中有不为不限的，防重复
					String selectedDate = startDatesTv.get(0).getText().toString().replace("天", "");
					String clickStartDate = viewItem.getText().toString().replace("天", "");
					
					Log.e("startDatesTv", selectedDate);
					Log.e("viewItem", clickStartDate);
					
					
					if (viewItem.getText().toString().contains("不限")) {//点击的是不限
						clearSelectedStartDates();
						viewItem.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_square_selected), null);
						startDates.get(0).isChecked = true;
						Log.e("天数", "1");
						
						filter_title_start_date_tv.setCompoundDrawables(null, null, null, null);
						return true;
					}
					// Labels are compared with "天" removed. The same text means the user tapped
					// the already-selected date.
					if (!viewItem.getText().toString().contains("不限") && selectedDate.equals(clickStartDate)) {
						//点击的不是不限，且当前点击的出发时间已经选中,则取消当前选中的时间
						
						viewItem.setCompoundDrawables(null, null, SearchFilterCompontent.rightDrawable(mContext, R.drawable.ic_square_cr), null);
						startDates.get(selectedIndex).isChecked = false; 
						startDates.get(0).isChecked = true;
						
						filter_title_start_date_tv.setCompoundDrawables(null, null, null, null);
						
						startDateTextView.setCompoundDrawables(null, null, SearchFilterCompontent.rightDrawable(mContext, R.drawable.ic_square_selected), null);
						
						Log.e("天数", "2");
						return true;
					}else if (!viewItem.getText().toString().contains("不限") && !selectedDate.equals(clickStartDate)){
						viewItem.setCompoundDrawables(null, null, SearchFilterCompontent.rightDrawable(mContext, R.drawable.ic_square_selected), null);
						date.isChecked = true;
						SearchResultProductListActivity.this.startDatesTv.add(viewItem);
						filter_title_start_date_tv.setCompoundDrawables(null, null, SearchFilterCompontent.rightDrawable(mContext, R.drawable.ic_arrow_down_orange), null);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Unchecks every entry except "不限", whose flag is set by the callers afterwards, and empties
	 * startDatesTv once all its rows are redrawn unchecked.
	 */
	private void clearSelectedStartDates() {
		for (TextView dayTv : startDatesTv) {
			dayTv.setCompoundDrawables(null, null, SearchFilterCompontent.rightDrawable(mContext, R.drawable.ic_square_cr), null);
		}

		for (StartDate day : startDates) {
			if (!day.value.contains("不限")) {
				day.isChecked = false;
			}
		}
		startDatesTv.clear();
	}
	
	/**
	 * Removes the check mark from the genuine rows and their flags, leaving the "不限" flag for the
	 * caller to set.
	 */
	private void clearSelectedChengyis() {
		for (TextView chengyiTv : chengYisTv) {
			chengyiTv.setCompoundDrawables(null, null, null, null);
		}

		for (Chengyi chengyi : chengYis) {
			if (!chengyi.value.contains("不限")) {
				chengyi.isChecked = false;
			}
		}
		chengYisTv.clear();
	}
	
	/**
	 * Each label is the days value followed by "天", so the front entry reads "不限天". The
	 * contains("不限") tests below still match it.
	 */
	private void drawDaysFilterView() {
		filter_date_days_lv.removeAllViews();

		travelDaysTv.clear();
		for (final TravelDays travelDays : leaveDays) {
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.filer_menu_item, null);
			final TextView viewItem = (TextView)convertView.findViewById(R.id.filter_item_tv);
			viewItem.setText(travelDays.days+"天");

			if (travelDays.days.contains("不限")) {
				travelDaysWihoutFilterTv = viewItem;
			}
			
			if (travelDays.isChecked) {
				viewItem.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_square_selected), null);
				if (!travelDays.days.contains("不限")) {
					travelDaysTv.add(viewItem);
					filter_title_travel_days_tv.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_arrow_down_orange), null);
				}
			}else {
				viewItem.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_square_cr), null);
			}
			viewItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// onlyOneDaysItemSelected handles the single-selection cases first. If it
					// returns false, "不限" clears the other rows, and any other row toggles both
					// its flag and its membership in travelDaysTv.
					if(!onlyOneDaysItemSelected(viewItem,travelDays))	{
						if (viewItem.getText().toString().contains("不限")) {
							
							clearSelectedDays();
							
							viewItem.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_square_selected), null);
							leaveDays.get(0).isChecked = true;
							filter_title_travel_days_tv.setCompoundDrawables(null, null, null, null);
						}else {	
							if (travelDays.isChecked) {
								travelDays.isChecked = false;
								SearchResultProductListActivity.this.travelDaysTv.remove(viewItem);
								viewItem.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_square_cr), null);
							}else {
								travelDays.isChecked = true;
								SearchResultProductListActivity.this.travelDaysTv.add(viewItem);
								viewItem.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_square_selected), null);
							}
							filter_title_travel_days_tv.setCompoundDrawables(null, null, SearchFilterCompontent.rightDrawable(mContext, R.drawable.ic_arrow_down_orange), null);	
						}
					}
				}
			});
			filter_date_days_lv.addView(convertView);
		}
	}
	
	/**
	 * Follows the same single-selection rules as onlyOneItemClicked, applied to leaveDays and
	 * travelDaysTv. The second check is a separate if rather than an else, but both branches of
	 * the first check return when "不限" was the checked entry.
	 */
	private boolean onlyOneDaysItemSelected(TextView viewItem, TravelDays days) {
		int isCheckedCount = 0;
		String selectedPosition = "";
		for (int j = 0; j < leaveDays.size(); j++) {
			if (leaveDays.get(j).isChecked) {
				isCheckedCount++;
				selectedPosition = ""+j;
			}
		}
		
		if (isCheckedCount == 1) {//选中的只有一个
			int selectedIndex = Integer.parseInt(selectedPosition);
			if (leaveDays.get(selectedIndex).days.contains("不限")) { //第一个被选中
				clearSelectedDays();
				if (viewItem.getText().toString().contains("不限")) {
					return true;
					//不再做点击操作
				}
				if (!viewItem.getText().toString().contains("不限")) {
					//取消第一个不限的选中状态
					leaveDays.get(0).isChecked = false; 
					travelDaysWihoutFilterTv.setCompoundDrawables(null, null, SearchFilterCompontent.rightDrawable(mContext, R.drawable.ic_square_cr), null);
					viewItem.setCompoundDrawables(null, null, SearchFilterCompontent.rightDrawable(mContext, R.drawable.ic_square_selected), null);
					days.isChecked = true;
					SearchResultProductListActivity.this.travelDaysTv.add(viewItem);
					filter_title_travel_days_tv.setCompoundDrawables(null, null, SearchFilterCompontent.rightDrawable(mContext, R.drawable.ic_arrow_down_orange), null);
					return true;
				}
			}
			
			if (!leaveDays.get(selectedIndex).days.contains("不限")) {
				// The single checked row is at index 0 of travelDaysTv, because drawDaysFilterView
				// rebuilt the list from the flags.
				String selectedDays = travelDaysTv.get(0).getText().toString().replace("天", "");
				String clickDays = viewItem.getText().toString().replace("天", "");
				
				Log.e("startDatesTv", selectedDays);
				Log.e("viewItem", clickDays);
				
				if (viewItem.getText().toString().contains("不限")) {//点击的是不限
					clearSelectedDays();
					viewItem.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_square_selected), null);
					leaveDays.get(0).isChecked = true;
					filter_title_travel_days_tv.setCompoundDrawables(null, null, null, null);
					Log.e("天数", "1");
					return true;
				}
				
				if (!viewItem.getText().toString().contains("不限") && selectedDays.equals(clickDays)) {
					viewItem.setCompoundDrawables(null, null, SearchFilterCompontent.rightDrawable(mContext, R.drawable.ic_square_cr), null);
					leaveDays.get(selectedIndex).isChecked = false; 
					leaveDays.get(0).isChecked = true;
					travelDaysWihoutFilterTv.setCompoundDrawables(null, null, SearchFilterCompontent.rightDrawable(mContext, R.drawable.ic_square_selected), null);
					
					filter_title_travel_days_tv.setCompoundDrawables(null, null, null, null);
					Log.e("天数", "2");
					return true;
				}else if (!viewItem.getText().toString().contains("不限") && !selectedDays.equals(clickDays)){
					viewItem.setCompoundDrawables(null, null, SearchFilterCompontent.rightDrawable(mContext, R.drawable.ic_square_selected), null);
					days.isChecked = true;
					SearchResultProductListActivity.this.travelDaysTv.add(viewItem);
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Unchecks every travel-day entry except "不限" and empties travelDaysTv, leaving the caller to
	 * re-check "不限".
	 */
	private void clearSelectedDays() {
		for (TextView dayTv : travelDaysTv) {
			dayTv.setCompoundDrawables(null, null, rightDrawable(mContext, R.drawable.ic_square_cr), null);
		}
		
		for (TravelDays day : leaveDays) {
			if (!day.days.contains("不限")) {
				day.isChecked = false;
			}
		}
		
		travelDaysTv.clear();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
		Intent intent = new Intent(mContext, SearchMainActivity.class);
		startActivity(intent);
	}
	
	/**
	 * A single listener shared by every clickable control. The branches are separate ifs on
	 * v.getId(). Opening any panel hides the others and resets their header arrows, so at most one
	 * panel is open at a time.
	 */
	private OnClickListener myListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The footer text and the floating button both jump to the first row and hide the
			// button.
			if (R.id.show_all_tv == v.getId() || R.id.search_top_iv == v.getId()) {
				listview.setSelection(0);
				search_top_iv.setVisibility(View.GONE);
			}
			
			if (v.getId() == R.id.line_filter_title_type_ll) {
				if (line_type_filter_ll.getVisibility() == View.GONE) {
					line_type_filter_ll.setVisibility(View.VISIBLE);
					filter_blank_tv.setVisibility(View.VISIBLE);
					triangle_iv.setVisibility(View.VISIBLE);
					// The triangle's width sets where its indicator appears. With trianglePosition
					// 360, this panel uses 1080, the port panel 360 and the filter panel 1800.
					params.width = trianglePosition * 3;
					triangle_iv.setLayoutParams(params);
					line_type_tv.setCompoundDrawables(null, null, rightDrawable(mContext,R.drawable.ic_arrow_up), null);
				}else {
					triangle_iv.setVisibility(View.GONE);
					line_type_filter_ll.setVisibility(View.GONE);
					filter_blank_tv.setVisibility(View.GONE);
					line_type_tv.setCompoundDrawables(null, null, rightDrawable(mContext,R.drawable.ic_arrow_down), null);
				}
				no_result_ll.setVisibility(View.GONE);
				scrollView.setVisibility(View.GONE);
				filter_condition_layout.setVisibility(View.GONE);
				leave_port_tv.setCompoundDrawables(null, null, rightDrawable(mContext,R.drawable.ic_arrow_down), null);
				filter_tv.setCompoundDrawables(rightDrawable(mContext,R.drawable.ic_filter), null, rightDrawable(mContext,R.drawable.ic_arrow_down), null);
			}
			
			if (v.getId() == R.id.leave_filter_title_port_ll) {
				if (scrollView.getVisibility() == View.GONE) {
					scrollView.setVisibility(View.VISIBLE);
					filter_blank_tv.setVisibility(View.VISIBLE);
					triangle_iv.setVisibility(View.VISIBLE);
					params.width = trianglePosition * 1;
					triangle_iv.setLayoutParams(params);
					leave_port_tv.setCompoundDrawables(null, null, rightDrawable(mContext,R.drawable.ic_arrow_up), null);
				}else {
					triangle_iv.setVisibility(View.GONE);
					filter_blank_tv.setVisibility(View.GONE);
					scrollView.setVisibility(View.GONE);
					leave_port_tv.setCompoundDrawables(null, null, rightDrawable(mContext,R.drawable.ic_arrow_down), null);
				}
				line_type_filter_ll.setVisibility(View.GONE);
				filter_condition_layout.setVisibility(View.GONE);
				no_result_ll.setVisibility(View.GONE);
				line_type_tv.setCompoundDrawables(null, null, rightDrawable(mContext,R.drawable.ic_arrow_down), null);
				filter_tv.setCompoundDrawables(rightDrawable(mContext,R.drawable.ic_filter), null, rightDrawable(mContext,R.drawable.ic_arrow_down), null);
				
				// The port rows are redrawn on each toggle, so the highlight follows
				// selectedLeavePortPosition.
				setLeavePortView();
			}
			
			// Each line-type option sets prop, resets curPage and searches again, then moves the
			// check mark and select color to itself and closes the panel.
			if (v.getId() == R.id.line_type_no_filter_tv) {
				line_type_tv.setText("线路类型");
				curPage = 1;
				prop = 9;
				requestSearch(1);
				isFromFilter = true;
				triangle_iv.setVisibility(View.GONE);
				line_type_filter_ll.setVisibility(View.GONE);
				filter_blank_tv.setVisibility(View.GONE);
				free_travel_filter.setCompoundDrawables(null, null, null, null);
				team_group_filter.setCompoundDrawables(null, null, null, null);
				team_group_filter.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
				
				free_travel_filter.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
				line_type_no_filter.setTextColor(mContext.getResources().getColor(R.color.theme_text_select_color));
				
				line_type_no_filter.setCompoundDrawables(null, null, rightDrawable(mContext,R.drawable.ic_start_date_selected), null);
				line_type_tv.setCompoundDrawables(null, null, rightDrawable(mContext,R.drawable.ic_arrow_down), null);
			}
			
			if (v.getId() == R.id.team_group_filter_tv) {
				prop = 1;
				curPage = 1;
				isFromFilter = true;
				requestSearch(1);
				line_type_tv.setText("跟团游");
				line_type_filter_ll.setVisibility(View.GONE);
				filter_blank_tv.setVisibility(View.GONE);
				line_type_tv.setCompoundDrawables(null, null, rightDrawable(mContext,R.drawable.ic_arrow_down), null);
				free_travel_filter.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
				line_type_no_filter.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
				team_group_filter.setTextColor(mContext.getResources().getColor(R.color.theme_text_select_color));
				
				triangle_iv.setVisibility(View.GONE);
				free_travel_filter.setCompoundDrawables(null, null, null, null);
				line_type_no_filter.setCompoundDrawables(null, null, null, null);
				team_group_filter.setCompoundDrawables(null, null, rightDrawable(mContext,R.drawable.ic_start_date_selected), null);
				
			}
			
			if (R.id.free_travel_filter_tv == v.getId()) {
				prop = 3;
				curPage = 1;
				isFromFilter = true;
				requestSearch(1);
				line_type_tv.setText("自由行");
				line_type_filter_ll.setVisibility(View.GONE);
				filter_blank_tv.setVisibility(View.GONE);
				line_type_tv.setCompoundDrawables(null, null, rightDrawable(mContext,R.drawable.ic_arrow_down), null);
				team_group_filter.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
				free_travel_filter.setTextColor(mContext.getResources().getColor(R.color.theme_text_select_color));
				line_type_no_filter.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
				
				triangle_iv.setVisibility(View.GONE);
				team_group_filter.setCompoundDrawables(null, null, null, null);
				line_type_no_filter.setCompoundDrawables(null, null, null, null);
				free_travel_filter.setCompoundDrawables(null, null, rightDrawable(mContext,R.drawable.ic_start_date_selected), null);
			}
			 
			// Toggles the filter panel. On first use, the travel-days list is drawn so the panel
			// does not open empty.
			if (R.id.filter_title_ll == v.getId()) {
				if (filter_condition_layout.getVisibility() == View.GONE) {
					filter_condition_layout.setVisibility(View.VISIBLE);
					filter_blank_tv.setVisibility(View.VISIBLE);
					triangle_iv.setVisibility(View.VISIBLE);
					params.width = trianglePosition * 5;
					triangle_iv.setLayoutParams(params);
					
					filter_tv.setCompoundDrawables(rightDrawable(mContext,R.drawable.ic_filter), null, rightDrawable(mContext,R.drawable.ic_arrow_up), null);
				}else {
					triangle_iv.setVisibility(View.GONE);
					filter_blank_tv.setVisibility(View.GONE);
					filter_condition_layout.setVisibility(View.GONE);
					filter_tv.setCompoundDrawables(rightDrawable(mContext,R.drawable.ic_filter), null, rightDrawable(mContext,R.drawable.ic_arrow_down), null);
				}
				
				scrollView.setVisibility(View.GONE);
				line_type_filter_ll.setVisibility(View.GONE);
				no_result_ll.setVisibility(View.GONE);
				if (isFirstOpen) {
					drawDaysFilterView();
					filter_date_days_sv.setVisibility(View.VISIBLE);
				}
				leave_port_tv.setCompoundDrawables(null, null, rightDrawable(mContext,R.drawable.ic_arrow_down), null);
				line_type_tv.setCompoundDrawables(null, null, rightDrawable(mContext,R.drawable.ic_arrow_down), null);
				
			}
			
			// Each tab highlights itself and redraws the shared list area with its own options.
			// The price tab shows the radio group instead.
			if (R.id.filter_title_travel_days_tv == v.getId()) {
				filter_title_travel_days_tv.setBackgroundColor(getResources().getColor(R.color.theme_bg_tag_color));
				filter_title_start_date_tv.setBackgroundColor(getResources().getColor(R.color.self_light_color));
				filter_title_price_tv.setBackgroundColor(getResources().getColor(R.color.self_light_color));
				filter_title_chengyi_tv.setBackgroundColor(getResources().getColor(R.color.self_light_color));
				filter_price_rg.setVisibility(View.GONE);
				filter_date_days_sv.setVisibility(View.VISIBLE);
				isFirstOpen = false;
				drawDaysFilterView();
				filter_title_travel_days_tv.setTextColor(mContext.getResources().getColor(R.color.theme_text_select_color));
				filter_title_start_date_tv.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
				filter_title_price_tv.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
				filter_title_chengyi_tv.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
				
			}
			
			if (R.id.filter_title_start_date_tv == v.getId()) {
				filter_title_travel_days_tv.setBackgroundColor(getResources().getColor(R.color.self_light_color));
				filter_title_start_date_tv.setBackgroundColor(getResources().getColor(R.color.theme_bg_tag_color));
				filter_title_price_tv.setBackgroundColor(getResources().getColor(R.color.self_light_color));
				filter_title_chengyi_tv.setBackgroundColor(getResources().getColor(R.color.self_light_color));
				filter_price_rg.setVisibility(View.GONE);
				filter_date_days_sv.setVisibility(View.VISIBLE);
				drawDateFilterView();
				isFirstOpen = false;
				filter_title_price_tv.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
				filter_title_start_date_tv.setTextColor(mContext.getResources().getColor(R.color.theme_text_select_color));
				filter_title_travel_days_tv.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
				filter_title_chengyi_tv.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
			}
			if (R.id.filter_title_price_tv == v.getId()) {
				
				filter_title_travel_days_tv.setBackgroundColor(getResources().getColor(R.color.self_light_color));
				filter_title_start_date_tv.setBackgroundColor(getResources().getColor(R.color.self_light_color));
				filter_title_price_tv.setBackgroundColor(getResources().getColor(R.color.theme_bg_tag_color));
				filter_title_chengyi_tv.setBackgroundColor(getResources().getColor(R.color.self_light_color));
				
				filter_title_price_tv.setTextColor(mContext.getResources().getColor(R.color.theme_text_select_color));
				filter_title_start_date_tv.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
				filter_title_travel_days_tv.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
				filter_title_chengyi_tv.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
				
				
				filter_price_rg.setVisibility(View.VISIBLE);
				filter_date_days_sv.setVisibility(View.GONE);
				isFirstOpen = false;
			}
			
			
			if (R.id.filter_title_chengyi_tv == v.getId()) {
				
				filter_title_travel_days_tv.setBackgroundColor(getResources().getColor(R.color.self_light_color));
				filter_title_start_date_tv.setBackgroundColor(getResources().getColor(R.color.self_light_color));
				filter_title_price_tv.setBackgroundColor(getResources().getColor(R.color.self_light_color));
				filter_title_chengyi_tv.setBackgroundColor(getResources().getColor(R.color.theme_bg_tag_color));
				filter_price_rg.setVisibility(View.GONE);
				filter_date_days_sv.setVisibility(View.VISIBLE);
				drawChengyiFilterView();
				isFirstOpen = false;
				filter_title_price_tv.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
				filter_title_start_date_tv.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
				filter_title_travel_days_tv.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
				filter_title_chengyi_tv.setTextColor(mContext.getResources().getColor(R.color.theme_text_select_color));
			}
			// Applies the whole filter state: port, line type, price, days, dates and genuine tag
			// are all read from fields when requestSearch builds the body.
			if (R.id.filter_ok_tv == v.getId()) {
				triangle_iv.setVisibility(View.GONE);
				curPage = 1;
				isFromFilter = true;
				filter_condition_layout.setVisibility(View.GONE);
				requestSearch(curPage);
				filter_blank_tv.setVisibility(View.GONE);
				filter_tv.setCompoundDrawables(rightDrawable(mContext,R.drawable.ic_filter), null, rightDrawable(mContext,R.drawable.ic_arrow_down), null);
			}
			
			// Reset only restores defaults on screen and in the fields. The list keeps its current
			// results until filter_ok_tv is tapped.
			if (R.id.filter_reset_tv == v.getId()) {
				resetFilterController();
			}
			
			// The blank overlay closes every panel and sets every header arrow back to down.
			if (R.id.filter_blank_tv == v.getId()) {
				triangle_iv.setVisibility(View.GONE);
				filter_blank_tv.setVisibility(View.GONE);
				filter_condition_layout.setVisibility(View.GONE);
				line_type_filter_ll.setVisibility(View.GONE);
				scrollView.setVisibility(View.GONE);
				
				leave_port_tv.setCompoundDrawables(null, null, rightDrawable(mContext,R.drawable.ic_arrow_down), null);
				filter_tv.setCompoundDrawables(rightDrawable(mContext,R.drawable.ic_filter), null, rightDrawable(mContext,R.drawable.ic_arrow_down), null);
				line_type_tv.setCompoundDrawables(null, null, rightDrawable(mContext,R.drawable.ic_arrow_down), null);
			}
		}
	};

	@Override
	public void onLoadMore() {
		Log.e("总共的page",totalPage+"");
		if (curPage < totalPage) {
			Log.e("请求页码", curPage+1+"");
			curPage ++ ;
			int pageIndex = 0;
			if (curPage > 1) {
				pageIndex = (curPage -1 ) * 10 + 1;
			}
			requestSearch(pageIndex);
		}else {
			listview.setPullLoadEnable(false);
		}
	}

	/**
	 * Called at the end of getRefreshDate to stop both list indicators.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
		
	}
	
}
