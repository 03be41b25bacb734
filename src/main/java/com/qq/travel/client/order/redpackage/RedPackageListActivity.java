/*
 * Shows the red packets an order can use as a tappable list and returns the chosen one to the
 * screen that started it. onCreate reads the order total, the search response, the previous
 * selection, the tour date and a presale day count from the intent. bindRedPackage then filters
 * and sorts the packets, seeds parValue, couponNo and ruleId from the current selection, and
 * builds one row per packet. Row taps overwrite those three fields and the position. The action
 * bar's right button packs them into the result with code 1026 and goes back.
 */
package com.qq.travel.client.order.redpackage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.travel.client.R;
import com.qq.travel.base.entity.RedPackageOrderEntity;
import com.qq.travel.base.entity.RedPackageOrderEntity.OrderRedPackage;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.order.WriteOrderActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class RedPackageListActivity extends QQBaseActivity

{
	private ImageView iv_left;
	private TextView tv_right;
	private LinearLayout write_order_hongbao_lv;
	private RedPackageOrderEntity.RedPackageSearchForOrderResponseBody redPackageSearchForOrderResponseBody;
	/**
	 * Index into the filtered, parValue-sorted list built by bindRedPackage, not into the raw
	 * response list; a negative value from the caller means preselect the first entry.
	 */
	private int selectedRedPackagePosition;
	private ArrayList<TextView> hongbaoTextViews;
	private int parValue;
	private String couponNo;
	private int ruleId;
	/**
	 * Minimum number of days between today and the tour date for a markId "12" packet to be
	 * offered; it arrives from the intent as a string.
	 */
	private int saleDays=0;
	private String selectedDate;
	private String nowDate="";
	private int totalFeeCalcuation;
	/**
	 * Both formatters use the same pattern: format renders today's date and sdf parses in
	 * getDateDays, so nowDate and selectedDate must share this yyyy-MM-dd form.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._write_order_hongbao);
		initView();
		totalFeeCalcuation = this.getIntent().getIntExtra("order_write_total", 0);
		redPackageSearchForOrderResponseBody= (RedPackageOrderEntity.RedPackageSearchForOrderResponseBody) this.getIntent().getSerializableExtra("order_write_hongbao");
		write_order_hongbao_lv=(LinearLayout)this.findViewById(R.id.write_order_hongbao_lv);
		// Defaults to 0, which after sorting preselects the packet with the largest parValue.
		selectedRedPackagePosition=this.getIntent().getIntExtra("order_selected_hongbaoId", 0);
		selectedDate = this.getIntent().getStringExtra("product_orderdate");
		// Integer.valueOf throws NumberFormatException if this extra is missing or not a whole
		// number, so callers must always send it.
		saleDays=Integer.valueOf(this.getIntent().getStringExtra("product_redpackagedate"));
		Date curDate = new Date(System.currentTimeMillis());
		nowDate = format.format(curDate);
		Log.e("订单——下单日期", nowDate);
		Log.e("订单——团期", selectedDate);
		Log.e("订单——预售天数", saleDays+"");
		 bindRedPackage();
	}
	private void initView() {
		iv_left = (ImageView) this.findViewById(R.id.actionbar_iv_left);
		tv_right=(TextView)this.findViewById(R.id.actionbar_tv_right);
		iv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,WriteOrderActivity.class);
				// The preselected entry's price, coupon number and rule are sent unless an item
				// was tapped.
				intent.putExtra("selectedHongbaoPrice",""+parValue);
				intent.putExtra("selectedHongbaoType",couponNo);
				intent.putExtra("selectedHongbaoRuleId",ruleId);
				intent.putExtra("selectedHongbaoPosition",selectedRedPackagePosition);
				// Result code 1026 and these extras are what the starting activity receives in
				// onActivityResult after onBackPressed leaves this screen.
				setResult(1026,intent);
				onBackPressed();

			}

		});
	}

	/**
	 * Returns whole days from nowDate to DateStr, negative when DateStr is earlier; the cast after
	 * dividing truncates partial days toward zero. Example: a tour date seven days after today
	 * gives 604800000 ms, then 7. Any parse failure is swallowed and yields 0, which passes the
	 * check only when saleDays is 0 or less.
	 */
	public int getDateDays(String DateStr, String nowDate) {
		int day = 0;
		try {
			Date date = sdf.parse(DateStr);
			Date dateBegin = sdf.parse(nowDate);
			long millis = date.getTime() - dateBegin.getTime(); 
			day = (int) (millis / 1000 / 60 / 60 / 24);

		} catch (Exception e) {
		}
		return day;
	}
	private void bindRedPackage(){
		hongbaoTextViews = new ArrayList<TextView>();
		List<OrderRedPackage> tempOrderRedPackages = new ArrayList<OrderRedPackage>();
		// Keeps only packets whose smallAmount threshold the order total reaches; with a total of
		// 300, a packet with smallAmount 200 stays and one with 500 is dropped.
		for (int i = 0; i <redPackageSearchForOrderResponseBody.orderRedPackages.size() ; i++) {
		if(totalFeeCalcuation>=redPackageSearchForOrderResponseBody.orderRedPackages.get(i).smallAmount){
			String markId=redPackageSearchForOrderResponseBody.orderRedPackages.get(i).markId;
			Log.e("订单——红包类型", markId);
			if("12".equals(markId)){
				//判断团期与下单日的间隔天数,大于等于已经设置的天数才显示
				int betweenDays=getDateDays(selectedDate, nowDate);
				Log.e("订单——团期与下单日期间隔天数", betweenDays+"");
				if(betweenDays>=saleDays){
					tempOrderRedPackages.add(redPackageSearchForOrderResponseBody.orderRedPackages.get(i));
				}
			}else {
				tempOrderRedPackages.add(redPackageSearchForOrderResponseBody.orderRedPackages.get(i));	
			}
			
			}
		}
		// Sorts descending by parValue, so index 0 is the largest discount; Collections.sort is
		// stable, so packets with equal parValue keep response order.
		Collections.sort(tempOrderRedPackages,new SortByParValue());
		final List<OrderRedPackage> orderRedPackages = tempOrderRedPackages;
		// The filtered list must be non-empty, and a non-negative position must be below its size,
		// or get throws IndexOutOfBoundsException.
		if(selectedRedPackagePosition<0){
			parValue = orderRedPackages.get(0).parValue;
			selectedRedPackagePosition=0;
		}else {
			 parValue=orderRedPackages.get(selectedRedPackagePosition).parValue;
		}
		couponNo = orderRedPackages.get(selectedRedPackagePosition).couponNo;
		ruleId = orderRedPackages.get(selectedRedPackagePosition).ruleId;
		for (int i = 0; i < orderRedPackages.size(); i++) {
			// position and orderRedPackage are copied into finals on each pass so every row's
			// listener captures its own entry.
			final int position=i;
			final OrderRedPackage orderRedPackage = orderRedPackages.get(i);
			View view = layoutInflater.inflate(R.layout._write_order_hongbao_item,
					null);
			final TextView tv_hongbao_title = (TextView) view
					.findViewById(R.id.item_hongbao_title_tv);
			// The opt-out entry is shown by its activity name; others are labelled by markId as
			// spend smallAmount, save parValue, and a markId other than 11, 12 or 13 leaves the
			// layout's default text.
			if("暂不使用红包".equals(orderRedPackage.activityName)){
				tv_hongbao_title.setText(orderRedPackage.activityName);
			}
			else{
				String markId=orderRedPackage.markId;
				if("11".equals(markId)){
					tv_hongbao_title.setText("满"+orderRedPackage.smallAmount+"减"+orderRedPackage.parValue+"(全场通用)");	
				}else if("12".equals(markId)){
					tv_hongbao_title.setText("满"+orderRedPackage.smallAmount+"减"+orderRedPackage.parValue+"(预售专享)");
				}
				else if("13".equals(markId)){
					tv_hongbao_title.setText("满"+orderRedPackage.smallAmount+"减"+orderRedPackage.parValue+"(程意正品专享)");
				}
			}
			if(selectedRedPackagePosition==i){
				tv_hongbao_title.setTextColor(mContext.getResources().getColor(R.color.color_user_select));
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_selected); 				
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
				tv_hongbao_title.setCompoundDrawables(drawable, null, null, null); 
			}
			hongbaoTextViews.add(tv_hongbao_title);

			tv_hongbao_title.setTextColor(mContext.getResources().getColor(R.color.abs__bright_foreground_disabled_holo_dark));
            tv_hongbao_title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedRedPackagePosition=position;
					parValue=orderRedPackage.parValue;
					couponNo=orderRedPackage.couponNo;
					ruleId=orderRedPackage.ruleId;
					// Resets every row to the unselected colour and icon before highlighting the
					// tapped one, so at most one row carries the selected icon.
					for(TextView t : hongbaoTextViews){
						t.setTextColor(mContext.getResources().getColor(R.color.color_explain));
						Drawable unselectedDrawable = mContext.getResources().getDrawable(R.drawable.x); 				
						unselectedDrawable.setBounds(0, 0, unselectedDrawable.getMinimumWidth(), unselectedDrawable.getMinimumHeight()); 
						t.setCompoundDrawables(unselectedDrawable, null, null, null); 
					}
					Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_selected); 				
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
					tv_hongbao_title.setCompoundDrawables(drawable, null, null, null);
					tv_hongbao_title.setTextColor(mContext.getResources().getColor(R.color.color_user_select));
				}
			});
			write_order_hongbao_lv.addView(view);
		}
	}
	
	/**
	 * Orders packets by parValue from high to low: values 50, 100 and 20 become 100, 50, 20. It
	 * uses the raw Comparator type, so elements are cast and anything but an OrderRedPackage
	 * throws ClassCastException.
	 */
	class SortByParValue implements Comparator {
		public int compare(Object o1, Object o2) { 
			OrderRedPackage s1=(OrderRedPackage)o1;
			OrderRedPackage s2=(OrderRedPackage)o2;
			if (s2.parValue > s1.parValue) {
				return 1;
			} else if (s2.parValue == s1.parValue) {
				return 0;
			} else {
				return -1;
			}

		}
		}
}
