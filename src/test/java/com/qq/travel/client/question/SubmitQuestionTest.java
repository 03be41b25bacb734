package com.qq.travel.client.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.client.widget.dialog.DismissDialog;

import org.junit.Before;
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
public class SubmitQuestionTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();
	private SubmitQuestion ask;

	@Before
	public void open() {
		StandIn.logIn("10001", "TC1001", "1001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitQuestion.class);
		intent.putExtra("line_id", "2001");
		intent.putExtra("member_id", "");
		ask = Robolectric.buildActivity(SubmitQuestion.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/**
	 * Sets the text and taps submit without waiting, so callers wait for any network result
	 * themselves.
	 */
	private void submit(String question) {
		((EditText) ask.findViewById(R.id.edit_input)).setText(question);
		ask.findViewById(R.id.tv_submit_question).performClick();
	}

	@Test
	public void anEmptyQuestionShowsItsToastAndSendsNothing() throws Exception {
		// Whitespace alone counts as empty: the toast shows, no SubmitLineInterlocution call
		// reaches the server, and the screen stays open.
		submit("   ");
		assertEquals("请输入您的问题", ShadowToast.getTextOfLatestToast());
		assertFalse(standIn.server.store().calls.contains("SubmitLineInterlocution"));
		assertFalse(ask.isFinishing());
	}

	@Test
	public void aSentQuestionIsConfirmedForTwoSecondsThenTheScreenCloses() throws Exception {
		submit("可以带宠物吗？");
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DismissDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The stored question is read back from the server's "questions" list, so the check covers
		// the text as sent, not just as typed.
		assertEquals("可以带宠物吗？", standIn.server.store().list("questions").get(0).get("questions").getAsString());
		// Advancing the main looper two seconds lets the dialog's timed dismissal run; only after
		// it does the screen finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ask.isFinishing());
	}
}
