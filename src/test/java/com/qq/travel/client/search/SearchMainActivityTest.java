/*
 * Tests the destination search screen. It covers hot destination tags loaded from the server, the
 * search box buttons, searches started with request code 1024 whose results come back through
 * receiveResult, and the history kept in shared preferences under search_history_key. open()
 * delivers window focus after setup, as a device would, then waits until either the tag rows or
 * the error text shows. History is seeded through SharedPreferencesHelper before open(), since the
 * screen reads it while starting. Only one test runs a results screen for real; the others hand a
 * result intent straight back.
 */
package com.qq.travel.client.search;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qq.travel.base.entity.QQServerConfig;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.client.util.SharedPreferencesHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {
	/**
	 * Same key as SearchResultProductListActivityTest uses. The history is one comma-separated
	 * string, newest entry first.
	 */
	private static final String HISTORY = "search_history_key";
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	/** The destination screen as a device shows it: its window gets the focus, and the hot destinations load. */
	private SearchMainActivity open() throws Exception {
		final SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class).setup()
				.windowFocusChanged(true).get();
		// Either outcome ends the wait, so tests that expect a failed load and tests that expect
		// tags share this helper.
		StandIn.waitFor(() -> search.findViewById(R.id.net_error_tv).getVisibility() == View.VISIBLE
				|| ((ViewGroup) search.findViewById(R.id.parent_linearLayout)).getChildCount() > 0);
		return search;
	}

	private static String text(SearchMainActivity search, int id) {
		return ((TextView) search.findViewById(id)).getText().toString();
	}

	private static boolean shown(SearchMainActivity search, int id) {
		return search.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String history() {
		// Returns null once the history has been cleared, which the tests check with assertNull.
		return new SharedPreferencesHelper(RuntimeEnvironment.getApplication()).getValue(HISTORY);
	}

	@Test
	public void theHomeTitlesSearchBoxOpensTheDestinationScreen() {
		QQtravelMainActivity main = Robolectric.buildActivity(QQtravelMainActivity.class).setup().get();
		View box = main.findViewById(R.id.searchimage);
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, never UP, so the search box must start the destination screen
		// on the down touch alone.
		box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(SearchMainActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void hotDestinationsShowAsTagsAndATagOpensItsResults() throws Exception {
		SearchMainActivity search = open();
		ViewGroup rows = (ViewGroup) search.findViewById(R.id.parent_linearLayout);
		List<TextView> tags = new ArrayList<TextView>();
		List<String> names = new ArrayList<String>();
		// Tags sit two levels deep: each child of parent_linearLayout is a row of TextView tags,
		// and this loop flattens them in display order.
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				tags.add((TextView) row.getChildAt(j));
				names.add(tags.get(tags.size() - 1).getText().toString());
			}
		}
		assertEquals(Arrays.asList("泰国", "普吉岛", "曼谷", "韩国", "欧洲", "马尔代夫", "海岛", "日本"), names);
		// More than one row means the eight tags wrap onto several rows.
		assertTrue(rows.getChildCount() > 1);
		// Index 2 is the third tag, "曼谷", which the started intent must carry as
		// Search_Destination.
		tags.get(2).performClick();
		Intent results = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchResultProductListActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("曼谷", results.getStringExtra("Search_Destination"));
	}

	@Test
	public void typingShowsSearchAndClearWhileTheBoxHoldsTextAndSearchDropsSpaces() throws Exception {
		SearchMainActivity search = open();
		EditText box = (EditText) search.findViewById(R.id.searchTextEt);
		assertTrue(!shown(search, R.id.search_tv) && !shown(search, R.id.cancelEnterImage));
		// Spaces inside and around the text are dropped on search: " 泰 国 " is sent as "泰国".
		box.setText(" 泰 国 ");
		assertTrue(shown(search, R.id.search_tv) && shown(search, R.id.cancelEnterImage));
		search.findViewById(R.id.search_tv).performClick();
		IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
		// 1024 is the request code for result searches; the other tests hand results back under
		// the same code.
		assertEquals(1024, started.requestCode);
		assertEquals("泰国", started.intent.getStringExtra("Search_Destination"));
		assertTrue(started.intent.getBooleanExtra("is_entered", false));
		// Clearing empties the box and hides both buttons again, back to how the screen opened.
		search.findViewById(R.id.cancelEnterImage).performClick();
		assertEquals("", box.getText().toString());
		assertTrue(!shown(search, R.id.search_tv) && !shown(search, R.id.cancelEnterImage));
	}

	@Test
	public void anEmptyFirstResultComesBackAsTheNoResultView() throws Exception {
		SearchMainActivity search = open();
		((EditText) search.findViewById(R.id.searchTextEt)).setText("日本");
		search.findViewById(R.id.search_tv).performClick();
		IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
		// The results screen is built from the exact intent the search screen started. It finishes
		// by itself on an empty first page, and the test waits for that.
		final SearchResultProductListActivity results = Robolectric
				.buildActivity(SearchResultProductListActivity.class, started.intent).setup().get();
		StandIn.waitFor(() -> results.isFinishing());
		assertEquals(1024, shadowOf(results).getResultCode());
		// Delivers the result back as onActivityResult. The search screen then puts its no-result
		// text and retry label into the error views and hides the hot tags.
		shadowOf(search).receiveResult(started.intent, 1024, shadowOf(results).getResultIntent());
		assertEquals("没有找到符合条件的结果", text(search, R.id.net_error_tv));
		assertEquals("重新搜索", text(search, R.id.net_retry_tv));
		assertTrue(!shown(search, R.id.parent_linearLayout) && !shown(search, R.id.tvTitleHot));
		// A search with no results is not written to the history.
		assertNull(history());
	}

	@Test
	public void aFailedLoadShowsTheNetworkErrorAndAFailedSearchStillComesBack() throws Exception {
		// Pointing POST_URL_TC at a path the server does not serve makes the hot-destination load
		// fail. This must be set before open(), because the load starts during setup.
		QQServerConfig.POST_URL_TC = standIn.server.url("/nowhere");
		SearchMainActivity search = open();
		assertTrue(shown(search, R.id.net_error_tv));
		assertEquals(search.getString(R.string.error_network), text(search, R.id.net_error_tv));
		((EditText) search.findViewById(R.id.searchTextEt)).setText("泰国");
		search.findViewById(R.id.search_tv).performClick();
		// A returned isSearchError of false still leads to the same no-result text as an empty
		// search.
		Intent failed = new Intent().putExtra("isSearchError", false);
		shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent, 1024, failed);
		assertEquals("没有找到符合条件的结果", text(search, R.id.net_error_tv));
	}

	@Test
	public void aSwipedHistoryRowIsDeletedAndARowSearchesAgain() throws Exception {
		new SharedPreferencesHelper(RuntimeEnvironment.getApplication()).putValue(HISTORY, "泰国,曼谷,欧洲");
		SearchMainActivity search = open();
		ListView list = (ListView) search.findViewById(R.id.listview_history);
		assertTrue(shown(search, R.id.search_history_ll));
		assertEquals(3, list.getCount());
		View row = list.getChildAt(1);
		// After the swipe the row is scrolled by exactly the width of its item_right delete view.
		swipeLeft(list, row);
		assertEquals(row.findViewById(R.id.item_right).getWidth(), row.getScrollX());
		row.findViewById(R.id.item_right).performClick();
		// Deleting the middle entry rewrites the stored string: "泰国,曼谷,欧洲" becomes "泰国,欧洲", and
		// the list drops to two rows.
		assertEquals("泰国,欧洲", history());
		assertEquals(2, list.getCount());
		// After the deletion, position 1 is "欧洲", which a tap sends as a new search.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("欧洲", shadowOf(search).getNextStartedActivityForResult().intent.getStringExtra("Search_Destination"));
		search.findViewById(R.id.clear_search_history_tv).performClick();
		assertNull(history());
		assertTrue(!shown(search, R.id.search_history_ll));
	}

	@Test
	public void deletingAnEntryLeavesTheEntriesThatHoldItsText() throws Exception {
		new SharedPreferencesHelper(RuntimeEnvironment.getApplication()).putValue(HISTORY, "泰国游,泰国,曼谷");
		SearchMainActivity search = open();
		ListView list = (ListView) search.findViewById(R.id.listview_history);
		View row = list.getChildAt(1);
		swipeLeft(list, row);
		row.findViewById(R.id.item_right).performClick();
		// Deleting "泰国" keeps "泰国游": entries are removed as whole items, not by matching text
		// inside them.
		assertEquals("泰国游,曼谷", history());
	}

	@Test
	public void noHotDestinationsStillShowTheHistory() throws Exception {
		new SharedPreferencesHelper(RuntimeEnvironment.getApplication()).putValue(HISTORY, "泰国");
		// Replaces the hot-address endpoint with a single destination whose name is empty. No tag
		// can be shown, and the history must still appear.
		standIn.server.register("/Search/GetHotAddress", (request, store) -> {
			JsonArray hot = new JsonArray();
			JsonObject unnamed = new JsonObject();
			unnamed.addProperty("destinationName", "");
			hot.add(unnamed);
			JsonObject body = new JsonObject();
			body.add("destinations", hot);
			return body;
		});
		SearchMainActivity search = open();
		assertTrue(shown(search, R.id.search_history_ll));
		assertEquals(1, ((ListView) search.findViewById(R.id.listview_history)).getCount());
	}

	private static void swipeLeft(ListView list, View row) {
		// The vertical midpoint of the row, so every event lands on that row.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Four points moving left in equal 20% steps of the list width. The first is sent as DOWN
		// and the rest as MOVE, 10 ms apart, then UP at the last point 50 ms after the start.
		float[] xs = {list.getWidth() * 0.8f, list.getWidth() * 0.6f, list.getWidth() * 0.4f, list.getWidth() * 0.2f};
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
	}

	@Test
	public void backReturnsToTheMainScreen() throws Exception {
		SearchMainActivity search = open();
		// Back both finishes this screen and explicitly starts the main screen.
		search.onBackPressed();
		assertTrue(search.isFinishing());
		assertEquals(QQtravelMainActivity.class.getName(),
				shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}
}
