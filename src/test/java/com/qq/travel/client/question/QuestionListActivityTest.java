/*
 * Drives the reply list screen for member TC9001 against the server held by the StandIn.Started
 * rule. The tests check one row's content and its click, paging through onLoadMore, and a
 * pull-down refresh that races a page load. replies() builds the screen and waits until the first
 * page reaches the adapter. time() reads one row's time text through QuestionActivityTest.rows.
 * Tests that need more than one page seed the server with ask24 first, and that seeding must come
 * before replies() opens the screen.
 */
package com.qq.travel.client.question;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionListActivityTest {
	/**
	 * One server serves every step of a test, so the store lookups in the assertions see what the
	 * screen sent.
	 */
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	/** Member TC9001's replies, once the first page is in. */
	private static QuestionListActivity replies() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class);
		intent.putExtra("member_id", "TC9001");
		QuestionListActivity replies = Robolectric.buildActivity(QuestionListActivity.class, intent).setup().get();
		final ListView list = (ListView) replies.findViewById(R.id.listview);
		// Waiting for a non-empty count keeps callers from reading an adapter that the first
		// response has not filled yet.
		StandIn.waitFor(() -> QuestionActivityTest.rows(list).getCount() > 0);
		return replies;
	}

	private static String time(ListView list, int row) {
		// Builds a fresh row with no view to reuse, so the text comes from the adapter's data and
		// not from whatever the ListView has laid out.
		View view = QuestionActivityTest.rows(list).getView(row, null, list);
		return ((TextView) view.findViewById(R.id.tv_question_time)).getText().toString();
	}

	@Test
	public void aReplyIsMarkedReadAndOpensItsQuestions() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class);
		intent.putExtra("member_id", "TC9001");
		QuestionListActivity replies = Robolectric.buildActivity(QuestionListActivity.class, intent).setup().get();
		ListView list = (ListView) replies.findViewById(R.id.listview);
		// Row 1 is read, not row 0, and the wait ends once the adapter can build that row with a
		// title view.
		StandIn.waitFor(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.tv_question_title) != null);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("曼谷5日4晚自由行", ((TextView) row.findViewById(R.id.tv_question_title)).getText().toString());
		assertEquals("Tina", ((TextView) row.findViewById(R.id.tv_answer)).getText().toString());
		assertEquals("2014-10-20 10:30", ((TextView) row.findViewById(R.id.tv_question_time)).getText().toString());

		row.performClick();
		// The click's request finishes asynchronously, so the test waits until the server store
		// holds "Q1" under readQuestions before looking for the started screen.
		StandIn.waitFor(() -> standIn.server.store().map("readQuestions").containsKey("Q1"));
		Intent opened = shadowOf(replies).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2001", opened.getStringExtra("line_id"));
		assertEquals("TC9001", opened.getStringExtra("member_id"));
	}

	@Test
	public void loadingMoreStopsAfterTheLastPage() throws Exception {
		// 25 replies: three pages of ten
		QuestionActivityTest.ask24(standIn.server);
		QuestionListActivity replies = replies();
		final ListView list = (ListView) replies.findViewById(R.id.listview);
		// Each onLoadMore is awaited before the next, so a call never overlaps a page still in
		// flight: 10 rows, then 20, then 25, and the third call finds no page left and only shows
		// the toast.
		replies.onLoadMore();
		StandIn.waitFor(() -> QuestionActivityTest.rows(list).getCount() == 20);
		replies.onLoadMore();
		StandIn.waitFor(() -> QuestionActivityTest.rows(list).getCount() == 25);
		replies.onLoadMore();
		assertEquals(replies.getString(R.string.no_reply_dialogue), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPullDownWhileALaterPageLoadsKeepsTheShownRows() throws Exception {
		QuestionActivityTest.ask24(standIn.server);
		QuestionListActivity replies = replies();
		final ListView list = (ListView) replies.findViewById(R.id.listview);
		assertEquals("2014-11-24 10:00", time(list, 0));
		replies.onLoadMore();
		// onRefresh fires while page two is still loading. The wait ends when either 20 rows are
		// shown or row 0 has changed, and the asserts then demand the first case with the first
		// row untouched, so a refresh must not wipe rows already shown.
		replies.onRefresh();
		StandIn.waitFor(() -> QuestionActivityTest.rows(list).getCount() == 20 || !"2014-11-24 10:00".equals(time(list, 0)));
		assertEquals(20, QuestionActivityTest.rows(list).getCount());
		assertEquals("2014-11-24 10:00", time(list, 0));
	}
}
