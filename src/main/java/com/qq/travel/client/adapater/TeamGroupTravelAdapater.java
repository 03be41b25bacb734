/*
 * Renders a day-by-day itinerary list, one row per day. Each row shows "Day n" and the travel
 * title with two travel words turned into inline images. It also shows the time, an HTML
 * description, the meals and the hotel. The shopping block is visible only when hasShopping is
 * true. Views are cached in a ViewHolder kept in each row's tag.
 */
package com.qq.travel.client.adapater;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normenex.R;
import com.qq.travel.base.entity.ProductDetailEntity;

import java.util.List;

public class TeamGroupTravelAdapater extends BaseAdapter {
	private List<ProductDetailEntity.TravelAbDetail> travelAbDetails;
	private ViewPager pager;
    boolean[] open=null;
	public TeamGroupTravelAdapater(boolean[] open,ViewPager	pager,Activity activity,List<ProductDetailEntity.TravelAbDetail> travelAbDetails){
		this.activity=activity;
		this.travelAbDetails=travelAbDetails;
		this.pager=pager;
		this.open=open;
	}
	
	@Override
	public int getCount() {
		return travelAbDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return travelAbDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Provides both the layout inflater and the resources used to load the inline icons.
	 */
	private Activity activity;
	@Override
	public View getView(final int position, View itemView, ViewGroup parent) {
		ViewHolder holder = null; 
		
		if(itemView==null){
			holder=new ViewHolder();
			// Inflated with no parent the first time, after which the row and its holder are
			// reused.
			itemView=activity.getLayoutInflater().inflate(R.layout.group_travel_detail_item, null);
			
			holder.day_num_tv=(TextView) itemView.findViewById(R.id.day_num_tv);
			holder.day_travle_way_tv=(TextView) itemView.findViewById(R.id.day_travle_way_tv);
			holder.day_detial_time_tv=(TextView) itemView.findViewById(R.id.day_detial_time_tv);
			holder.trave_detial_desc_tv=(TextView) itemView.findViewById(R.id.trave_detial_desc_tv);
			holder.trave_morning_food_tv=(TextView) itemView.findViewById(R.id.trave_morning_food_tv);
			holder.trave_house_detail_tv=(TextView) itemView.findViewById(R.id.trave_house_detail_tv);
			holder.travel_detail_hide_ll=(LinearLayout) itemView.findViewById(R.id.travel_detail_hide_ll);
			holder.travel_detail_hide_tv=(TextView) itemView.findViewById(R.id.travel_detail_hide_tv);
			holder.travel_detail_hide_image=(ImageView) itemView.findViewById(R.id.travel_detail_hide_image);
			holder.food_shop_hote_ll=(LinearLayout) itemView.findViewById(R.id.food_shop_hote_ll);
			holder.trave_shopping_name_tv=(TextView) itemView.findViewById(R.id.trave_shopping_name_tv);
			holder.trave_shopping_detail_tv=(TextView) itemView.findViewById(R.id.trave_shopping_detail_tv);
			holder.trave_shopping_time_tv=(TextView) itemView.findViewById(R.id.trave_shopping_time_tv);
			holder.trave_shopping_title_tv=(TextView) itemView.findViewById(R.id.trave_shopping_title_tv);
			
			itemView.setTag(holder); 
			
		}else{
			holder =(ViewHolder) itemView.getTag();
		}
		final ProductDetailEntity.TravelAbDetail travelAbDetail=(ProductDetailEntity.TravelAbDetail) getItem(position);
		
		// For a dayNo of 3 the label reads "Day 3".
		holder.day_num_tv.setText("Day "+travelAbDetail.dayNo);
		// 交通方式文字替换为图标,img 的 src 是 drawable 资源 id,由 ImageGetter 解析
		String travelWay=travelAbDetail.travelTitle.replace("飞机","<img src='2130837788'/>").replace("汽车","<img src='2130837785'/>");
		// Parses each img src back to an int and loads that drawable from the activity's
		// resources. It sets the bounds to the intrinsic size so the image takes up space in the
		// text. A src that is not numeric makes Integer.parseInt throw NumberFormatException.
		Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
            	
                int id = Integer.parseInt(source);
                Drawable drawable = null;
            	drawable= activity.getResources().getDrawable(id);
                drawable.setBounds(0, 0,drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };
        
        
		// Html.fromHtml calls the getter once for each img tag in the text.
		holder.day_travle_way_tv.setText(Html.fromHtml(travelWay,imgGetter,null));
		holder.day_detial_time_tv.setText(travelAbDetail.detailTime);
		holder.trave_detial_desc_tv.setText(Html.fromHtml(travelAbDetail.travelDetail));
		holder.trave_morning_food_tv.setText(travelAbDetail.food);
		holder.trave_house_detail_tv.setText(travelAbDetail.hotel);
		// All four shopping views are hidden first, so a recycled row from a shopping day does not
		// keep them visible for a day without shopping.
		holder.trave_shopping_name_tv.setVisibility(View.GONE);
		holder.trave_shopping_detail_tv.setVisibility(View.GONE);
		holder.trave_shopping_time_tv.setVisibility(View.GONE);
		holder.trave_shopping_title_tv.setVisibility(View.GONE);
		if(travelAbDetail.hasShopping){
			holder.trave_shopping_title_tv.setVisibility(View.VISIBLE);
			holder.trave_shopping_name_tv.setVisibility(View.VISIBLE);
			holder.trave_shopping_detail_tv.setVisibility(View.VISIBLE);
			holder.trave_shopping_time_tv.setVisibility(View.VISIBLE);
		}
		
		return itemView;
	}
	class ViewHolder{
		public TextView day_num_tv;
		public TextView day_travle_way_tv;
		public TextView day_detial_time_tv;
		public TextView trave_detial_desc_tv;
		public TextView trave_morning_food_tv;
		public TextView trave_house_detail_tv;
		public LinearLayout food_shop_hote_ll;
		public LinearLayout travel_detail_hide_ll;
		public ImageView travel_detail_hide_image;
		public TextView trave_shopping_name_tv;
		public TextView trave_shopping_detail_tv;
		public TextView trave_shopping_time_tv;
		public TextView trave_shopping_title_tv;
		public TextView travel_detail_hide_tv;
	}

}
