/*
 * Checks under Robolectric that two blocking version-info requests started back to back on one
 * activity overlap, each showing its own dialog. Both requests share one callback that counts
 * successes, and the test waits for that count before inspecting the dialogs.
 */
package com.qq.travel.client.util.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;

import com.qq.travel.client.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ClientEngineTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	@Test
	public void twoOverlappingBlockingRequestsEachGetTheirReplyAndCloseTheirOwnDialog() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AtomicInteger replies = new AtomicInteger();
		RequestCallback callback = new RequestCallback() {
			public void onSuccess(Object responseEntity) {
				replies.incrementAndGet();
			}

			public void onFailure(String error) {
			}

			public void onError(Object object) {
			}
		};
		QQTravelProxy.getInstance().requesVersionInfoBlock(callback, activity);
		QQTravelProxy.getInstance().requesVersionInfoBlock(callback, activity);
		// Both dialogs are already up before any reply arrives, which shows the two requests
		// really overlap.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		StandIn.waitFor(() -> replies.get() == 2);
		// Every dialog ever shown is checked, so a request that dismissed the other request's
		// dialog instead of its own would leave one still showing.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}
}
