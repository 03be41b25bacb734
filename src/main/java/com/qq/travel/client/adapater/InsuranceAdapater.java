/*
 * Lists the insurance options in a host activity and lets one be chosen, returning the choice as
 * that activity's result. Each row shows a name, HTML detail and price, and an arrow that shows or
 * hides the detail. Tapping a title turns that title green with a check icon. It first resets
 * every title view this adapter has handed out to black with an unchecked icon. It then stores
 * selectedPosition and sets the activity result with the price, id and position. Each title's tag,
 * "Yes" or "No", matches how it is drawn.
 */
package com.qq.travel.client.adapater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normenex.R;
import com.qq.travel.client.order.WriteOrderActivity;
import com.qq.travel.client.order.insurence.InsuranceListEntity;

import java.util.ArrayList;

public class InsuranceAdapater extends BaseAdapter {
	/**
	 * Result code passed to setResult when a title is tapped.
	 */
	private static final int BOOKINSURANCE_CODE = 0x401;

	private ArrayList<InsuranceListEntity.Insurance> insurances;
	/**
	 * Every title view is added on each getView call, so a recycled row adds its view again and
	 * the list can hold duplicates; a title tap walks all of them.
	 */
	private ArrayList<TextView> insuranceTextViews;

	/**
	 * Set from the constructor and cleared by both click handlers.
	 */
	private boolean isFirst = false;

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Row drawn as selected; it starts from the caller's value and is replaced on each title tap.
	 */
	private int selectedPosition;
	private Activity mActivity;
	private TextView childTextView;
	private int currentSelectedPosition;
	
	public InsuranceAdapater(Activity activity,
			ArrayList<InsuranceListEntity.Insurance> insurance,
			Context mContext, LayoutInflater mLayoutInflater,
			int selectedPosition, boolean isFirst) {
		this.insurances = insurance;
		this.mContext = mContext;
		this.mLayoutInflater = mLayoutInflater;
		this.selectedPosition = selectedPosition;
		this.isFirst = isFirst;
		this.mActivity = activity;
		this.insuranceTextViews = new ArrayList<TextView>();
	}

	@Override
	public int getCount() {
		return insurances.size();
	}

