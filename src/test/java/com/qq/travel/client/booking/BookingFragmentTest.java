package com.qq.travel.client.booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookingFragmentTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	@Test
	public void theListShowsEveryLineAndARowOpensItsDetail() throws Exception {
		QQtravelMainActivity main = Robolectric.buildActivity(QQtravelMainActivity.class).setup().get();
		BookingFragment booking = new BookingFragment(main);
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, booking).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		ListView list = (ListView) booking.getView().findViewById(R.id.lv_dp_list);
		// the header, the five lines of every kind, the footer
		StandIn.waitFor(() -> list.getAdapter().getCount() == 7);
		View row = list.getAdapter().getView(4, null, list);
		assertEquals("曼谷5日4晚自由行", ((TextView) row.findViewById(R.id.line_title_tv)).getText().toString());
		assertEquals("自由行", ((TextView) row.findViewById(R.id.line_category_tv)).getText().toString());

		row.performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(BookingDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2001", opened.getStringExtra("id"));
		assertEquals("11", opened.getStringExtra("booking_to_bookingdetail"));
	}
}
