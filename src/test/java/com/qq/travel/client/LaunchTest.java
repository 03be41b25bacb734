/*
 * Robolectric tests of the app's start-up. They cover the client identity set up at launch and the
 * splash screen's two-second delay. On a first launch the splash opens the intro; on later
 * launches it opens the main screen. The intro pager's controls are checked, and so are both ways
 * out of the intro, which end on the main screen and leave push enabled.
 */
package com.qq.travel.client;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.qq.travel.base.entity.QQServerConfig;
import com.qq.travel.client.center.UserPrefs;
import com.qq.travel.statistic.TrackUtil;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Builds and starts a splash screen, advances the main looper's clock by the given time, and
	 * returns the intent the splash started, or null if none was started yet.
	 */
	private Intent splashThen(long millis) {
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void appStartsWithDeviceIdPushTokenAndStartCount() {
		// A device id that is empty or just "00" counts as missing.
		assertFalse(QQServerConfig.CLIENTINFO_DEVICEID.isEmpty() || QQServerConfig.CLIENTINFO_DEVICEID.equals("00"));
		assertFalse(XGPushConfig.getToken(RuntimeEnvironment.getApplication()).isEmpty());
		// The start count is 1 because the application has started once in this test.
		assertEquals(1, TrackUtil.getStartTimes(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void firstLaunchShowsTheIntroAfterTwoSeconds() throws Exception {
		// Empty preferences make this a first launch.
		StandIn.reset();
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// 1900 ms is just under the delay, so nothing may be started yet; 200 ms more brings the
		// clock to 2100 ms, past two seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(FirstIntroActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void laterLaunchGoesToTheMainScreen() throws Exception {
		StandIn.reset();
		// The first splash uses up the first launch; only the second one, on the same preferences,
		// is a later launch.
		splashThen(2000);
		assertEquals(QQtravelMainActivity.class.getName(), splashThen(2000).getComponent().getClassName());
	}

	@Test
	public void introPagesMoveTheDotsAndTheLastOneEnters() {
		ActivityController<FirstIntroActivity> controller = Robolectric.buildActivity(FirstIntroActivity.class).setup();
		FirstIntroActivity intro = controller.get();
		ViewPager pager = (ViewPager) intro.findViewById(R.id.vpg_guide_page);
		View enter = intro.findViewById(R.id.input_app);

		// On page 1 the enter button is hidden but still takes its space.
		pager.setCurrentItem(1);
		assertEquals(View.INVISIBLE, enter.getVisibility());
		// On the last page (index 3) the enter button shows and the slip hint is removed.
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, enter.getVisibility());
		assertEquals(View.GONE, intro.findViewById(R.id.ll_slip).getVisibility());
		// Going back to page 2 shows that page's own information image.
		pager.setCurrentItem(2);
		assertTrue(intro.findViewById(R.id.img_guide_page3_information).isShown());
		pager.setCurrentItem(3);

		enter.performClick();
		assertEquals(QQtravelMainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		// The push preference is read only after the intro is destroyed.
		controller.destroy();
		assertTrue(UserPrefs.getPrefs(intro).getGlobalBoolean(UserPrefs.PushEnable));
	}

	@Test
	public void backOnTheIntroOpensTheMainScreen() {
		FirstIntroActivity intro = Robolectric.buildActivity(FirstIntroActivity.class).setup().get();
		// Back on the intro does not just close the app: it still opens the main screen.
		intro.onBackPressed();
		assertEquals(QQtravelMainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
	}
}
