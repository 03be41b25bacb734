package com.qq.travel.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qq.travel.client.homepage.fragment.MainUIFragmentTest;
import com.qq.travel.client.widget.xlistview.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityProductListActivityTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	private static ListAdapter rows(XListView list) {
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void aThemeImageOpensItsActivityPageByPage() throws Exception {
		// the island activity (1174) gets ten more lines: twelve, two pages
		JsonArray lines = standIn.server.store().array("lines");
		for (int i = 0; i < 10; i++) {
			JsonObject copy = lines.get(0).getAsJsonObject().deepCopy();
			copy.addProperty("lineId", 1101 + i);
			lines.add(copy);
		}
		QQtravelMainActivity main = MainUIFragmentTest.home();
		main.findViewById(R.id.main_island_iv).performClick();
		final ActivityProductListActivity page = Robolectric.buildActivity(ActivityProductListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("风情海岛", ((TextView) page.findViewById(R.id.actionbar_title_tv)).getText().toString());
		final XListView list = (XListView) page.findViewById(R.id.activity_list_lv);
		StandIn.waitFor(() -> rows(list) != null && rows(list).getCount() > 0);
		assertEquals(10, rows(list).getCount());
		View row = rows(list).getView(0, null, list);
		assertEquals("普吉岛6日5晚跟团游", ((TextView) row.findViewById(R.id.product_list_main_title_tv)).getText().toString());

		View more = (View) list.findViewById(R.id.xlistview_footer_content).getParent();
		more.performClick();
		// a second pull while the last page is on its way: nothing more to load
		more.performClick();
		assertEquals(page.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
		StandIn.waitFor(() -> rows(list).getCount() == 12);
		// the load-more footer is off, the back-to-top one comes after it
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());
		assertEquals(2, list.getFooterViewsCount());
	}
}
