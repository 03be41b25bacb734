/*
 * Reads the line's ids and kind from the extras, shows the passed photo at once and requests the
 * detail; the screen stays an empty shell until the reply arrives. showDetail stores the reply in
 * line, fills the header, enables booking only when the line can be sold, and opens the itinerary
 * tab. Tab, share and book taps all check line first, so taps before the reply do nothing. Each
 * tab is a new fragment built from line's fields and swapped into the tab container, and the tab
 * titles mark which one is selected.
 */
package com.qq.travel.client.specialsale;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.travel.base.entity.AppraiseEntity;
import com.qq.travel.base.entity.ProductDetailEntity;
import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.ishare.SharedActivity;
import com.qq.travel.client.order.WriteOrderActivity;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.scroll.VerticalScrollView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A line's detail: photo, title, price and departure, then the tabs recommendation, itinerary
 * (editions for a group tour, flights and hotels for free travel), fees and notices, appraisals.
 * Extras: "tavel_type" (a name with 自 is free travel, else a group tour), "product_title",
 * "line_id", "image_url", "activit_id", "home_product_period". Share and book hand the detail on.
 */
public class ProductDetailActivity extends QQBaseActivity implements View.OnClickListener {
	private ProductDetailEntity.ProductDetailResponseBody line;
	private boolean isTravelGroup;
	private String lineId, activityId, periodId;
	private VerticalScrollView scrollView;
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		Intent intent = getIntent();
		String type = intent.getStringExtra("tavel_type");
		// A missing type counts as a group tour; the reply's itinerary decides later.
		isTravelGroup = type == null || !type.contains("自");
		lineId = intent.getStringExtra("line_id");
		activityId = intent.getStringExtra("activit_id");
		periodId = intent.getStringExtra("home_product_period");
		setActionBarTitle(intent.getStringExtra("product_title"));
		scrollView = (VerticalScrollView) findViewById(R.id.product_detail_scroll);
		tabs = new TextView[] { (TextView) findViewById(R.id.product_detail_tab_recommend),
				(TextView) findViewById(R.id.product_detail_tab_travel),
				(TextView) findViewById(R.id.product_detail_tab_explain),
				(TextView) findViewById(R.id.product_detail_tab_appraise) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		findViewById(R.id.product_detail_share).setOnClickListener(this);
		findViewById(R.id.product_detail_book).setOnClickListener(this);
		if (!TextUtils.isEmpty(intent.getStringExtra("image_url"))) {
			ImageLoader.getInstance().displayImage(intent.getStringExtra("image_url"),
					(ImageView) findViewById(R.id.product_detail_photo));
		}
		requestDetail();
	}

	private void requestDetail() {
		ProductDetailEntity.ProductDetailRequestBody body = new ProductDetailEntity.ProductDetailRequestBody();
		body.LineId = lineId;
		body.ActivityId = activityId;
		// number turns the text ids into ints, giving 0 for anything that is not all digits.
		body.IVPeriodNo = number(periodId);
		// E.g. activity "12" sends pageId 8940, and a missing activity sends 8928.
		body.pageId = number(activityId) + 8928;
		// isTravelGroup here only chooses which service answers; both replies are read as the same
		// body type.
		QQTravelProxy.getInstance().requestProductDetail(isTravelGroup, body, new RequestCallback() {
			@Override
			public void onSuccess(Object obj) {
				showDetail((ProductDetailEntity.ProductDetailResponseBody) obj);
			}

			@Override
			public void onFailure(String error) {
				Utilities.showCustomToast(error, mContext);
			}

			@Override
			public void onError(Object obj) {
				Utilities.showCustomToast(getString(R.string.product_detail_net_error), mContext);
			}
		}, this);
	}

	private static int number(String text) {
		// Only plain digit strings are parsed, so "-1", "" or " 7" give 0; a digit string too long
		// for an int throws NumberFormatException.
		return text != null && text.matches("\\d+") ? Integer.parseInt(text) : 0;
	}

