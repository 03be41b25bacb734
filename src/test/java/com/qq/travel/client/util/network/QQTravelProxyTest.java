package com.qq.travel.client.util.network;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qq.travel.base.entity.QQServerConfig;
import com.qq.travel.base.entity.VersionEntity.VersionResponseBody;
import com.qq.travel.stub.TravelServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QQTravelProxyTest {
	private TravelServer server;
	private final List<Object> answers = new ArrayList<Object>();

	private final RequestCallback callback = new RequestCallback() {
		public void onSuccess(Object body) {
			answers.add(body);
		}

		public void onFailure(String error) {
			answers.add("failure: " + error);
		}

		public void onError(Object object) {
			answers.add("error: " + object);
		}
	};

	private Object askVersion(String data) throws InterruptedException {
		server = TravelServer.start(JsonParser.parseString(data).getAsJsonObject());
		QQServerConfig.POST_URL_TC = server.baseUrl();
		QQTravelProxy.getInstance().requesVersionInfoBlock(callback, null);
		for (int i = 0; i < 100 && answers.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, answers.size());
		return answers.get(0);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void aServedReplyReachesOnSuccess() throws Exception {
		VersionResponseBody body = (VersionResponseBody) askVersion(
				"{\"version\":{\"latestVersionNum\":\"v4.7.0\",\"downloadUrl\":\"/download/qqtravel.apk\"}}");
		assertEquals("v4.7.0", body.latestVersionNum);
		assertTrue(body.isNeedUpgrade());
		assertEquals(server.url("/download/qqtravel.apk"), body.downloadUrl);
		assertEquals("AppVersion/GetVersionInfo", server.store().calls.get(0));
	}

	@Test
	public void aRefusalReachesOnFailureWithItsDescription() throws Exception {
		String old = QQServerConfig.CLIENTINFO_VERSIONNUMBER;
		QQServerConfig.CLIENTINFO_VERSIONNUMBER = "";
		try {
			assertEquals("failure: clientInfo.versionNumber is missing", askVersion("{}"));
		} finally {
			QQServerConfig.CLIENTINFO_VERSIONNUMBER = old;
		}
	}
}
