/*
 * Builds an itinerary screen from one GroupTravel: a card for each entry of travelAbDetails, a
 * grid of edition names with the current edition's index passed in, and a grid of start dates that
 * can fold to its first 12 entries. With exactly one edition, the title, edition grid and date
 * header are hidden. Otherwise, tapping an edition requests that edition through QQTravelProxy,
 * and the reply rebuilds the day cards, the day count and both grids. setHideViewShow must run
 * before updateTravelDatesGridView, because it fills maxTravelStartDates and minTravelStartDates,
 * which the grid reads. The fold toggle keeps its state only in its label text.
 */
package com.qq.travel.client.specialsale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.travel.base.entity.ProductDetailEntity;
import com.qq.travel.base.entity.ProductDetailEntity.GroupTravel;
import com.qq.travel.base.entity.ProductDetailEntity.TravelAbDetail;
import com.qq.travel.client.R;
import com.qq.travel.client.adapater.GridViewAdapater;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.widget.gridview.XGridView;

import java.util.List;

/**
 * Fragment showing one edition of a group itinerary: an edition picker, a grid of start dates that
 * folds to 12 entries, and one card per day. All its data comes through the constructor, which
 * keeps it in the arguments for a rebuilt fragment.
 */
@SuppressLint("ValidFragment")
public class AbTravelDetailView extends Fragment{
	
	private TextView travel_team_title;
	private XGridView travel_version_gv;
	private TextView travel_detail_days_tv;
	private RelativeLayout travle_detail_rl;
	private LinearLayout travle_header_hide_ll;
	private XGridView travel_detail_line_date_gv;
	private TextView travel_header_hide_title_tv;
	private LinearLayout travel_deatil_day_desc_lv;
	
	/**
	 * Comes from the constructor, or from getActivity() when the fragment is rebuilt; every
	 * inflater and resource lookup below goes through it.
	 */
	private Activity activity;
	/**
	 * Position of editionName in editionNameList, or -1 when it is absent; it reaches the edition
	 * adapter as a string.
	 */
	private int index;
	private String lineId;
	private String lineDate;
	private GridViewAdapater gridViewAdapater;
	private GridViewAdapater lineDateGridViewAdapater;
	/**
	 * Always the full date list last passed to setHideViewShow.
	 */
	private List<String> maxTravelStartDates;
	/**
	 * First 12 dates, as a subList view backed by the full list; only set when that list has at
	 * least 12 entries, otherwise it keeps any earlier value.
	 */
	private List<String> minTravelStartDates;
	private ProductDetailEntity.GroupTravel  travelDayDescriptions;
	
	/** The system rebuilds the fragment through this one; onCreateView then reads the arguments. */
	public AbTravelDetailView() {
	}

	/**
	 * The GroupTravel and its lists are kept by reference. initalView reads travelAbDetails and
	 * editionNameList straight away, so neither may be null. They go in the arguments too.
	 */
	public AbTravelDetailView(Activity activity, ProductDetailEntity.GroupTravel travelDayDescriptions, String lineId, String lineDate) {
		this.travelDayDescriptions = travelDayDescriptions;
		this.activity = activity;
		this.lineDate = lineDate;
		this.lineId = lineId;
		Bundle args = new Bundle();
		args.putSerializable("travelDayDescriptions", travelDayDescriptions);
		args.putString("lineId", lineId);
		args.putString("lineDate", lineDate);
		setArguments(args);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null here means the no-arg constructor built this instance, so every value is read
		// back from the Bundle the other constructor stored.
		if (travelDayDescriptions == null) {
			activity = getActivity();
			travelDayDescriptions = (GroupTravel) getArguments().getSerializable("travelDayDescriptions");
			lineId = getArguments().getString("lineId");
			lineDate = getArguments().getString("lineDate");
		}
		View rootView = inflater.inflate(R.layout.productdetail_travel, container, false);
		initalView(rootView);
		return rootView;
	}

 
	private void initalView(View productContainer) {
		travel_team_title = (TextView) productContainer.findViewById(R.id.travel_team_title);
		travel_version_gv = (XGridView) productContainer.findViewById(R.id.travel_version_gv);
		travle_detail_rl =  (RelativeLayout) productContainer.findViewById(R.id.travle_detail_rl);
		travel_detail_days_tv = (TextView) productContainer.findViewById(R.id.travel_detail_days_tv);
		travel_detail_line_date_gv = (XGridView) productContainer.findViewById(R.id.travel_detail_line_date_gv);
		travel_header_hide_title_tv = (TextView) productContainer.findViewById(R.id.travel_header_hide_title_tv);
		travel_deatil_day_desc_lv = (LinearLayout) productContainer.findViewById(R.id.travel_deatil_day_desc_lv);
		travle_header_hide_ll = (LinearLayout) productContainer.findViewById(R.id.travle_header_hide_ll);
		
		// One card per day, added in list order below any views the layout already holds.
		for (int i = 0;i < travelDayDescriptions.travelAbDetails.size();i++) {
			View descView = getItemView(travelDayDescriptions.travelAbDetails.get(i));
			travel_deatil_day_desc_lv.addView(descView);
		}
		// indexOf gives -1 if editionName is not in the list, and that -1 is passed on unchanged.
		index = travelDayDescriptions.editionNameList.indexOf(travelDayDescriptions.editionName);
		initalValue();
	}

