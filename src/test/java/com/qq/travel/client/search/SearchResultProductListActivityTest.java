/*
 * Tests the search results screen, fed by the destinations and lines in the StandIn server's
 * store. It covers the title and total, history writing, the filter panel (price bands, travel
 * days, reset), the port and line-type filters, footer paging, back-to-top and row clicks.
 * search() opens the screen as the destination screen does, with code 1024 and is_entered, and
 * waits until rows arrive or the screen finishes. Each filter step ends with tapAndWait, which
 * treats a change in the title count, or any toast, as the reload having finished.
 */
package com.qq.travel.client.search;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.client.specialsale.ProductDetailActivity;
import com.qq.travel.client.util.SharedPreferencesHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchResultProductListActivityTest {
	/**
	 * Same key as the destination screen uses. Entries are stored as one comma-separated string.
	 */
	private static final String HISTORY = "search_history_key";
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	/** The results of a typed search, as the destination screen opens them. */
	private SearchResultProductListActivity search(String destination) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultProductListActivity.class)
				.putExtra("activityCode", 1024).putExtra("Search_Destination", destination).putExtra("is_entered", true);
		final SearchResultProductListActivity results = Robolectric
				.buildActivity(SearchResultProductListActivity.class, intent).setup().get();
		// Finishing also ends the wait, because the screen closes itself when the first page is
		// empty.
		StandIn.waitFor(() -> rows(results) > 0 || results.isFinishing());
		return results;
	}

	/** Taps a view and waits for the count in the title to change, or for a toast. */
	private static void tapAndWait(final SearchResultProductListActivity results, View view) throws Exception {
		// The count text is captured before the click, so any change marks the reload. A toast
		// ends the wait for reloads that report through a toast.
		final String before = count(results);
		view.performClick();
		StandIn.waitFor(() -> !count(results).equals(before) || ShadowToast.getLatestToast() != null);
	}

	private static int rows(SearchResultProductListActivity results) {
		ListView list = (ListView) results.findViewById(R.id.product_lv);
		// The list's adapter is a HeaderViewListAdapter, so counting the wrapped adapter gives
		// result rows only, without the header and footer.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static String count(SearchResultProductListActivity results) {
		return ((TextView) results.findViewById(R.id.actionbar_right_tv)).getText().toString();
	}

	/** The texts in the views of this id in the shown children (rows, options) of the group. */
	private static List<String> texts(ViewGroup group, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			// Children that lack the view, such as headers or footers, give null and are skipped,
			// so the list holds row texts only.
			View text = group.getChildAt(i).findViewById(id);
			if (text != null) texts.add(((TextView) text).getText().toString());
		}
		return texts;
	}

	/** The texts of the shown result rows in the view of this id. */
	private static List<String> shown(SearchResultProductListActivity results, int id) {
		return texts((ViewGroup) results.findViewById(R.id.product_lv), id);
	}

	private static String history() {
		return new SharedPreferencesHelper(RuntimeEnvironment.getApplication()).getValue(HISTORY);
	}

	@Test
	public void aServedDestinationListsItsLinesAndTotalInTheTitle() throws Exception {
		SearchResultProductListActivity results = search("泰国");
		assertEquals("泰国", ((TextView) results.findViewById(R.id.actionbar_title_tv)).getText().toString());
		// The count text carries two leading spaces, matched exactly.
		assertEquals("  共2条", count(results));
		assertEquals(2, rows(results));
		assertEquals(Arrays.asList("4999", "2599"), shown(results, R.id.line_now_price_tv));
		assertEquals(Arrays.asList("北京出发", "广州出发"), shown(results, R.id.tv_title_city));
		assertEquals(Arrays.asList("跟团游", "自由行"), shown(results, R.id.line_start_date_tv));
		assertEquals("普吉岛6日游 皇帝岛浮潜", shown(results, R.id.line_title_tv).get(0));
	}

	@Test
	public void aTypedSearchGoesFirstInTheHistoryWithoutRepeatsAndAtMostTen() throws Exception {
		new SharedPreferencesHelper(RuntimeEnvironment.getApplication())
				.putValue(HISTORY, "曼谷,韩国,首尔,济州岛,欧洲,法国,瑞士,意大利,马尔代夫,海岛");
		search("泰国");
		// The seeded history holds ten entries. The new search goes first and the oldest, "海岛",
		// falls off to keep ten.
		assertEquals("泰国,曼谷,韩国,首尔,济州岛,欧洲,法国,瑞士,意大利,马尔代夫", history());
		search("欧洲");
		// "欧洲" was already fifth, so it moves to the front instead of appearing twice.
		assertEquals("欧洲,泰国,曼谷,韩国,首尔,济州岛,法国,瑞士,意大利,马尔代夫", history());
	}

	@Test
	public void aPriceBandFromTheFilterPanelNarrowsTheResults() throws Exception {
		SearchResultProductListActivity results = search("亚洲");
		assertEquals("  共4条", count(results));
		results.findViewById(R.id.filter_title_ll).performClick();
		results.findViewById(R.id.filter_title_price_tv).performClick();
		// radio2 picks the second price band; for "亚洲" it keeps the two lines at 3299 and 2599.
		results.findViewById(R.id.radio2).performClick();
		tapAndWait(results, results.findViewById(R.id.filter_ok_tv));
		assertEquals("  共2条", count(results));
		assertEquals(Arrays.asList("3299", "2599"), shown(results, R.id.line_now_price_tv));
	}

	@Test
	public void aTravelDaysPickNarrowsTheResultsAndResetClearsIt() throws Exception {
		SearchResultProductListActivity results = search("亚洲");
		results.findViewById(R.id.filter_title_ll).performClick();
		ViewGroup days = (ViewGroup) results.findViewById(R.id.filter_date_days_lv);
		assertEquals(Arrays.asList("不限天", "5天", "6天"), texts(days, R.id.filter_item_tv));
		// Child 2 of the days list is "6天", which leaves two of the four lines.
		days.getChildAt(2).findViewById(R.id.filter_item_tv).performClick();
		tapAndWait(results, results.findViewById(R.id.filter_ok_tv));
		assertEquals("  共2条", count(results));
		assertEquals(Arrays.asList("4999", "8999"), shown(results, R.id.line_now_price_tv));
		results.findViewById(R.id.filter_title_ll).performClick();
		// Reset followed by OK clears the days pick and brings back all four lines.
		results.findViewById(R.id.filter_reset_tv).performClick();
		tapAndWait(results, results.findViewById(R.id.filter_ok_tv));
		assertEquals("  共4条", count(results));
	}

	@Test
	public void aDeparturePortAndALineTypeReloadTheFirstPage() throws Exception {
		SearchResultProductListActivity results = search("亚洲");
		results.findViewById(R.id.leave_filter_title_port_ll).performClick();
		ViewGroup ports = (ViewGroup) results.findViewById(R.id.leave_port_ll);
		assertEquals(Arrays.asList("不限", "北京", "上海", "广州"), texts(ports, R.id.leave_port_item_tv));
		// A port tap reloads at once with no OK step, and the chosen name then shows in
		// leave_port_tv.
		tapAndWait(results, ports.getChildAt(2).findViewById(R.id.leave_port_item_tv));
		assertEquals("  共2条", count(results));
		assertEquals("上海", ((TextView) results.findViewById(R.id.leave_port_tv)).getText().toString());
		results.findViewById(R.id.line_filter_title_type_ll).performClick();
		// The line type applies on top of the chosen port: the two lines from 上海 narrow to one
		// free-travel line.
		tapAndWait(results, results.findViewById(R.id.free_travel_filter_tv));
		assertEquals("  共1条", count(results));
		assertEquals(Arrays.asList("马尔代夫6日自由行 水上屋"), shown(results, R.id.line_title_tv));
	}

	@Test
	public void noResultAfterAFilterShowsTheScreensOwnNoResultView() throws Exception {
		SearchResultProductListActivity results = search("泰国");
		results.findViewById(R.id.filter_title_ll).performClick();
		results.findViewById(R.id.filter_title_price_tv).performClick();
		// radio1 matches none of "泰国"'s lines. Unlike an empty first search, the screen stays open
		// and shows no_result_ll with a count of 0 and a toast.
		results.findViewById(R.id.radio1).performClick();
		tapAndWait(results, results.findViewById(R.id.filter_ok_tv));
		assertFalse(results.isFinishing());
		assertEquals(View.VISIBLE, results.findViewById(R.id.no_result_ll).getVisibility());
		assertEquals(View.GONE, results.findViewById(R.id.product_lv).getVisibility());
		assertEquals("  共0条", count(results));
		assertEquals("没有结果", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void morePagesLoadWhileLinesRemainAndBackToTopReturnsToTheFirstRow() throws Exception {
		JsonArray lines = standIn.server.store().array("lines"), ids = new JsonArray();
		for (int i = 0; i < 35; i++) {
			JsonObject line = lines.get(0).getAsJsonObject().deepCopy();
			line.addProperty("lineId", 5000 + i);
			lines.add(line);
			ids.add(5000 + i);
		}
		JsonObject many = new JsonObject();
		many.addProperty("destinationName", "长滩岛");
		many.add("lineIds", ids);
		standIn.server.store().array("destinations").add(many);
		final SearchResultProductListActivity results = search("长滩岛");
		assertEquals("  共35条", count(results));
		// The clickable footer is the parent of xlistview_footer_content.
		View more = (View) results.findViewById(R.id.xlistview_footer_content).getParent();
		// Each footer tap adds one page of ten, 10 to 20 to 30 rows, and each page is awaited
		// before the next tap.
		for (final int rows : new int[] {20, 30}) {
			more.performClick();
			StandIn.waitFor(() -> rows(results) == rows);
		}
		// The back-to-top button is showing once later pages are in, and tapping it hides it
		// again.
		assertEquals(View.VISIBLE, results.findViewById(R.id.search_top_iv).getVisibility());
		results.findViewById(R.id.search_top_iv).performClick();
		assertEquals(View.GONE, results.findViewById(R.id.search_top_iv).getVisibility());
		more.performClick();
		StandIn.waitFor(() -> rows(results) == 35);
		// The last tap brings the list to 35 rows. With nothing left to load, the footer content
		// hides and show_all_tv is present.
		assertNotNull(results.findViewById(R.id.show_all_tv));
		assertEquals(View.GONE, results.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void aRowOpensTheProductDetailWithItsExtras() throws Exception {
		SearchResultProductListActivity results = search("泰国");
		ListView list = (ListView) results.findViewById(R.id.product_lv);
		list.getChildAt(2).performClick();
		Intent detail = shadowOf(results).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("自由行", detail.getStringExtra("tavel_type"));
		assertEquals("曼谷5日自由行 含往返机票", detail.getStringExtra("product_title"));
		assertEquals("2001", detail.getStringExtra("line_id"));
		// The image extra is a full URL built from the server's base address and the line's image
		// path.
		assertEquals(standIn.server.url("/img/line2001.jpg"), detail.getStringExtra("image_url"));
	}

	@Test
	public void backReturnsToTheDestinationScreen() throws Exception {
		SearchResultProductListActivity results = search("泰国");
		// Back finishes the results screen and explicitly starts the destination screen.
		results.onBackPressed();
		assertTrue(results.isFinishing());
		assertEquals(SearchMainActivity.class.getName(),
				shadowOf(results).getNextStartedActivity().getComponent().getClassName());
	}
}
