/*
 * Tests the designer home screen HipsterHome, opened with a hipster_id extra. open waits until the
 * name label has text, which marks the designer's data as applied. Designer 101 has several trips,
 * a longer description and find-me links. Designer 102 has one trip and no links, so those
 * sections are hidden. The last test walks the QR code save path through its storage check and
 * then its image check.
 */
package com.qq.travel.client.hipster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.client.booking.BookingDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HipsterHomeTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	private static HipsterHome open(String designerId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HipsterHome.class);
		intent.putExtra("hipster_id", designerId);
		final HipsterHome home = Robolectric.buildActivity(HipsterHome.class, intent).setup().get();
		// The name label is empty until the reply is applied, so non-empty text ends the wait.
		StandIn.waitFor(() -> ((TextView) home.findViewById(R.id.hipster_name)).getText().length() > 0);
		return home;
	}

	@Test
	public void theDesignerWithTripsAndFindMeRows() throws Exception {
		HipsterHome home = open("101");
		assertEquals("Tina的主页", ((TextView) home.findViewById(R.id.hipster_name)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.hipster_des_more).getVisibility());
		// rl_txweb stays hidden for designer 101 while rl_sina is shown and used below, so each
		// link row depends on its own served value.
		assertEquals(View.GONE, home.findViewById(R.id.rl_txweb).getVisibility());
		ListView trips = (ListView) home.findViewById(R.id.listview_more);
		// The count of 2 places the trip row at position 1, which is the one read next.
		assertEquals(2, trips.getAdapter().getCount());
		View trip = trips.getAdapter().getView(1, null, trips);
		assertEquals("推荐价：￥8999", ((TextView) trip.findViewById(R.id.tv_pice)).getText().toString());
		trip.performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(BookingDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2002", opened.getStringExtra("id"));

		home.findViewById(R.id.rl_sina).performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(HipsterWebView.class.getName(), web.getComponent().getClassName());
		// The web activity is built from the captured intent, to check that the designer's page
		// path resolves against the server.
		HipsterWebView page = Robolectric.buildActivity(HipsterWebView.class, web).setup().get();
		assertEquals(standIn.server.url("/designer/101/weibo.html"),
				shadowOf((android.webkit.WebView) page.findViewById(R.id.webview_wv)).getLastLoadedUrl());
	}

	@Test
	public void aDesignerWithOneTripAndNoLinksShowsNeither() throws Exception {
		HipsterHome home = open("102");
		assertEquals(View.GONE, home.findViewById(R.id.ll_more_travel).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.rl_find_me).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.hipster_des_more).getVisibility());
	}

	@Test
	public void savingTheQrCodeChecksTheStorageAndTheImage() throws Exception {
		HipsterHome home = open("101");
		// The weixin row shows the QR panel with the designer's id, which the save button then
		// acts on.
		home.findViewById(R.id.rl_weixin).performClick();
		assertEquals("tina_trip", ((TextView) home.findViewById(R.id.tv_hipster_id)).getText().toString());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With storage unmounted the save stops at the storage check.
		home.findViewById(R.id.tv_save).performClick();
		assertEquals("没有找到存储卡，无法保存", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Once storage is mounted, the save moves on to the image and fails because the QR code
		// has not finished loading.
		home.findViewById(R.id.tv_save).performClick();
		assertEquals("二维码还没有加载完成，保存失败", ShadowToast.getTextOfLatestToast());
	}
}
