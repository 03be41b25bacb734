/*
 * Robolectric tests drive the feedback screen against the TravelServer that the StandIn.Started
 * rule runs. The send helper builds the activity, types the text and taps send. Each test then
 * checks one of three things: what reached the server's store, which toast showed, or which
 * activity was started next. A member is logged in before every test, so the logged-out case has
 * to clear the login flag itself.
 */
package com.qq.travel.client.center;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserFeedBackActivityTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	@Before
	public void logIn() {
		// Runs before each test; the third argument is the value the first test later expects as
		// the stored memberId.
		StandIn.logIn("10077", "TCM77", "M77");
	}

	/**
	 * setup() creates and resumes the activity, so its views exist before the input is filled. The
	 * click goes through the screen's own send handler, and the method returns without waiting for
	 * any server reply.
	 */
	private UserFeedBackActivity send(String text) {
		UserFeedBackActivity screen = Robolectric.buildActivity(UserFeedBackActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.et_feedback_input)).setText(text);
		screen.findViewById(R.id.btn_send).performClick();
		return screen;
	}

	@Test
	public void feedbackWithTextReachesTheServer() throws Exception {
		UserFeedBackActivity screen = send("希望增加更多海岛线路");
		List<JsonObject> kept = standIn.server.store().list("feedback");
		// Finishing the screen is the sign the reply came back, so the stored feedback is counted
		// only after this wait.
		StandIn.waitFor(screen::isFinishing);
		assertEquals(1, kept.size());
		assertEquals("希望增加更多海岛线路", kept.get(0).get("content").getAsString());
		assertEquals("M77", kept.get(0).get("memberId").getAsString());
		assertEquals(screen.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFeedbackShowsItsToastAndSendsNothing() {
		send("");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.user_feedback), ShadowToast.getTextOfLatestToast());
		// An empty call log shows that no request of any kind was made, not just no feedback
		// stored.
		assertTrue(standIn.server.store().calls.isEmpty());
	}

	@Test
	public void loggedOutTheSendButtonOpensTheLogin() {
		// Overrides the @Before login, so the same send path must route to LoginActivity instead
		// of the server.
		UserPrefs.getPrefs(RuntimeEnvironment.getApplication()).putGlobalBoolean(UserPrefs.UserLogin, false);
		UserFeedBackActivity screen = send("建议");
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
