/*
 * Builds an itinerary from the fragment arguments: one row per flight, then one row per hotel,
 * each appended to its own LinearLayout. All the work happens in onCreateView, which reads both
 * lists and fills both containers before returning the view; onViewCreated adds nothing. Both
 * lists must be present in the arguments, because their sizes are read with no null check.
 */
package com.qq.travel.client.specialsale;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.travel.base.entity.ProductDetailEntity;
import com.qq.travel.client.R;

import java.util.List;

@SuppressLint("ValidFragment")
public class ProductTraveView extends Fragment {

	private LinearLayout travelListview;
	private List<ProductDetailEntity.FreedomFlightsInfo> freedomFlightsInfos;
	private List<ProductDetailEntity.FreedomHotelsInfo> freedomHotelsInfos;
	private LinearLayout hotelListView;
	private LayoutInflater inflater;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View productTravel = inflater.inflate(R.layout.product_travel_pro, container, false);

		Bundle args = getArguments();
		// A missing arguments Bundle leaves both lists null.
		if (args != null) {
			// 交通航空列表
			freedomFlightsInfos = (List<ProductDetailEntity.FreedomFlightsInfo>) args.getSerializable("freedomFlightsInfos");
			// 住宿列表
			freedomHotelsInfos = (List<ProductDetailEntity.FreedomHotelsInfo>) args.getSerializable("freedomHotelsInfos");
		}
		travelListview = (LinearLayout) productTravel.findViewById(R.id.travel_flight__listview);

		// Flight row: the first line is "departure-destination", then five spaces and the flight
		// number; the second line is "departure time-arrival time".
		for (int i = 0; i < freedomFlightsInfos.size(); i++) {
			View convertView = inflater.inflate(R.layout.product_travel_item, null, false);
			TextView flight_destination_Departure_tv = (TextView) convertView.findViewById(R.id.flight_destination_Departure_tv);
			TextView filght_leave_arrive_time_tv = (TextView) convertView.findViewById(R.id.filght_leave_arrive_time_tv);
			flight_destination_Departure_tv.setText(
					freedomFlightsInfos.get(i).flightDeparture + "-" + freedomFlightsInfos.get(i).flightDestination
							+ "     " +freedomFlightsInfos.get(i).flightNo);
			filght_leave_arrive_time_tv.setText(
					freedomFlightsInfos.get(i).flightTime + "-" + freedomFlightsInfos.get(i).flightArriveTime);
			travelListview.addView(convertView);
		}
		
		hotelListView = (LinearLayout) productTravel.findViewById(R.id.travel_hotel_listview);

		for (int j = 0; j < freedomHotelsInfos.size(); j++) {
			// Hotel rows follow the same pattern; the description is parsed as HTML, while the
			// name is set as plain text.
			View convertView = inflater.inflate(R.layout.product_travel_hotel_item, null, false);
			TextView hotel_name_tv = (TextView) convertView.findViewById(R.id.hotel_name_tv);
			TextView hotel_description_tv = (TextView) convertView.findViewById(R.id.hotel_description_tv);
			hotel_name_tv.setText(freedomHotelsInfos.get(j).hotelName);
			hotel_description_tv.setText(Html.fromHtml(freedomHotelsInfos.get(j).hotelDescription));
			hotelListView.addView(convertView);
		}

		return productTravel;
	}

}
