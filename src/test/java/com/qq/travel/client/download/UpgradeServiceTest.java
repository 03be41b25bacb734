/*
 * Tests UpgradeService, the download started from the update offer. The first test puts a newer
 * version into the server's store and mounts external storage. It launches the main activity,
 * which shows the offer by itself, and confirms it to capture the service start. It then gives the
 * package manager the same signatures for the downloaded archive and the installed package, runs
 * the service, and expects an installer intent for tmp/qqtravel.apk. The second test runs a
 * download of a missing file through to the service stopping itself and the failure notification.
 */
package com.qq.travel.client.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpgradeServiceTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	@Test
	public void aNewerVersionOffersTheUpdateWhichDownloadsUnderItsOwnNameAndOpensTheInstaller() throws Exception {
		// The store's version section is changed before the activity starts, so the launch-time
		// check already sees a newer version.
		standIn.server.store().section("version").addProperty("latestVersionNum", "v4.7.0");
		// The download goes to external storage, which Robolectric reports as unmounted unless
		// told otherwise.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(QQtravelMainActivity.class).setup();
		// No tap is needed; launching the main activity checks for updates and shows the dialog
		// once the reply is in.
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_info_left) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_info_left).performClick();
		// The service start is recorded on the application's shadow, which is where the test reads
		// it.
		Intent start = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(standIn.server.url("/download/qqtravel.apk"), start.getStringExtra("update_url"));

		// the installed app and the downloaded file carry the same signature
		final File file = new File(Environment.getExternalStorageDirectory(), "tmp/qqtravel.apk");
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo archive = new PackageInfo();
		archive.packageName = RuntimeEnvironment.getApplication().getPackageName();
		archive.signatures = new Signature[] { new Signature("0102") };
		// The archive info is registered for the exact path the service writes to.
		shadowOf(pm).setPackageArchiveInfo(file.getAbsolutePath(), archive);
		// The installed package gets the same signatures as the archive, so the two match.
		shadowOf(pm).getInternalMutablePackageInfo(archive.packageName).signatures = archive.signatures;

		// startCommand(0, 1) passes flags 0 and start id 1 to the service built from the captured
		// intent.
		Robolectric.buildService(UpgradeService.class, start).create().startCommand(0, 1);
		// Polls until an activity start is recorded; peek leaves it in place so the next line can
		// take it.
		StandIn.waitFor(() -> shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent installer = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(file.length() > 0);
		assertNotNull(installer.getData());
		// The installer's URI ends in qqtravel.apk, the same file name as in the download path.
		assertEquals("qqtravel.apk", installer.getData().getLastPathSegment());
	}

	@Test
	public void aMissingDownloadReportsTheFailureAndStopsTheServiceAsAStartWithNoUrlDoes() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent start = new Intent().putExtra("update_url", standIn.server.url("/download/missing.apk"));
		ServiceController<UpgradeService> controller = Robolectric.buildService(UpgradeService.class, start).create().startCommand(0, 1);
		// The service stopping itself marks the end of the failed download.
		StandIn.waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 1000 holds RemoteViews; apply inflates them so the status text can be
		// read.
		View shown = shadowOf(nm).getNotification(1000).contentView.apply(RuntimeEnvironment.getApplication(), null);
		assertEquals("下载失败", ((TextView) shown.findViewById(R.id.notification_updataText)).getText().toString());

		// A start with no intent is run through create, start and destroy. Nothing is asserted, so
		// this only requires the sequence not to throw.
		Robolectric.buildService(UpgradeService.class).create().startCommand(0, 1).destroy();
	}
}
