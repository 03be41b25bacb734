/*
 * Lists a user's special orders in one_order_item rows, binding the product type icon, status
 * text, title, start date, departure city and contract amount. Each bind installs three click
 * handlers. Pay opens MyOrderDetail with the whole order, appraise opens AppraiseActivity with the
 * order id, and cancel shows a confirm dialog that sends a cancel request through QQTravelProxy.
 * The order's orderFlag decides, through a chain of checks, which buttons show and what color the
 * status takes; checkOrderStatus may then replace the status text by comparing dates. A successful
 * cancel updates the row's views and also sets the order's flag to "C", so later binds reflect it.
 */
package com.qq.travel.client.adapater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.travel.base.entity.OrderListEntity.SpecialOrder;
import com.qq.travel.client.R;
import com.qq.travel.client.center.UserPrefs;
import com.qq.travel.client.order.AppraiseActivity;
import com.qq.travel.client.order.MyOrderDetail;
import com.qq.travel.client.order.OrderDetailEntity.CancelOrderRequestBody;
import com.qq.travel.client.order.OrderDetailEntity.CancelOrderResponseBody;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;

import java.util.List;

public class OrderListAdapater extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<SpecialOrder> orders;
	private Context mContext;
	private UserPrefs mUserPrefs;

	public OrderListAdapater(List<SpecialOrder> orders,
			LayoutInflater mLayoutInflater, Context context,UserPrefs mUserPrefs) {
		this.mLayoutInflater = mLayoutInflater;
		this.orders = orders;
		this.mContext = context;
		this.mUserPrefs = mUserPrefs;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused without a holder, so on each bind every child is looked up again and
		// every listener and visibility is set again.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.one_order_item,
					parent, false);
		}
		final SpecialOrder orderInfo = (SpecialOrder) getItem(position);
		// 自助图片
		ImageView travel_type_image = (ImageView) convertView
				.findViewById(R.id.travel_type_image);
		// Any productType containing 自 gets the travel_btn_self icon, and every other value gets
		// travel_group; a null productType throws.
		if (orderInfo.productType.contains("自")) {
			travel_type_image.setImageResource(R.drawable.travel_btn_self);
		} else {
		    //组团图片
			travel_type_image.setImageResource(R.drawable.travel_group);
		}
		// 设置产品的类型 "组团"或"自助"
		TextView travel_type_tv = (TextView) convertView
				.findViewById(R.id.travel_type_tv);
		travel_type_tv.setText(orderInfo.productType);
		// 设置订单的状态
		final TextView travel_order_status_tv = (TextView) convertView
				.findViewById(R.id.travel_order_status_tv);
		travel_order_status_tv.setText(Utilities.SetOrderStatus(orderInfo.orderFlag));

		// 设置产品的名称
		TextView travel_title_tv = (TextView) convertView
				.findViewById(R.id.travel_title_tv);
		travel_title_tv.setText(orderInfo.mainTitle);

		// 设置产品的开始日期
		TextView travel_start_date_tv = (TextView) convertView
				.findViewById(R.id.travel_start_date_tv);
		travel_start_date_tv.setText("出发日期: " + orderInfo.startDate);
		
		//设置产品的出发城市
		TextView travel_start_city_tv = (TextView) convertView
				.findViewById(R.id.travel_start_city_tv);
		travel_start_city_tv.setText("出发城市: "+orderInfo.leavelPort);

		// 设置产品的费用
		TextView travel_fee_tv = (TextView) convertView
				.findViewById(R.id.travel_fee_tv);
		travel_fee_tv.setText("¥ " +orderInfo.totalAmountContract);

		final TextView travel_pay_img = (TextView) convertView
				.findViewById(R.id.travel_pay_img);
		
		final TextView travel_cancel_pay_img = (TextView) convertView.findViewById(R.id.travel_cancel_pay_img);
		
		travel_cancel_pay_img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//弹出提示
				final AlertDialog dlg = new AlertDialog.Builder(mContext)
						.create();
				// setContentView is called after show(), so the custom dialog layout replaces the
				// content AlertDialog installs when first shown; the buttons are then found in
				// that window.
				dlg.show();
				Window window = dlg.getWindow();
				// 设置窗口样式
				window.setContentView(R.layout.dialog);

				// 设置确定按钮监听
				TextView ok = (TextView)window.findViewById(R.id.dialog_ok);
				ok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//取消订单
						CancelOrderRequestBody body=new CancelOrderRequestBody();
						body.nickName=mUserPrefs.getGlobalString(UserPrefs.UserNickName);
						body.orderId=orderInfo.orderId;
						// Integer.parseInt throws NumberFormatException if the stored member id
						// isn't a decimal int, and in that case no request is sent.
						body.userId=Integer.parseInt(mUserPrefs.getGlobalString(UserPrefs.userMemberDecryId));
						QQTravelProxy.getInstance().cancelOrder(body, new RequestCallback() {
							
							@Override
							public void onSuccess (Object obj) {
								CancelOrderResponseBody response = (CancelOrderResponseBody) obj;
								// A null response leaves the dialog open and the row unchanged;
								// the error and failure callbacks only show a toast and also leave
								// the dialog open.
								if (response!=null) {
									Utilities.showToast(mContext.getResources().getString(R.string.request_cancel_order_success), mContext);
									//修改UI
									travel_order_status_tv.setText("已取消");
									travel_order_status_tv.setTextColor(mContext.getResources().getColor(R.color.account_btn_grey_bg_normal));
									//关闭dialog
									dlg.cancel();
									travel_cancel_pay_img.setVisibility(View.GONE);
									travel_pay_img.setVisibility(View.GONE);
									// Writing the flag into the list's order makes the next bind
									// treat it as "C": grey status, with pay and cancel hidden.
									orderInfo.orderFlag="C";
								}
							}
							
							@Override
							public void onError(Object obj) {
								Utilities.showToast("error", mContext);
								
							}
							
							@Override
							public void onFailure(String error) {
								
								Utilities.showToast("failure", mContext);
								
							}
						});
					}
				});

				// 设置取消按钮关闭对话框
				TextView cancel = (TextView)window.findViewById(R.id.dialog_cancel);
				cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dlg.cancel();
					}
				});
				
			}
		});
		
		travel_pay_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent orderPayIntent=new Intent(mContext,MyOrderDetail.class);
				orderPayIntent.putExtra("travel_to_detail", orderInfo);
			    mContext.startActivity(orderPayIntent);
			}
		});
		
		final TextView appraise_img = (TextView)convertView.findViewById(R.id.appraise_img);
		appraise_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent appraiseIntent=new Intent(mContext,AppraiseActivity.class);
				appraiseIntent.putExtra("appraise_order_id", orderInfo.orderId);
			    mContext.startActivity(appraiseIntent);
			}
		});
		// 默认不可见
		travel_pay_img.setVisibility(View.GONE);
		travel_cancel_pay_img.setVisibility(View.GONE);
		
		// This W check is overridden by the U/N else-branch below, which hides cancel again; the
		// last W check then restores it.
		if (orderInfo.orderFlag.equals("W")) {
			travel_pay_img.setVisibility(View.GONE);
			travel_cancel_pay_img.setVisibility(View.VISIBLE);
		}
		
		
		
		// Appraise stays hidden unless an "S" order is appraisable and isDateBefore(startDate,
		// now) holds.
		appraise_img.setVisibility(View.GONE);
		// 设置支付按钮可见与字体颜色
		if (orderInfo.orderFlag.equals("S")) {
			travel_pay_img.setVisibility(View.GONE);
			travel_cancel_pay_img.setVisibility(View.GONE);
			// Only "S" orders reach checkOrderStatus, so only they can show the date-based status
			// text in place of SetOrderStatus's.
			String currentTime = Utilities.getCurrentTime();
			boolean isLatterThanStart = Utilities.isDateBefore(orderInfo.startDate, currentTime);
			if (orderInfo.isCanAppraise && isLatterThanStart) {
				appraise_img.setVisibility(View.VISIBLE);
			}else {
				appraise_img.setVisibility(View.GONE);
			}
			// startDate 与returnBackTime之间 travel_order_status_tv
			checkOrderStatus(orderInfo.startDate,
					orderInfo.returnDate, travel_order_status_tv);

		}

		// orderFlag 为 D 时隐藏按钮
		if (orderInfo.orderFlag.equals("D")) {
			travel_pay_img.setVisibility(View.GONE);
			travel_cancel_pay_img.setVisibility(View.GONE);
		}

		// U 或 N 状态可支付与取消
		if (orderInfo.orderFlag.equals("U") || orderInfo.orderFlag.equals("N")) {
			// Final state per flag after the whole chain: U or N is orange with pay and cancel
			// shown; W is orange with only cancel shown; S, D and any other flag are grey with
			// both hidden.
			travel_order_status_tv.setTextColor(mContext.getResources().getColor(
					R.color.orange));
			travel_pay_img.setVisibility(View.VISIBLE);
			travel_cancel_pay_img.setVisibility(View.VISIBLE);
		} else {
			// 否则不可见，字体颜色显示为灰色
			travel_order_status_tv.setTextColor(mContext.getResources().getColor(
					R.color.account_btn_grey_bg_normal));
			travel_pay_img.setVisibility(View.GONE);
			travel_cancel_pay_img.setVisibility(View.GONE);
		}
		
		// W 状态可取消
		if (orderInfo.orderFlag.equals("W")) {
			travel_order_status_tv.setTextColor(mContext.getResources().getColor(
					R.color.orange));
			travel_cancel_pay_img.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Overwrites tView's text in only two cases and otherwise leaves the caller's text. When
	 * isDateBefore(start, now) and isDateBefore(now, return) are both true, it shows 出游中. Whenever
	 * isDateBefore(now, return) is false, it shows " 已完成" regardless of the start check.
	 */
	private void checkOrderStatus(String startTime, String returnBackTime,
			TextView tView) {

		// 获取当前时间
		String currentTime = Utilities.getCurrentTime();
		Log.e("StartDate", startTime);
		Log.e("returnBackTime", returnBackTime);

		boolean isLatterThanStart = Utilities.isDateBefore(startTime,
				currentTime);
		boolean isEarlierThanRetun = Utilities.isDateBefore(currentTime,
				returnBackTime);
		// 判断当前时间是否 大于旅游的开始时间 并且 当前时间是否小于旅游的返回时间
		if (isLatterThanStart && isEarlierThanRetun) {
			tView.setText("出游中");
		}

		// 如果当前时间大于返回时间
		if (isEarlierThanRetun == false) {
			tView.setText(" 已完成");
		}
	}
}
