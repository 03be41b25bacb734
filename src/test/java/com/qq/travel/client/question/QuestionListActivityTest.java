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

@RunWith(RobolectricTestRunner.class)
public class QuestionListActivityTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	@Test
	public void aReplyIsMarkedReadAndOpensItsQuestions() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class);
		intent.putExtra("member_id", "TC9001");
		QuestionListActivity replies = Robolectric.buildActivity(QuestionListActivity.class, intent).setup().get();
		ListView list = (ListView) replies.findViewById(R.id.listview);
		StandIn.waitFor(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.tv_question_title) != null);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("曼谷5日4晚自由行", ((TextView) row.findViewById(R.id.tv_question_title)).getText().toString());
		assertEquals("Tina", ((TextView) row.findViewById(R.id.tv_answer)).getText().toString());
		assertEquals("2014-10-20 10:30", ((TextView) row.findViewById(R.id.tv_question_time)).getText().toString());

		row.performClick();
		StandIn.waitFor(() -> standIn.server.store().map("readQuestions").containsKey("Q1"));
		Intent opened = shadowOf(replies).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2001", opened.getStringExtra("line_id"));
		assertEquals("TC9001", opened.getStringExtra("member_id"));
	}
}