	private void initalValue() {
		
		// 拼好行程的文字显示
		travel_team_title.setText("本线路是以A行程作为参考行程，不同团期对应行程会有所不同，请注意选择".replace("A", travelDayDescriptions.editionName));
		//只有一个按钮 隐藏 的 样式布局
		if (travelDayDescriptions.editionNameList.size() == 1) {
			// The title text is set before this check, so it is filled even though it is hidden
			// here.
			travel_team_title.setVisibility(View.GONE);
			travel_version_gv.setVisibility(View.GONE);
			travle_detail_rl.setVisibility(View.GONE);
			travle_header_hide_ll.setVisibility(View.GONE);
			
		}else {
			// updata团期头
			Log.e("团期天数", "" + travelDayDescriptions.travelStartDates.size());
			// Fills maxTravelStartDates and minTravelStartDates, which the next lines pick from.
			setHideViewShow(travelDayDescriptions.travelStartDates);
			// Example: with 20 dates the grid starts on the first 12, and with 8 dates it shows
			// all 8.
			if (travelDayDescriptions.travelStartDates.size() > 12) {
				//对团期进行缩小
				updateTravelDatesGridView(minTravelStartDates);
			}else {
				updateTravelDatesGridView(maxTravelStartDates);
			}
			travel_detail_days_tv.setText(travelDayDescriptions.travelDayCount);
			//版本介绍
			gridViewAdapater = new GridViewAdapater(activity, travelDayDescriptions.editionNameList, R.layout.gridview_item, "行程", R.id.product_grid_item_delete, ""+index);					
			// The edition adapter's last argument is the index of editionName in the list.
			travel_version_gv.setAdapter(gridViewAdapater);
			travel_version_gv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					String travelDetailName = (String) parent.getItemAtPosition(position);
					// Shows the current day count straight away; the reply overwrites it with the
					// new edition's count.
					travel_detail_days_tv.setText(travelDayDescriptions.travelDayCount);
					//去穿真相行的参数，服务端数据
					ProductDetailEntity.AbTravelDetailRequestBody travelDetailRequest = new ProductDetailEntity.AbTravelDetailRequestBody();
					travelDetailRequest.lineDate = lineDate;
					// Integer.parseInt throws NumberFormatException if lineId is not a decimal
					// number, and no request is sent.
					travelDetailRequest.lineId = Integer.parseInt(lineId);
					// editionIdList is read at the tapped position, so it must run parallel to
					// editionNameList.
					travelDetailRequest.travelVersion = travelDayDescriptions.editionIdList.get(position);
					
					QQTravelProxy.getInstance().getAbTravelDetailByVersion(travelDetailRequest, new RequestCallback() {
						@Override
						public void onSuccess(Object obj) {//成功获取到数据
							ProductDetailEntity.GroupTravel resultTravel = (GroupTravel) obj;
							
							// Clears the previous edition's cards so the new ones replace them
							// instead of piling up.
							travel_deatil_day_desc_lv.removeAllViews();
							for (int i = 0;i < resultTravel.travelAbDetails.size();i++) {
								View descView = getItemView(resultTravel.travelAbDetails.get(i));
								travel_deatil_day_desc_lv.addView(descView);
							}
							travel_detail_days_tv.setText(resultTravel.travelDayCount);
							// editionNameList still comes from the original data, and only the
							// selected position changes to the tapped one.
							gridViewAdapater = new GridViewAdapater(activity, travelDayDescriptions.editionNameList, R.layout.gridview_item, "行程", R.id.product_grid_item_delete, ""+position);					
							travel_version_gv.setAdapter(gridViewAdapater);
							setHideViewShow(resultTravel.travelStartDates);
							// The label and icon are set here because the grid is being reset.
							// Example: 15 dates fold to 12 and show the 展开 label with nav_up,
							// while 9 dates show in full with 收起.
							if (resultTravel.travelStartDates.size() > 12 ) {
								updateTravelDatesGridView(minTravelStartDates);
								travel_header_hide_title_tv.setText("展开");
								Drawable shouqiDraw= activity.getResources().getDrawable(R.drawable.nav_up);  
								// setCompoundDrawables draws with the bounds already on the
								// drawable, so the bounds must be set first.
								shouqiDraw.setBounds(0, 0, shouqiDraw.getMinimumWidth(), shouqiDraw.getMinimumHeight()); 
								travel_header_hide_title_tv.setCompoundDrawables(null, null, shouqiDraw, null);
							}else {
								updateTravelDatesGridView(resultTravel.travelStartDates);
								travel_header_hide_title_tv.setText("收起");
								Drawable shouqiDraw= activity.getResources().getDrawable(R.drawable.product_xiala);  
								shouqiDraw.setBounds(0, 0, shouqiDraw.getMinimumWidth(), shouqiDraw.getMinimumHeight()); 
								travel_header_hide_title_tv.setCompoundDrawables(null, null, shouqiDraw, null);
							}
						}
						// Failure and error replies change nothing, so the previous edition stays
						// on screen.
						@Override
						public void onFailure(String error) {
						}
						@Override
						public void onError(Object obj) {
						}
					});
				}
			});
			travel_version_gv.setSelector(R.drawable.selector_grid_bg_without_shadow);
		}
		//行程的这两个表示的切换 事件的切换
		travel_header_hide_title_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			//展开事件的切换	
				if (travel_header_hide_title_tv.getText().toString().equals("展开")) {
					Drawable shouqiDraw= activity.getResources().getDrawable(R.drawable.product_xiala);  
					shouqiDraw.setBounds(0, 0, shouqiDraw.getMinimumWidth(), shouqiDraw.getMinimumHeight()); 
					travel_header_hide_title_tv.setCompoundDrawables(null, null, shouqiDraw, null);
					travel_header_hide_title_tv.setText("收起");
					// Shows every date, including those past the twelfth.
					updateTravelDatesGridView(maxTravelStartDates);
				}else {
					Drawable shouqiDraw= activity.getResources().getDrawable(R.drawable.nav_up);  
					shouqiDraw.setBounds(0, 0, shouqiDraw.getMinimumWidth(), shouqiDraw.getMinimumHeight()); 
					travel_header_hide_title_tv.setCompoundDrawables(null, null, shouqiDraw, null);
					travel_header_hide_title_tv.setText("展开");
					// No minimum height is kept, so the grid shrinks to the 12 dates.
					travel_detail_line_date_gv.setMinimumHeight(0);
					updateTravelDatesGridView(minTravelStartDates);
				}
			}
		});
	}

	/**
	 * Builds a new adapter on each call rather than changing the list the old one holds.
	 */
	private void updateTravelDatesGridView(List<String> travelStartDates) {
		lineDateGridViewAdapater = new GridViewAdapater(activity,travelStartDates , R.layout.gridview_date_show, "", R.id.invoice_type_tv,"");
		travel_detail_line_date_gv.setAdapter(lineDateGridViewAdapater);
	}

	private void setHideViewShow(List<String> travelStartDates) {
		// Example: 8 dates hide the header and leave minTravelStartDates unchanged, while 30 dates
		// show it and take a view of the first 12.
		if (travelStartDates.size() < 12) {
			travle_header_hide_ll.setVisibility(View.GONE);
			maxTravelStartDates = travelStartDates;
		}else {
			travle_header_hide_ll.setVisibility(View.VISIBLE);
			maxTravelStartDates = travelStartDates;
			minTravelStartDates = travelStartDates.subList(0, 12);
		}
	}
	
	//拼接字符串的 数据显示 项
	private View getItemView(final TravelAbDetail travelAbDetail) {
		// Inflated with a null parent, so the card's root layout parameters are not resolved until
		// it is added to the day list.
		LayoutInflater lf = activity.getLayoutInflater();
		View dayDetailView = lf.inflate(R.layout.productdetail_travel_day_describe, null, false);
		TextView day_num_tv = (TextView) dayDetailView.findViewById(R.id.day_num_tv);
		TextView day_travle_way_tv = (TextView) dayDetailView.findViewById(R.id.day_travle_way_tv);
		TextView day_detial_time_tv = (TextView) dayDetailView.findViewById(R.id.day_detial_time_tv);
		final TextView trave_detial_desc_tv = (TextView) dayDetailView.findViewById(R.id.trave_detial_desc_tv);
		TextView trave_morning_food_tv = (TextView) dayDetailView.findViewById(R.id.trave_morning_food_tv);
		TextView trave_house_detail_tv = (TextView) dayDetailView.findViewById(R.id.trave_house_detail_tv);
		//这个是整个的布局
		LinearLayout travel_detail_hide_ll = (LinearLayout) dayDetailView.findViewById(R.id.travel_detail_hide_ll);
		final TextView travel_detail_hide_tv = (TextView) dayDetailView.findViewById(R.id.travel_detail_hide_tv);
		final ImageView travel_detail_hide_image = (ImageView)dayDetailView.findViewById(R.id.travel_detail_hide_image);
		//这个是自动切换变化的
		final LinearLayout food_shop_hote_ll = (LinearLayout)dayDetailView.findViewById(R.id.food_shop_hote_ll);
		// Tapping the card's footer toggles the meal and hotel block. Open lifts the description's
		// line limit, and closed caps it at 3 lines.
		travel_detail_hide_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current state is read from the block's visibility, so the card needs no
				// extra field.
				if (food_shop_hote_ll.getVisibility() == View.GONE) {
					food_shop_hote_ll.setVisibility(View.VISIBLE);
					travel_detail_hide_tv.setText(activity.getResources().getString(R.string.gray_down_string));
					travel_detail_hide_image.setImageDrawable(activity.getResources().getDrawable(R.drawable.product_xiala));
					trave_detial_desc_tv.setMaxLines(Integer.MAX_VALUE);
				}else {
					food_shop_hote_ll.setVisibility(View.GONE);
					travel_detail_hide_tv.setText(activity.getResources().getString(R.string.gray_pro_string));
					travel_detail_hide_image.setImageDrawable(activity.getResources().getDrawable(R.drawable.nav_up));
					trave_detial_desc_tv.setMaxLines(3);
				}
			}
		});
		day_num_tv.setText("Day " + travelAbDetail.dayNo);
		// img 标签的 src 是 drawable 资源 ID
		ImageGetter imgGetter = new ImageGetter() {
	            @Override
	            public Drawable getDrawable(String source) {
	            	int flagId = Integer.parseInt(source); 
	            	Drawable drawable = activity.getResources().getDrawable(flagId);
	            	drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
	                        drawable.getIntrinsicHeight());
	                return drawable;
	            }
	        };
	        // The resource ID is written into src as decimal text, which is the form the getter
	        // above parses.
	        String img = " <img src='" + R.drawable.product_hangban + "'/> ";
	        String trans = " <img src='" + R.drawable.product_qiche + "'/> ";
	    // Replaces every occurrence of the two transport words in the title with an inline icon.
	    String travelWay = travelAbDetail.travelTitle.replace("飞机",img).replace("汽车", trans);
	    day_travle_way_tv.setText(Html.fromHtml(travelWay,imgGetter,null));
		day_detial_time_tv.setText(travelAbDetail.detailTime);
		// The day description is HTML, rendered without an image getter.
		trave_detial_desc_tv.setText(Html.fromHtml(travelAbDetail.travelDetail));
		trave_morning_food_tv.setText(travelAbDetail.food);
		trave_house_detail_tv.setText(travelAbDetail.hotel);
		return dayDetailView;
	}
	
}
