/*
 * Supplies rows for a list view of special orders. The list view asks getCount for the number of
 * rows and calls getView for each visible one. getView inflates the row layout only when no
 * recycled view is passed, caching the row's child views in a ViewHolder stored as the view's tag,
 * and then fills the row. The paid, unpaid or cancelled badge is chosen by ViewHolder.showPay from
 * the order's state.
 */
package com.qq.travel.client.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normenex.R;
import com.qq.travel.base.entity.OrderListEntity;

import java.util.ArrayList;
import java.util.List;

class OrderAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Holds the caller's list itself, so later changes to that list show up in the rows once the
	 * adapter is told its data changed.
	 */
	private List<OrderListEntity.SpecialOrder> mData;

	public OrderAdapter(Context context, ArrayList<OrderListEntity.SpecialOrder> list) {
		mData = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView, which reads mData without a null check, is
		// not reached.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData != null ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids match the same order only while the list order
		// stays the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no row is free for reuse: inflate one and look up its children
		// once, so reused rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_center_order_item, null);
			viewHolder = new ViewHolder();
			viewHolder.orderStatePay = (TextView) convertView.findViewById(R.id.order_state_pay_tv);
			viewHolder.orderStateUnpay = (TextView) convertView.findViewById(R.id.order_state_unpay_tv);
			viewHolder.orderStateCancel = (TextView) convertView.findViewById(R.id.order_state_cancel_tv);
			viewHolder.book_order_state_pay_tv = (TextView) convertView
					.findViewById(R.id.book_order_state_pay_tv);
			viewHolder.orderName = (TextView) convertView.findViewById(R.id.order_name_tv);
			viewHolder.orderBookPrice = (TextView) convertView.findViewById(R.id.order_book_price_tv);
			viewHolder.orderAllPrice = (TextView) convertView.findViewById(R.id.order_all_price_tv);
			viewHolder.orderAllPriceHint = (TextView) convertView.findViewById(R.id.order_all_price_hint_tv);
			viewHolder.bookView = (LinearLayout) convertView.findViewById(R.id.order_book_price_ll);
			viewHolder.order_book_finalpay_ll = (LinearLayout) convertView
					.findViewById(R.id.order_book_finalpay_ll);
			viewHolder.orderLine = (TextView) convertView.findViewById(R.id.order_item_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		OrderListEntity.SpecialOrder order = mData.get(position);
		// Only special-sale and booked orders are filled in; any other type returns the row as a
		// recycled view last showed it, or with the layout's defaults when freshly inflated.
		switch (order.getOrderType()) {
		case SPECIAL_SELL:
		case BOOK:
		{
			viewHolder.orderName.setText(order.lineName);
			viewHolder.orderLine.setVisibility(View.GONE);
			viewHolder.bookView.setVisibility(View.GONE);
			// The yuan sign is prepended to amountContract, so a value of 1280 displays as ￥1280.
			viewHolder.orderAllPrice.setText("￥" + order.amountContract);
			viewHolder.orderAllPriceHint.setText("总价:");
			viewHolder.showPay(order.getOrderState());
		}
			break;
		default:
			break;
		}
		return convertView;
	}

	static final class ViewHolder {
		public TextView book_order_state_pay_tv;
		public TextView book_order_state_unpay_tv;
		public TextView orderStatePay;
		public TextView orderStateUnpay;
		public TextView orderStateCancel;
		public TextView orderName;
		public TextView orderBookPrice;
		public TextView orderAllPrice;
		public TextView orderAllPriceHint;
		public LinearLayout bookView;
		public LinearLayout order_book_finalpay_ll;
		public TextView orderLine;

		public void showPay(OrderListEntity.OrderState state) {
			// Each handled state sets all three badges, leaving exactly one visible; an unhandled
			// state leaves whatever a recycled row showed before.
			switch (state) {
			case NOTPAY:
			case ALLNOTPAY:
				orderStatePay.setVisibility(View.GONE);
				orderStateUnpay.setVisibility(View.VISIBLE);
				orderStateCancel.setVisibility(View.GONE);
				break;
			case PAID:
				orderStatePay.setVisibility(View.VISIBLE);
				orderStateUnpay.setVisibility(View.GONE);
				orderStateCancel.setVisibility(View.GONE);
				break;
			case CANCEL:
				orderStatePay.setVisibility(View.GONE);
				orderStateUnpay.setVisibility(View.GONE);
				orderStateCancel.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}
}
