/*
 * Opens the recommended-apps screen, waits for the served list to fill, and checks row 1's name
 * and introduction and that clicking it starts an ACTION_VIEW intent on its download address.
 */
package com.qq.travel.client.center;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRecommendedActivityTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	@Test
	public void theServedAppsAreListedAndARowOpensItsDownloadLink() throws Exception {
		AppRecommendedActivity screen = Robolectric.buildActivity(AppRecommendedActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.app_list);
		// getCount stays at zero until the reply fills the list; waiting for any row first lets
		// the exact count of three be asserted.
		StandIn.waitFor(() -> list.getCount() > 0);
		assertEquals(3, list.getCount());
		// A Robolectric ListView lays out no children by itself, so getChildAt(1) would be null
		// without populateItems().
		shadowOf(list).populateItems();
		assertEquals("天气助手", ((TextView) list.getChildAt(1).findViewById(R.id.app_name)).getText().toString());
		assertEquals("旅途中各地的天气预报和出行提醒",
				((TextView) list.getChildAt(1).findViewById(R.id.app_introduction)).getText().toString());
		shadowOf(list).performItemClick(1);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://apps.travel.example/download/weather.apk", opened.getDataString());
	}
}
