/*
 * Tests the wish list (WantFragment) placed in the main activity's content frame, against the
 * StandIn rule's server. wish logs a member in, opens a booking detail, taps tv_iwant and
 * confirms. It waits for the collect to be stored and for the dialog's message, then shows the
 * fragment and waits for its adapter to hold three entries. The tests read the line at position 1,
 * open it, and delete it through the row's second child, then check the server's collects list and
 * call log. They also cover a fragment built with no arguments, replies that arrive after the
 * screen is left, and a line that has alike lines.
 */
package com.qq.travel.client.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.client.booking.BookingDetailActivity;
import com.qq.travel.client.booking.BookingDetailActivityTest;
import com.qq.travel.client.homepage.fragment.MenuFragment.MenuState;
import com.qq.travel.stub.Refusal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WantFragmentTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	private static WantFragment show(QQtravelMainActivity main) {
		// Uses the constructor that takes the activity; the second overload accepts a fragment
		// built any other way.
		return show(main, new WantFragment(main));
	}

	private static WantFragment show(QQtravelMainActivity main, WantFragment want) {
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, want).commit();
		// Runs the commit at once, so the fragment's view exists when the caller looks up the
		// list.
		main.getSupportFragmentManager().executePendingTransactions();
		return want;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The wish list of a member who put the line on it from its booking detail, once listed. */
	private ListView wish(QQtravelMainActivity main, String lineId) throws Exception {
		return wish(main, lineId, new WantFragment(main));
	}

	private ListView wish(QQtravelMainActivity main, String lineId, WantFragment fragment) throws Exception {
		StandIn.logIn("10001", "TC1001", "1001");
		BookingDetailActivity detail = BookingDetailActivityTest.open(lineId);
		detail.findViewById(R.id.tv_iwant).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_info_left).performClick();
		// The store is checked before the dialog text. The dialog is fetched again on every poll
		// because the confirmation message replaces the earlier question.
		StandIn.waitFor(() -> standIn.server.store().list("collects").size() == 1);
		StandIn.waitFor(() -> "已加入我想去".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				R.id.tv_info_message)));

		WantFragment want = show(main, fragment);
		ListView list = (ListView) want.getView().findViewById(R.id.lv_want_list);
		// One stored collect gives an adapter count of 3; every test reads the wished line at
		// position 1.
		StandIn.waitFor(() -> list.getAdapter().getCount() == 3);
		return list;
	}

	@Test
	public void iWantToGoPutsTheLineOnTheWishListAndDeleteTakesItOff() throws Exception {
		QQtravelMainActivity main = Robolectric.buildActivity(QQtravelMainActivity.class).setup().get();
		ListView list = wish(main, "2001");
		// A null convertView makes the adapter build a fresh row, whose child views the assertions
		// read.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("曼谷5日4晚自由行", text(row, R.id.want_item_name_tv));
		assertEquals("曼谷", text(row, R.id.want_item_dst_tv));
		assertEquals("2014-10-22 16:00", text(row, R.id.want_item_time_tv));

		// Position 1 with id 1 is the same row the test just checked, so the click opens that
		// line's detail.
		list.performItemClick(row, 1, 1);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(BookingDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2001", opened.getStringExtra("id"));

		((ViewGroup) row).getChildAt(1).performClick();
		// The delete is done when the count drops from 3 to 2; the server side is checked only
		// after this.
		StandIn.waitFor(() -> list.getAdapter().getCount() == 2);
		assertTrue(standIn.server.store().list("collects").isEmpty());
		// calls is the server's log of method names, so this proves the delete request itself was
		// sent.
		assertTrue(standIn.server.store().calls.contains("CancelCollectInfo"));
	}

	@Test
	public void aFragmentBuiltAsTheSystemDoesDeletesARowAndAReplyAfterLeavingIsDropped() throws Exception {
		QQtravelMainActivity main = Robolectric.buildActivity(QQtravelMainActivity.class).setup().get();
		// new WantFragment() takes the no-argument path, the same one the system uses when it
		// rebuilds a fragment.
		ListView list = wish(main, "2001", new WantFragment());
		View row = list.getAdapter().getView(1, null, list);
		((ViewGroup) row).getChildAt(1).performClick();
		StandIn.waitFor(() -> list.getAdapter().getCount() == 2);
		assertTrue(standIn.server.store().list("collects").isEmpty());

		// the emptied list is asked for again, and the screen is left before the reply
		show(main, new WantFragment());
		// The settings fragment replaces the new wish list before its list request is answered.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new UserSettingFragment(main))
				.commit();
		main.getSupportFragmentManager().executePendingTransactions();
		// Two list requests are expected: one from the fragment shown in wish and one from the
		// fragment shown just above. Waiting for the second means the late reply is on its way
		// before settle lets it land.
		StandIn.waitFor(() -> Collections.frequency(standIn.server.store().calls, "GetCollectInfoByUserId") == 2);
		StandIn.settle();
		// The settings row still being visible shows the late reply did not disturb the screen
		// that replaced the list.
		assertEquals(View.VISIBLE, main.findViewById(R.id.check_update_row).getVisibility());
	}

	@Test
	public void aRefusedDeleteAnsweredAfterLeavingTheScreenIsToldAndKept() throws Exception {
		QQtravelMainActivity main = Robolectric.buildActivity(QQtravelMainActivity.class).setup().get();
		ListView list = wish(main, "2001");
		// From here on every CancelCollectInfo call throws Refusal, so the delete is refused.
		standIn.server.register("CancelCollectInfo", (request, store) -> {
			throw new Refusal("busy");
		});
		((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(1).performClick();
		// The screen is left before the refusal arrives; the cancel_error toast must still show,
		// and the collect stays stored.
		main.switchContent(MenuState.SETTING);
		main.getSupportFragmentManager().executePendingTransactions();
		StandIn.waitFor(() -> standIn.server.store().calls.contains("CancelCollectInfo"));
		StandIn.settle();
		assertEquals(main.getString(R.string.cancel_error), ShadowToast.getTextOfLatestToast());
		assertEquals(1, standIn.server.store().list("collects").size());
	}

	@Test
	public void aLineWithAlikeLinesSaysSoAndOpensTheirList() throws Exception {
		QQtravelMainActivity main = Robolectric.buildActivity(QQtravelMainActivity.class).setup().get();
		ListView list = wish(main, "2002");
		View row = list.getAdapter().getView(1, null, list);
		// When a line has alike lines, the destination label shows i_want_more_item instead of a
		// place name.
		assertEquals(main.getString(R.string.i_want_more_item), text(row, R.id.want_item_dst_tv));

		list.performItemClick(row, 1, 1);
		// The intent the click recorded is used to build the alike-lines screen.
		IWwntGoToList alike = Robolectric.buildActivity(IWwntGoToList.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView lines = (ListView) alike.findViewById(R.id.line_list);
		// Waits only for more than 2 entries, then asserts exactly 3, so a longer list would still
		// fail.
		StandIn.waitFor(() -> lines.getAdapter().getCount() > 2);
		assertEquals("首尔济州5日4晚跟团游", text(lines.getAdapter().getView(1, null, lines), R.id.line_title_tv));
		assertEquals(3, lines.getAdapter().getCount());
		lines.getAdapter().getView(1, null, lines).performClick();
		Intent line = shadowOf(alike).getNextStartedActivity();
		assertEquals(BookingDetailActivity.class.getName(), line.getComponent().getClassName());
		assertEquals("1002", line.getStringExtra("id"));
	}
}
