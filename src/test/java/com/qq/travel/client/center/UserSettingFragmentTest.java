/*
 * Tests the settings screen as hosted by QQtravelMainActivity, which is opened with the menu_state
 * extra "SETTING". open starts a fresh TravelServer per test, seeded from a JSON string when one
 * is given, and stop shuts it down afterwards. Every test must therefore call open before it
 * touches server or main. checkUpdate clears earlier toasts and waits for either a toast or the
 * MyShowInfoDialog, which covers both outcomes of an update check. The tests cover the version
 * label, the push switch kept in UserPrefs, row navigation, cache clearing, the update offer and
 * the failure messages.
 */
package com.qq.travel.client.center;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qq.travel.base.entity.QQServerConfig;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.client.download.UpgradeService;
import com.qq.travel.client.util.imgload.UniversalImageLoader;
import com.qq.travel.client.widget.dialog.MyShowInfoDialog;
import com.qq.travel.stub.TravelServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserSettingFragmentTest {
	private TravelServer server;
	private QQtravelMainActivity main;

	@After
	public void stop() {
		server.stop();
	}

	private void open(String data) throws Exception {
		// A null argument starts the server with no seed; otherwise the JSON is passed on, as the
		// update test does to serve a newer version section.
		server = data == null ? StandIn.start() : StandIn.start(data);
		main = Robolectric.buildActivity(QQtravelMainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				QQtravelMainActivity.class).putExtra("menu_state", "SETTING")).setup().get();
		// Runs work queued on the main looper during setup, so the fragment's views exist before
		// the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Taps check update and waits for its answer: a toast or the update dialog. */
	private void checkUpdate() throws InterruptedException {
		// Without the reset, a toast left by an earlier check would end the wait at once.
		ShadowToast.reset();
		main.findViewById(R.id.check_update_row).performClick();
		StandIn.waitFor(() -> ShadowToast.getLatestToast() != null
				|| ShadowDialog.getLatestDialog() instanceof MyShowInfoDialog);
	}

	@Test
	public void theScreenShowsTheVersionStoresThePushSwitchAndOpensItsRows() throws Exception {
		open(null);
		assertEquals("当前版本：v4.6.0", text(R.id.current_version_tv));
		UserPrefs prefs = UserPrefs.getPrefs(main);
		// Reads the starting value first, so the test holds whatever default the prefs begin with
		// and only checks that the tap flips it.
		boolean push = prefs.getGlobalBoolean(UserPrefs.PushEnable);
		main.findViewById(R.id.toggle_push_btn).performClick();
		assertEquals(!push, prefs.getGlobalBoolean(UserPrefs.PushEnable));
		// The left title button opens the side menu frame rather than leaving the screen.
		main.findViewById(R.id.title_btn_left).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_frame).getVisibility());
		main.findViewById(R.id.app_download_row).performClick();
		assertEquals(AppRecommendedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.user_feedback_row).performClick();
		assertEquals(UserFeedBackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFragmentBuiltAsTheSystemDoesOpensTheMenu() throws Exception {
		open(null);
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new UserSettingFragment()).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		main.findViewById(R.id.title_btn_left).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_frame).getVisibility());
	}

	@Test
	public void clearCacheEmptiesTheCacheFolder() throws Exception {
		// Writes 2 * 1024 * 1024 = 2,097,152 bytes into the image cache before the screen opens.
		// The size label reads that at startup as 2,097,152 / 1024 / 1024 = 2.00, shown as
		// 已缓存2.00M.
		File cache = new File(UniversalImageLoader.CACHE_DIR);
		cache.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(cache, "img1"))) {
			out.write(new byte[2 * 1024 * 1024]);
		}
		open(null);
		assertEquals("已缓存2.00M", text(R.id.cache_size_tv));
		main.findViewById(R.id.clear_cache_row).performClick();
		// The left button of the confirmation dialog confirms the clearing. After it the folder is
		// empty, the label is blank and the success toast shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_info_left).performClick();
		assertEquals(0, cache.listFiles().length);
		assertEquals("", text(R.id.cache_size_tv));
		assertEquals(main.getString(R.string.clear_succ), ShadowToast.getTextOfLatestToast());

		// With the cache already empty, a second tap shows the cache_pic_empty toast instead of
		// asking again.
		main.findViewById(R.id.clear_cache_row).performClick();
		assertEquals(main.getString(R.string.cache_pic_empty), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewerVersionOffersTheUpdateAndStartsTheDownload() throws Exception {
		// The download URL is served as a path; the test expects the app to resolve it against the
		// running server, as asserted below through server.url.
		open("{\"version\":{\"latestVersionNum\":\"v4.7.0\",\"downloadUrl\":\"/download/qqtravel.apk\"}}");
		checkUpdate();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本：v4.7.0", ((TextView) dialog.findViewById(R.id.tv_info_message)).getText().toString());
		dialog.findViewById(R.id.btn_info_left).performClick();
		Intent started = shadowOf(main).getNextStartedService();
		assertEquals(UpgradeService.class.getName(), started.getComponent().getClassName());
		assertEquals(server.url("/download/qqtravel.apk"), started.getStringExtra("update_url"));
		// Offering the update also records FindNewVersion as true.
		assertTrue(UserPrefs.getPrefs(main).getGlobalBoolean(UserPrefs.FindNewVersion));
	}

	@Test
	public void theCurrentVersionAndFailuresAnswerWithToasts() throws Exception {
		open(null);
		// Set to true first so the test can see the up-to-date reply clear it.
		UserPrefs.getPrefs(main).putGlobalBoolean(UserPrefs.FindNewVersion, true);
		checkUpdate();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertEquals(false, UserPrefs.getPrefs(main).getGlobalBoolean(UserPrefs.FindNewVersion));

		String version = QQServerConfig.CLIENTINFO_VERSIONNUMBER;
		// CLIENTINFO_VERSIONNUMBER is a static field shared by every test, so finally restores it
		// even when the assertion fails.
		QQServerConfig.CLIENTINFO_VERSIONNUMBER = "";
		try {
			checkUpdate(); // refused by the server
			assertEquals("网络太慢了，受不了啦", ShadowToast.getTextOfLatestToast());
		} finally {
			QQServerConfig.CLIENTINFO_VERSIONNUMBER = version;
		}
		// Stopping the server cannot be undone within the test, so this outcome is checked last.
		server.stop();
		checkUpdate(); // no server
		assertEquals("没有网络，还能不能沟通了", ShadowToast.getTextOfLatestToast());
	}
}
