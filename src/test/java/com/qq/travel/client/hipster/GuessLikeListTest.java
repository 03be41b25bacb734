/*
 * Opens GuessLikeList with to_guesslike "2001" and checks the served lines that fill the list.
 * Each row must show its title, category and purchase count, and a click on a row must open
 * BookingDetailActivity with that line's id and a booking_to_bookingdetail extra.
 */
package com.qq.travel.client.hipster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.client.booking.BookingDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuessLikeListTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	@Test
	public void theOtherLinesOfTheKindAreOfferedAndARowOpensItsDetail() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuessLikeList.class);
		intent.putExtra("to_guesslike", "2001");
		GuessLikeList likes = Robolectric.buildActivity(GuessLikeList.class, intent).setup().get();
		ListView list = (ListView) likes.findViewById(R.id.lv_dp_list);
		// the header, then the rows once they are in
		StandIn.waitFor(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.line_title_tv) != null);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("马尔代夫6日4晚自由行", ((TextView) row.findViewById(R.id.line_title_tv)).getText().toString());
		assertEquals("自由行", ((TextView) row.findViewById(R.id.line_category_tv)).getText().toString());
		// The count text is built from the served purchase number and a suffix; here the number is
		// 0.
		assertEquals("0人已购买", ((TextView) row.findViewById(R.id.line_left_person_count_tv)).getText().toString());

		row.performClick();
		Intent opened = shadowOf(likes).getNextStartedActivity();
		assertEquals(BookingDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The opened id is 2002, not the 2001 the screen was opened with, so the row belongs to
		// another line of the same kind.
		assertEquals("2002", opened.getStringExtra("id"));
		assertEquals("1001", opened.getStringExtra("booking_to_bookingdetail"));
	}
}