	private void showDetail(ProductDetailEntity.ProductDetailResponseBody detail) {
		line = detail;
		// The extra picks the service; the reply tells the kind (an itinerary only for a group tour).
		isTravelGroup = line.travelDayDescriptions != null;
		setActionBarTitle(line.title);
		((TextView) findViewById(R.id.product_detail_title)).setText(line.title);
		((TextView) findViewById(R.id.product_detail_price)).setText("¥" + line.price + "起");
		((TextView) findViewById(R.id.product_detail_departure)).setText(line.leaveCityPlayDays);
		ImageLoader.getInstance().displayImage(line.photo1, (ImageView) findViewById(R.id.product_detail_photo));
		// Booking is enabled only when isCanSell is 1; any other value leaves the button disabled.
		findViewById(R.id.product_detail_book).setEnabled(line.isCanSell == 1);
		// Index 1, the itinerary, is the first tab shown.
		showTab(1);
	}

	private void showTab(int index) {
		Fragment tab;
		Bundle args = new Bundle();
		if (index == 0) {
			tab = new ProductRecommendView();
			args.putSerializable("detail_line_trip", (Serializable) line.recommendReasonDetails);
			args.putString("recoment_content", line.recommendContent);
			args.putString("detail_nick_name", line.nickName);
			args.putString("recommend_photo", line.desingerPho);
			args.putInt("recommend_dm", dm.widthPixels);
		} else if (index == 1 && isTravelGroup) {
			// The itinerary takes the leave date with dashes: Y年M月D日 becomes Y-M-D, and
			// single-digit parts stay unpadded.
			String leaveDate = line.leaveTime.replace("年", "-").replace("月", "-").replace("日", "");
			tab = new AbTravelDetailView(this, line.travelDayDescriptions, line.lineId, leaveDate);
		} else if (index == 1) {
			tab = new ProductTraveView();
			args.putSerializable("freedomFlightsInfos", (Serializable) line.freedomFlightsInfos);
			args.putSerializable("freedomHotelsInfos", (Serializable) line.freedomHotelsInfos);
		} else if (index == 2) {
			tab = new SpecialSaleExplainView();
			args.putString("costInfo", line.costInfo);
			args.putString("costInfoWithout", line.withoutCostInfo);
			args.putString("servicePromise", line.servicePromise);
			args.putString("orderNotic", line.orderNotic);
			args.putString("warmNotic", line.warmNotic);
		} else {
			tab = new AppraiseProductView(0, line.lineId, this, new ArrayList<AppraiseEntity.AppraiseInfo>(), scrollView);
		}
		// Only tabs that were given values get arguments; the itinerary and appraisal fragments
		// receive their data through their constructors.
		if (!args.isEmpty()) {
			tab.setArguments(args);
		}
		for (int i = 0; i < tabs.length; i++) {
			// Only the chosen title is selected, so its styling shows the current tab.
			tabs[i].setSelected(i == index);
		}
		// Each switch replaces the fragment in the tab container, so a tab chosen again is built
		// anew from line.
		getFragmentManager().beginTransaction().replace(R.id.product_detail_tab_container, tab).commit();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			// Tab taps before the detail arrives are ignored, since every tab reads line.
			if (v == tabs[i] && line != null) {
				showTab(i);
			}
		}
		if (v.getId() == R.id.product_detail_share && line != null) {
			Intent intent = new Intent(this, SharedActivity.class);
			// The whole detail is passed on as the "line" extra, the same way for sharing and for
			// booking.
			intent.putExtra("line", line);
			startActivity(intent);
		} else if (v.getId() == R.id.product_detail_book && line != null) {
			Intent intent = new Intent(this, WriteOrderActivity.class);
			intent.putExtra("line", line);
			// From this screen the red packet date is always "0".
			intent.putExtra("product_redpackagedate", "0");
			// Search results send a photo but no activity.
			intent.putExtra("is_from_search", activityId == null && getIntent().hasExtra("image_url"));
			// The activity id goes on as text and the period as an int; both are 0 when missing or
			// not numeric.
			intent.putExtra("product_detail_activity_id", "" + number(activityId));
			intent.putExtra("product_detail_activity_period_id", number(periodId));
			intent.putExtra("product_detail_config_id", line.configId);
			startActivity(intent);
		}
	}
}
