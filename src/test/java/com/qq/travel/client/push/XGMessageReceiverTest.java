package com.qq.travel.client.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.qq.travel.client.QQtravelMainActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XGMessageReceiverTest {

	@Test
	public void anUpdateMessagePostsTheNotificationThatOpensTheMainScreenWithTheVersion() {
		Application app = RuntimeEnvironment.getApplication();
		XGPushManager.sendTextMessage(app, "{\"update\":\"4.7.0@修复了已知问题@提升了速度\"}");
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("版本更新提示：V4.7.0", shadowOf(n).getContentText().toString());
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(QQtravelMainActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("4.7.0", opens.getStringExtra("newVersion"));
		assertEquals("修复了已知问题@提升了速度", opens.getStringExtra("newVersionDesc"));
	}
}
