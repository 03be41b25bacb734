/*
 * Opens the question screen for a line and waits until its title shows the question count from the
 * StandIn server. The tests then cover how rows are listed, asking a question (which requires a
 * login), paging ten rows at a time, and a pull-down refresh that arrives while a later page is
 * still loading. The list carries header views, so asserts either skip position 0 of the
 * header-wrapped adapter or read the wrapped adapter through rows.
 */
package com.qq.travel.client.question;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.client.center.LoginActivity;
import com.qq.travel.client.widget.dialog.DismissDialog;
import com.qq.travel.stub.TravelServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	private static QuestionActivity open(String lineId, String memberId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class);
		intent.putExtra("line_id", lineId);
		intent.putExtra("member_id", memberId);
		final QuestionActivity questions = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
		// An empty title means the first page has not answered yet.
		StandIn.waitFor(() -> ((TextView) questions.findViewById(R.id.tv_center)).getText().length() > 0);
		return questions;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void theLinesQuestionsWithAnswersAndAskingNeedsALogin() throws Exception {
		QuestionActivity questions = open("2001", "");
		assertEquals("2条问答", text(questions.getWindow().getDecorView(), R.id.tv_center));
		ListView list = (ListView) questions.findViewById(R.id.listview);
		// Position 0 of the header-wrapped adapter is a header, so 1 is the first question row.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("小鱼儿问：", text(first, R.id.tv_user_question));
		assertEquals("机票是直飞吗？", text(first, R.id.tv_question));
		assertEquals("Tina答：", text(first, R.id.tv_desgin_answer));

		// Without a login, the ask button starts LoginActivity instead of showing the input.
		questions.findViewById(R.id.tv_answer).performClick();
		Intent login = shadowOf(questions).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void aSentQuestionAppearsInTheLinesList() throws Exception {
		StandIn.logIn("10001", "TC1001", "1001");
		JsonObject member = new JsonObject();
		member.addProperty("id", "TC1001");
		member.addProperty("nickName", "小明");
		// The member record keyed by 10001 provides the nickname 小明 that later labels the new
		// question.
		standIn.server.store().map("members").put("10001", member);
		QuestionActivity questions = open("2001", "");
		questions.findViewById(R.id.tv_answer).performClick();
		((EditText) questions.findViewById(R.id.edit_input)).setText("可以带宠物吗？");
		questions.findViewById(R.id.tv_submit_question).performClick();
		// the reply confirms for two seconds, then the ask overlay closes
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DismissDialog);
		// Idling the two seconds lets the DismissDialog time out, which hides the ask overlay that
		// is the input's grandparent view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View overlay = (View) questions.findViewById(R.id.edit_input).getParent().getParent();
		assertEquals(View.INVISIBLE, overlay.getVisibility());

		// A fresh screen refetches, so the count rises to 3 and the new question comes first.
		QuestionActivity again = open("2001", "");
		assertEquals("3条问答", text(again.getWindow().getDecorView(), R.id.tv_center));
		ListView list = (ListView) again.findViewById(R.id.listview);
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("小明问：", text(first, R.id.tv_user_question));
		assertEquals("可以带宠物吗？", text(first, R.id.tv_question));
	}

	/** Twenty-four answered questions of member TC9001 on line 2001, the latest asked first: 问题24 down to 问题1. */
	static void ask24(TravelServer server) {
		for (int i = 1; i <= 24; i++) {
			JsonObject member = new JsonObject();
			member.addProperty("id", "TC9001");
			member.addProperty("nickName", "小鱼儿");
			JsonObject question = new JsonObject();
			question.addProperty("id", "QA" + i);
			question.addProperty("lineId", 2001);
			question.add("member", member);
			question.addProperty("questions", "问题" + i);
			question.addProperty("answers", "回答" + i);
			question.addProperty("replyTime", String.format("2014-11-%02d 10:00", i));
			server.store().list("questions").add(question);
		}
	}

	static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void loadingMoreStopsAfterTheLastPage() throws Exception {
		// 26 answers: three pages of ten
		ask24(standIn.server);
		final QuestionActivity questions = open("2001", "");
		assertEquals("26条问答", text(questions.getWindow().getDecorView(), R.id.tv_center));
		final ListView list = (ListView) questions.findViewById(R.id.listview);
		// Each call fetches the next page of ten: 10 rows become 20, then 26 with six more.
		questions.onLoadMore();
		StandIn.waitFor(() -> rows(list).getCount() == 20);
		questions.onLoadMore();
		StandIn.waitFor(() -> rows(list).getCount() == 26);
		questions.onLoadMore();
		// The toast is asserted without waiting, so the third call gives up at once because the
		// last page came up short.
		assertEquals(questions.getString(R.string.no_desgin_dialogue), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPullDownWhileALaterPageLoadsKeepsTheShownRows() throws Exception {
		ask24(standIn.server);
		QuestionActivity questions = open("2001", "");
		final ListView list = (ListView) questions.findViewById(R.id.listview);
		assertEquals("问题24", text(rows(list).getView(0, null, list), R.id.tv_question));
		// The refresh starts while page two is still in flight, and the wait ends on whichever
		// result lands first.
		questions.onLoadMore();
		questions.onRefresh();
		StandIn.waitFor(() -> rows(list).getCount() == 20
				|| !"问题24".equals(text(rows(list).getView(0, null, list), R.id.tv_question)));
		// The page-two rows were appended and the first row is unchanged, so the refresh did not
		// replace the shown rows.
		assertEquals(20, rows(list).getCount());
		assertEquals("问题24", text(rows(list).getView(0, null, list), R.id.tv_question));
	}
}
