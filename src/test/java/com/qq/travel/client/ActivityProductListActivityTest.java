package com.qq.travel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.qq.travel.base.entity.QQServerConfig;
import com.qq.travel.client.homepage.fragment.MainUIFragmentTest;
import com.qq.travel.client.widget.xlistview.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityProductListActivityTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	/**
	 * The list wraps its rows in a HeaderViewListAdapter for its header and footers, so the count
	 * is read from the wrapped adapter; before any adapter is set this returns null.
	 */
	private static ListAdapter rows(XListView list) {
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The island activity (1174) gets ten more lines, twelve in two pages, and its page is opened from home. */
	private ActivityProductListActivity islands() throws Exception {
		// Ten copies of the first line are added before the app starts, so the first request
		// already sees twelve rows.
		standIn.moreLines(10);
		QQtravelMainActivity main = MainUIFragmentTest.home();
		main.findViewById(R.id.main_island_iv).performClick();
		// Starts the activity from the intent the click produced, so the extras the home screen
		// sends are part of the test.
		return Robolectric.buildActivity(ActivityProductListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void aThemeImageOpensItsActivityPageByPage() throws Exception {
		final ActivityProductListActivity page = islands();
		assertEquals("风情海岛", ((TextView) page.findViewById(R.id.actionbar_title_tv)).getText().toString());
		final XListView list = (XListView) page.findViewById(R.id.activity_list_lv);
		// Rows come from an HTTP reply on another thread, so the main looper is run until the
		// adapter exists and has content.
		StandIn.waitFor(() -> rows(list) != null && rows(list).getCount() > 0);
		assertEquals(10, rows(list).getCount());
		View row = rows(list).getView(0, null, list);
		assertEquals("普吉岛6日5晚跟团游", ((TextView) row.findViewById(R.id.product_list_main_title_tv)).getText().toString());

		View more = (View) list.findViewById(R.id.xlistview_footer_content).getParent();
		// The first click starts loading page two; the second lands while that request is still
		// open.
		more.performClick();
		// a second pull while the last page is on its way: nothing more to load
		more.performClick();
		assertEquals(page.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
		// Page two holds the last two of the twelve rows.
		StandIn.waitFor(() -> rows(list).getCount() == 12);
		// the load-more footer is off, the back-to-top one comes after it
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());
		// The load-more footer and the back-to-top footer both stay attached; only the first is
		// hidden.
		assertEquals(2, list.getFooterViewsCount());
	}

	@Test
	public void aFailedLaterPageLoadsOnTheNextPullAndTheListKeepsItsPlace() throws Exception {
		final ActivityProductListActivity page = islands();
		final XListView list = (XListView) page.findViewById(R.id.activity_list_lv);
		StandIn.waitFor(() -> rows(list) != null && rows(list).getCount() == 10);
		ListAdapter firstPage = rows(list);
		// Scrolls to row 5 so the test can check, after the retry, that appending rows keeps the
		// position.
		list.setSelection(5);
		StandIn.waitFor(() -> list.getFirstVisiblePosition() == 5);

		// The real base URL is kept here so it can be restored before the retry.
		String server = QQServerConfig.POST_URL_TC;
		QQServerConfig.POST_URL_TC = standIn.server.url("/nowhere");
		page.onLoadMore();
		// Either error toast is accepted, because the failure can be reported as a network error
		// or as a server error.
		StandIn.waitFor(() -> page.getString(R.string.net_no_error).equals(ShadowToast.getTextOfLatestToast())
				|| page.getString(R.string.server_intal_error).equals(ShadowToast.getTextOfLatestToast()));
		QQServerConfig.POST_URL_TC = server;
		// the network is back: the next pull asks for page two again
		page.onLoadMore();
		StandIn.waitFor(() -> rows(list).getCount() == 12);
		// the rows are added under the same adapter, and the list stays where it was
		assertSame(firstPage, rows(list));
		assertEquals(5, list.getFirstVisiblePosition());
	}
}
