/*
 * Sends a push text message whose JSON holds an update value and checks that one notification is
 * posted and that its content intent opens the main screen. That screen then shows an update
 * dialog built from the same value. The dialog's left button starts a service with a download URL
 * taken from the StandIn server, which is why the rule keeps that server running.
 */
package com.qq.travel.client.push;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.client.widget.dialog.UpdateAPPDialog;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XGMessageReceiverTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	@Test
	public void anUpdateMessagePostsTheNotificationWhoseTapPromptsTheVersionAndDownloadsIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The value splits at the first @: 4.7.0 becomes the version, and 修复了已知问题@提升了速度 stays
		// whole as the description with its inner @ kept.
		XGPushManager.sendTextMessage(app, "{\"update\":\"4.7.0@修复了已知问题@提升了速度\"}");
		// Idling the main looper runs the receiver's posted work before the notification is
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("版本更新提示：V4.7.0", shadowOf(n).getContentText().toString());
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(QQtravelMainActivity.class.getName(), opens.getComponent().getClassName());

		// the tapped notification's main screen prompts the version; its update button downloads the version service's file
		Robolectric.buildActivity(QQtravelMainActivity.class, opens).setup();
		// Other dialogs may also be showing, so the prompt is found by its type rather than as the
		// latest.
		Dialog prompt = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdateAPPDialog).findFirst().get();
		assertTrue(prompt.isShowing());
		assertEquals("发现新版本:4.7.0", ((TextView) prompt.findViewById(R.id.update_dialog_title_tv)).getText().toString());
		assertEquals("修复了已知问题@提升了速度", ((TextView) prompt.findViewById(R.id.update_dialog_tips_tv)).getText().toString());
		prompt.findViewById(R.id.update_dialog_left).performClick();
		// The service starts asynchronously, after the server has answered with the file's URL.
		StandIn.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		// The URL comes from the server's download path, not from the push message.
		assertEquals(standIn.server.url("/download/qqtravel.apk"), shadowOf(app).getNextStartedService().getStringExtra("update_url"));
	}

	@Test
	public void anUpdateWithNoDescriptionStillPostsItsNotification() {
		Application app = RuntimeEnvironment.getApplication();
		XGPushManager.sendTextMessage(app, "{\"update\":\"4.7.0\"}");
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// With no @ in the value the text stops at V, yet one notification is still posted.
		assertEquals("版本更新提示：V", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
	}
}
