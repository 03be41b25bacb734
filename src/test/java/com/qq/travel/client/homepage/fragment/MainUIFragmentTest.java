package com.qq.travel.client.homepage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.travel.base.entity.HomeEntity;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.client.WebViewActivity;
import com.qq.travel.client.widget.viewflow.ViewFlow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainUIFragmentTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	private static List<String> kinds(ListView list) {
		List<String> kinds = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof HomeEntity.LineProductSimple) {
				kinds.add(((HomeEntity.LineProductSimple) adapter.getItem(i)).classify_parent);
			}
		}
		return kinds;
	}

	/** The main screen as the launcher leaves it (HOME: the home list), once the list's first page is in. */
	public static QQtravelMainActivity home() throws InterruptedException {
		final QQtravelMainActivity main = Robolectric.buildActivity(QQtravelMainActivity.class).setup().get();
		StandIn.waitFor(() -> main.findViewById(R.id.main_list_lv) != null
				&& kinds((ListView) main.findViewById(R.id.main_list_lv)).size() > 0);
		return main;
	}

	@Test
	public void theTabsPickTheServedKindOfTravel() throws Exception {
		QQtravelMainActivity main = home();
		final ListView list = (ListView) main.findViewById(R.id.main_list_lv);
		assertEquals(3, kinds(list).size());
		assertTrue(kinds(list).stream().allMatch("跟团游"::equals));
		main.findViewById(R.id.main_free_tv).performClick();
		StandIn.waitFor(() -> kinds(list).contains("自由行"));
		assertEquals(2, kinds(list).size());
		assertTrue(kinds(list).stream().allMatch("自由行"::equals));
	}

	@Test
	public void theMenuButtonOnTheHomeTitleTogglesTheMenu() throws Exception {
		QQtravelMainActivity main = home();
		View menu = main.findViewById(R.id.menu_frame);
		main.findViewById(R.id.iv_left).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		main.findViewById(R.id.iv_left).performClick();
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void theBannerOpensItsActivityPageUnderItsName() throws Exception {
		QQtravelMainActivity main = home();
		ViewFlow banner = (ViewFlow) main.findViewById(R.id.main_viewflow);
		banner.getSelectedView().performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals("暑期海岛季 立减500", ((TextView) page.findViewById(R.id.actionbar_title_tv)).getText().toString());
		assertEquals(standIn.server.url("/activity/island.html"), shadowOf((WebView) page.findViewById(R.id.webview_wv)).getLastLoadedUrl());
	}
}
