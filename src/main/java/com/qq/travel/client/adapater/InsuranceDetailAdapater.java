/*
 * Binds each insurance record of an order to a row of seven text fields. getView inflates a row,
 * with no parent, only when no view is given to reuse. It then looks up all seven fields again on
 * every call and fills them from the record at that position.
 */
package com.qq.travel.client.adapater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normenex.R;
import com.qq.travel.client.order.OrderDetailEntity;

import java.util.List;

public class InsuranceDetailAdapater extends BaseAdapter {

	/**
	 * Held by reference, so getCount reflects the list's current size each time it is called.
	 */
	private List<OrderDetailEntity.InsuranceDetail> insuranceDetails;
	private LayoutInflater layoutInflater;

	public InsuranceDetailAdapater(
			List<OrderDetailEntity.InsuranceDetail> insuranceDetails,
			LayoutInflater layoutInflater) {
		this.layoutInflater = layoutInflater;
		this.insuranceDetails = insuranceDetails;
	}

	@Override
	public int getCount() {
		return insuranceDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return insuranceDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View itemView, ViewGroup parent) {

		if (itemView == null) {
			itemView = layoutInflater.inflate(
					R.layout.order_detail_insurance_detail_item, null);
		}
		TextView insurance_date_tv = (TextView) itemView
				.findViewById(R.id.insurance_date_tv);
		TextView insurance_person_tv = (TextView) itemView
				.findViewById(R.id.insurance_person_tv);
		TextView insurance_price_tv = (TextView) itemView
				.findViewById(R.id.insurance_price_tv);
		TextView insurance_status_tv = (TextView) itemView
				.findViewById(R.id.insurance_status_tv);
		TextView order_insurance_type_tv = (TextView) itemView
				.findViewById(R.id.order_insurance_type_tv);
		TextView insurance_identity_tv = (TextView) itemView
				.findViewById(R.id.insurance_identity_tv);
		TextView insurance_code_tv = (TextView) itemView
				.findViewById(R.id.insurance_code_tv);
		OrderDetailEntity.InsuranceDetail insuranceDetail = insuranceDetails.get(position);
		insurance_date_tv.setText(insuranceDetail.insurancePeriodTime);
		insurance_person_tv.setText(insuranceDetail.applicantName);
		// The fee is wrapped as currency per person, so a fee of 20 shows as "¥20/人".
		insurance_price_tv.setText("¥"+insuranceDetail.fee+"/人");
		insurance_status_tv.setText(insuranceDetail.insuranceFlag);
		order_insurance_type_tv.setText(insuranceDetail.certificate);
		insurance_identity_tv.setText(insuranceDetail.certNo);
		insurance_code_tv.setText(insuranceDetail.insuranceNo);
	
		return itemView;
	}

}
