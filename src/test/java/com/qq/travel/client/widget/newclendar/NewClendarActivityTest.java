/*
 * Drives the departure calendar activity through Robolectric, passing sale-price days as the "cal"
 * intent extra and reading the header views to see which month is shown. One test puts departures
 * on both sides of a year end and pages forward twice; the other gives no departures and pages
 * forward and back from the current month.
 */
package com.qq.travel.client.widget.newclendar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.qq.travel.base.entity.ProductDetailEntity;
import com.qq.travel.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NewClendarActivityTest {

	@Test
	public void departuresAcrossTheNewYearPageFromDecemberToJanuary() {
		ArrayList<ProductDetailEntity.SalePriceCalendar> days = new ArrayList<ProductDetailEntity.SalePriceCalendar>();
		// 30 December and 6 January straddle the year end, so the calendar has to span two months
		// in different years.
		for (String date : new String[] { "2026-12-30", "2027-01-06" }) {
			ProductDetailEntity.SalePriceCalendar day = new ProductDetailEntity.SalePriceCalendar();
			day.priceDate = date;
			days.add(day);
		}
		// as the order form opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewClendarActivity.class)
				.putExtra("activityCode", 1024).putExtra("date", "2026-12-30").putExtra("cal", days).putExtra("lineId", "1001");
		// The extras are the keys the activity reads at setup, and they are filled the way the
		// order form fills them. The "date" extra matches the first departure.
		NewClendarActivity calendar = Robolectric.buildActivity(NewClendarActivity.class, intent).setup().get();
		// The intro line is expected to name both months that hold departures, December first and
		// then January.
		assertEquals("12、1月都有团期哦！", ((TextView) calendar.findViewById(R.id.tv_cal_intro)).getText().toString());
		calendar.findViewById(R.id.ll_next_month).performClick();
		assertEquals("2027年1月", ((TextView) calendar.findViewById(R.id.top_date)).getText().toString());
		// A second forward click is expected to leave January in place, since no later month holds
		// a departure.
		calendar.findViewById(R.id.ll_next_month).performClick();
		assertEquals("2027年1月", ((TextView) calendar.findViewById(R.id.top_date)).getText().toString());
	}

	@Test
	public void aLineWithNoDeparturesOpensOnTheCurrentMonthAndStaysThere() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewClendarActivity.class)
				.putExtra("cal", new ArrayList<ProductDetailEntity.SalePriceCalendar>()).putExtra("lineId", "1001");
		NewClendarActivity calendar = Robolectric.buildActivity(NewClendarActivity.class, intent).setup().get();
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so the 1 is added to match the label; a MONTH of 5 becomes
		// 6 in the text.
		String month = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
		assertEquals(month, ((TextView) calendar.findViewById(R.id.top_date)).getText().toString());
		// Only the net result is checked. After one forward click and one back click, the header
		// must show the current month again.
		calendar.findViewById(R.id.ll_next_month).performClick();
		calendar.findViewById(R.id.ll_pre_month).performClick();
		assertEquals(month, ((TextView) calendar.findViewById(R.id.top_date)).getText().toString());
	}
}