	@Override
	public Object getItem(int position) {
		return insurances.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View itemView, ViewGroup parent) {
		final InsuranceListEntity.Insurance insurance = (InsuranceListEntity.Insurance) getItem(position);
		final ViewHolder holder;
		// Inflates a row and caches its views in a ViewHolder the first time; recycled rows reuse
		// the holder stored in the tag.
		if (itemView == null) {
			itemView = mLayoutInflater.inflate(R.layout.insurance_item, parent,
					false);
			holder = new ViewHolder();
			holder.insurance_title_tv = (TextView) itemView
					.findViewById(R.id.insurance_title_tv);
			holder.iv_r = (ImageView) itemView.findViewById(R.id.iv_r);
			holder.write_order_insurance_detail_tv = (TextView) itemView
					.findViewById(R.id.write_order_insurance_detail_tv);
			holder.insurance_price_tv = (TextView) itemView
					.findViewById(R.id.insurance_price_tv);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		holder.insurance_title_tv.setText(insurance.name);
		// The detail is treated as HTML, so its markup is rendered rather than shown as text.
		holder.write_order_insurance_detail_tv.setText(Html
				.fromHtml(insurance.detail));
		holder.insurance_price_tv.setText(insurance.priceUpdate);
		holder.insurance_price_tv.setVisibility(View.VISIBLE);
		holder.iv_r.setVisibility(View.VISIBLE);

		// Styles the selected row green with a check icon and tags it "Yes".
		if (selectedPosition == position) {
			holder.insurance_title_tv.setTextColor(mContext.getResources()
					.getColor(R.color.font_green));
			Drawable iconYesBitmap = mContext.getResources().getDrawable(
					R.drawable.selt_2);
			iconYesBitmap.setBounds(0, 0, iconYesBitmap.getMinimumWidth(),
					iconYesBitmap.getMinimumHeight());
			holder.insurance_title_tv.setCompoundDrawables(iconYesBitmap, null,
					null, null);
			holder.insurance_title_tv.setTag("Yes");
		}
		// Only this row's title is reset when it is not the selected one; the other titles handed
		// out, the selected one among them, keep their look.
		if (selectedPosition != position) {
			TextView tv = holder.insurance_title_tv;
			tv.setTextColor(mContext.getResources().getColor(R.color.black));
			Drawable iconNoBitmap = mContext.getResources().getDrawable(
					R.drawable.icon_choice_no);
			iconNoBitmap.setBounds(0, 0, iconNoBitmap.getMinimumWidth(),
					iconNoBitmap.getMinimumHeight());
			tv.setCompoundDrawables(iconNoBitmap, null, null, null);
			tv.setTag("No");
		}

		// After the two blocks above, the tag is "Yes" only when position equals selectedPosition,
		// so this repeats the selected styling for that row.
		if (holder.insurance_title_tv.getTag() != null
				&& holder.insurance_title_tv.getTag().equals("Yes")) {
			holder.insurance_title_tv.setTextColor(mContext.getResources()
					.getColor(R.color.font_green));
			Drawable iconYesBitmap = mContext.getResources().getDrawable(
					R.drawable.selt_2);
			iconYesBitmap.setBounds(0, 0, iconYesBitmap.getMinimumWidth(),
					iconYesBitmap.getMinimumHeight());
			holder.insurance_title_tv.setCompoundDrawables(iconYesBitmap, null,
					null, null);

		}
		// A new listener is bound on every getView call, holding this call's holder, so it acts on
		// the row currently shown in this view.
		holder.iv_r.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isFirst = false;
				// Starting from the layout's visibility, a tap on a hidden detail shows it and
				// flips the arrow up; the next tap hides it and flips the arrow down.
				if (holder.write_order_insurance_detail_tv.getVisibility() == View.GONE) {
					holder.iv_r.setImageDrawable(mContext.getResources()
							.getDrawable(R.drawable.arrow_up));
					holder.write_order_insurance_detail_tv
							.setVisibility(View.VISIBLE);
				} else {
					holder.write_order_insurance_detail_tv
							.setVisibility(View.GONE);
					holder.iv_r.setImageDrawable(mContext.getResources()
							.getDrawable(R.drawable.arrow_down));
				}
			}
		});
		holder.insurance_title_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isFirst = false;
				// Clears the selected look from every title collected so far, this row's title
				// included, before marking this one.
				for (TextView tv : insuranceTextViews) {
					tv.setTextColor(mContext.getResources().getColor(
							R.color.black));
					Drawable iconNoBitmap = mContext.getResources()
							.getDrawable(R.drawable.icon_choice_no);
					iconNoBitmap.setBounds(0, 0,
							iconNoBitmap.getMinimumWidth(),
							iconNoBitmap.getMinimumHeight());
					tv.setCompoundDrawables(iconNoBitmap, null, null, null);
					tv.setTag("No");
				}
				Drawable iconYesBitmap = mContext.getResources().getDrawable(
						R.drawable.selt_2);
				iconYesBitmap.setBounds(0, 0, iconYesBitmap.getMinimumWidth(),
						iconYesBitmap.getMinimumHeight());
				holder.insurance_title_tv.setCompoundDrawables(iconYesBitmap, null,
						null, null);
				holder.insurance_title_tv.setTextColor(mContext.getResources()
						.getColor(R.color.font_green));
				holder.insurance_title_tv.setTag("Yes");
				// The handler does not call notifyDataSetChanged; visible rows change only through
				// the direct view edits above, while later getView calls read this field.
				selectedPosition = position;
				Intent returnIntent = new Intent(mContext,
						WriteOrderActivity.class);
				// The price is sent as a String through concatenation, so a price of 30 becomes
				// "30".
				returnIntent.putExtra("selectedInsurancePrice", insurance.price + "");
				returnIntent.putExtra("selectedInsuranceType", insurance.id);
				returnIntent.putExtra("selectedInsurancePosition", position);
				// Only sets the result; the host activity stays open until something else finishes
				// it.
				mActivity.setResult(BOOKINSURANCE_CODE, returnIntent);
			}
		});
		insuranceTextViews.add(holder.insurance_title_tv);
		return itemView;
	}

	class ViewHolder {
		public TextView insurance_title_tv;
		public ImageView iv_r;
		public TextView write_order_insurance_detail_tv;
		public TextView insurance_price_tv;
	}

}
