/*
 * Exercises the booking list fragment placed in the main screen's content frame. show() installs
 * it and waits for a given adapter count, then clears the recorded analytics events so that
 * recorded() counts only what the test itself triggers. The adapter count includes the XListView
 * header and footer, so five lines give 7 and ten give 12. The tests cover row texts and the
 * detail intent, a fragment made with the no-argument constructor, and pull-to-refresh through
 * real touch events. They also cover how refresh and load-more interact while a page is on its
 * way, and a reply that arrives after the fragment was removed.
 */
package com.qq.travel.client.booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.client.widget.xlistview.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookingFragmentTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();
	/**
	 * Set by show() and read once it returns; the test that builds its own fragment keeps a local
	 * one instead.
	 */
	private QQtravelMainActivity main;
	private BookingFragment booking;

	/** The booking list in the main screen's content, once it holds this many rows with its header and footer. */
	private XListView show(int rows) throws InterruptedException {
		main = Robolectric.buildActivity(QQtravelMainActivity.class).setup().get();
		booking = new BookingFragment(main);
		// executePendingTransactions applies the commit at once, so getView() below is not null.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, booking).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		XListView list = (XListView) booking.getView().findViewById(R.id.lv_dp_list);
		// The count includes header and footer, so rows is two more than the lines shown.
		StandIn.waitFor(() -> list.getAdapter().getCount() == rows);
		// Events logged while the list first loads are cleared, so every count starts at zero for
		// the test's own actions.
		StatService.EVENTS.clear();
		return list;
	}

	/** How often the list was pulled down (book_list_down) or up (book_list_up), as the screen records it. */
	private static int recorded(String event) {
		int n = 0;
		// toArray takes a snapshot of the event list before counting.
		for (StatService.Event e : StatService.EVENTS.toArray(new StatService.Event[0])) {
			if (event.equals(e.eventId)) n++;
		}
		return n;
	}

	/** A finger down at the top of the list, moved down by distance, and up. */
	private static void pull(XListView list, int distance) {
		// One timestamp serves the whole gesture; only the positions change.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		// Moves go in 20-pixel steps from y 10 up to 10 + distance; for distance 60 they land at
		// 10, 30, 50 and 70, and for distance 0 a single move at 10 is still sent.
		for (int y = 10; y <= 10 + distance; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		// The finger lifts at exactly 10 + distance, whether or not the last step landed there.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 10 + distance, 0));
	}

	@Test
	public void theListShowsEveryLineAndARowOpensItsDetail() throws Exception {
		// the header, the five lines of every kind, the footer
		XListView list = show(7);
		// Position 4 is the fourth line, counting from the header at position 0.
		View row = list.getAdapter().getView(4, null, list);
		assertEquals("曼谷5日4晚自由行", ((TextView) row.findViewById(R.id.line_title_tv)).getText().toString());
		assertEquals("自由行", ((TextView) row.findViewById(R.id.line_category_tv)).getText().toString());

		// A row must open the detail with the line's id and the "11" marker that
		// BookingDetailActivityTest.open() also sends.
		row.performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(BookingDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2001", opened.getStringExtra("id"));
		assertEquals("11", opened.getStringExtra("booking_to_bookingdetail"));
	}

	@Test
	public void aListTheSystemRebuildsShowsItsLinesAndARowOpensItsDetail() throws Exception {
		// The same steps as show(), but without the activity passed in, to check that the list
		// still loads and rows still open their detail.
		main = Robolectric.buildActivity(QQtravelMainActivity.class).setup().get();
		BookingFragment booking = new BookingFragment(); // as the system builds it again
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, booking).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		XListView list = (XListView) booking.getView().findViewById(R.id.lv_dp_list);
		StandIn.waitFor(() -> list.getAdapter().getCount() == 7);
		list.getAdapter().getView(4, null, list).performClick();
		assertEquals("2001", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void pullingTheListDownPastItsHeaderReloadsItOnce() throws Exception {
		XListView list = show(7);
		// The header height in pixels is the unit for the pulls below.
		int header = main.getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		TextView hint = (TextView) list.findViewById(R.id.xlistview_header_hint_textview);
		pull(list, header); // less than the header's height once slowed down: springs back
		assertEquals(0, recorded("book_list_down"));
		// Three header heights is far enough to start a reload, and the hint switches to the
		// loading text at once.
		pull(list, header * 3);
		assertEquals("正在加载...", hint.getText().toString());
		pull(list, header * 3); // still reloading: no second reload
		// Only the first of the two long pulls recorded book_list_down.
		assertEquals(1, recorded("book_list_down"));
		// The hint returns to the pull prompt when the reload ends, and the count stays at 7: the
		// reload replaces the rows rather than adding to them.
		StandIn.waitFor(() -> "下拉刷新".equals(hint.getText().toString()));
		assertEquals(7, list.getAdapter().getCount());
	}

	/** Six more lines: eleven, two pages. */
	private void twoPages() {
		standIn.moreLines(6);
	}

	@Test
	public void aRefreshPulledWhileTheNextPageIsOnItsWayKeepsTheFirstPage() throws Exception {
		twoPages();
		// 12 means the header, the first page of ten lines and the footer; the eleventh line is
		// still on the server.
		XListView list = show(12);
		booking.onLoadMore();
		booking.onRefresh(); // not sent: the next page is still on its way
		// The wait accepts any change, and the count must then be 13: the eleventh line was
		// appended to the first page's ten instead of the list going back to one page.
		StandIn.waitFor(() -> list.getAdapter().getCount() != 12);
		assertEquals(13, list.getAdapter().getCount());
	}

	@Test
	public void anEmptyReplyAfterTheListIsGoneIsDropped() throws Exception {
		// Five removals empty the lines array that gives the default five lines, so the list's
		// first reply is empty.
		standIn.server.store().array("lines").remove(0);
		standIn.server.store().array("lines").remove(0);
		standIn.server.store().array("lines").remove(0);
		standIn.server.store().array("lines").remove(0);
		standIn.server.store().array("lines").remove(0);
		main = Robolectric.buildActivity(QQtravelMainActivity.class).setup().get();
		booking = new BookingFragment(main);
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, booking).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		// The fragment is removed before its reply can arrive, so the empty reply reaches a
		// fragment that is no longer attached.
		main.getSupportFragmentManager().beginTransaction().remove(booking).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		// Waits until the request has reached the server, then settles so that its reply is
		// delivered before the assertion; the test passes only if that delivery does not throw.
		StandIn.waitFor(() -> standIn.server.store().calls.contains("ActivityProduct/QueryActivityProductList"));
		StandIn.settle();
		assertEquals(null, booking.getActivity());
	}

	@Test
	public void theFooterLoadsTheNextPageOnceWhileItIsOnItsWay() throws Exception {
		twoPages();
		XListView list = show(12);
		// The footer's content sits inside the clickable footer view, which is its parent.
		View more = (View) list.findViewById(R.id.xlistview_footer_content).getParent();
		// Two clicks in a row must record book_list_up once, since the second comes while the next
		// page is still on its way.
		more.performClick();
		more.performClick();
		assertEquals(1, recorded("book_list_up"));
		// 13 is the header, eleven lines and the footer.
		StandIn.waitFor(() -> list.getAdapter().getCount() == 13);
	}
}
