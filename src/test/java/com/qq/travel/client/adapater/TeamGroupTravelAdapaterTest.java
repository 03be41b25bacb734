/*
 * A Robolectric test of the itinerary adapter's day rows. Day 1 travels by plane and then by car
 * and has shopping. Day 2 is free time. The test checks the day labels, the icons the travel way
 * turns into and the shopping title. It also checks that a reused row drops the shopping title.
 */
package com.qq.travel.client.adapater;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.qq.travel.base.entity.ProductDetailEntity;
import com.qq.travel.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TeamGroupTravelAdapaterTest {
	@Test
	public void aDayRowShowsItsWayAsIconsAndItsShoppingOnlyOnShoppingDays() {
		ProductDetailEntity.TravelAbDetail fly = new ProductDetailEntity.TravelAbDetail(), free = new ProductDetailEntity.TravelAbDetail();
		fly.dayNo = 1;
		// The two parts joined by "-" become two icons in the travel-way text.
		fly.travelTitle = "飞机-汽车";
		fly.travelDetail = "抵达普吉岛";
		fly.hasShopping = true;
		free.dayNo = 2;
		free.travelTitle = "自由活动";
		free.travelDetail = "全天自由活动";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Only the activity and the days are given; the two other arguments are null.
		TeamGroupTravelAdapater adapter = new TeamGroupTravelAdapater(null, null, activity, Arrays.asList(fly, free));

		View row = adapter.getView(0, null, null);
		assertEquals("Day 1", ((TextView) row.findViewById(R.id.day_num_tv)).getText().toString());
		// The spans are collected over the first three characters of the travel-way text, which
		// hold the two icons.
		ImageSpan[] icons = ((Spanned) ((TextView) row.findViewById(R.id.day_travle_way_tv)).getText()).getSpans(0, 3, ImageSpan.class);
		assertEquals(R.drawable.product_hangban, shadowOf(icons[0].getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.product_qiche, shadowOf(icons[1].getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, row.findViewById(R.id.trave_shopping_title_tv).getVisibility());
		// Reusing day 1's row for day 2 shows that the shopping title is hidden again, not left
		// visible.
		row = adapter.getView(1, row, null);
		assertEquals("Day 2", ((TextView) row.findViewById(R.id.day_num_tv)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.trave_shopping_title_tv).getVisibility());
	}
}
