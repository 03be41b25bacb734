/*
 * Tests MainUIFragment, the home list in QQtravelMainActivity. kinds keeps the classify_parent of
 * every adapter item that is a LineProductSimple, so the counts ignore any other entries in the
 * list. home launches the main activity and waits until at least one line is listed. The tests
 * cover switching kinds with the tabs, the menu toggle, the banner page, recreation, the floating
 * tabs of a system-built fragment, return from the back stack, and paging. Paging uses
 * thirteenGroupTours: 13 lines arrive as a page of 10, then 3 more.
 */
package com.qq.travel.client.homepage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.travel.base.entity.HomeEntity;
import com.qq.travel.base.entity.QQServerConfig;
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
import org.robolectric.android.controller.ActivityController;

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
			// Non-line items are skipped, so a list of 3 lines plus any other entries still yields
			// 3.
			if (adapter.getItem(i) instanceof HomeEntity.LineProductSimple) {
				kinds.add(((HomeEntity.LineProductSimple) adapter.getItem(i)).classify_parent);
			}
		}
		return kinds;
	}

	/** The main screen as the launcher leaves it (HOME: the home list), once the list's first page is in. */
	public static QQtravelMainActivity home() throws InterruptedException {
		final QQtravelMainActivity main = Robolectric.buildActivity(QQtravelMainActivity.class).setup().get();
		// The list is looked up on each poll, because it may not exist until the fragment's view
		// is attached.
		StandIn.waitFor(() -> main.findViewById(R.id.main_list_lv) != null
				&& kinds((ListView) main.findViewById(R.id.main_list_lv)).size() > 0);
		return main;
	}

	@Test
	public void theTabsPickTheServedKindOfTravel() throws Exception {
		QQtravelMainActivity main = home();
		final ListView list = (ListView) main.findViewById(R.id.main_list_lv);
		// The default data serves three lines, all group tours.
		assertEquals(3, kinds(list).size());
		assertTrue(kinds(list).stream().allMatch("跟团游"::equals));
		main.findViewById(R.id.main_free_tv).performClick();
		// Waits until a free-travel line appears, then asserts exactly 2 and no group tours left,
		// so the tab replaces the list rather than adding to it.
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
		// The same button closes the menu again; two taps bring the frame from VISIBLE back to
		// GONE.
		main.findViewById(R.id.iv_left).performClick();
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void theBannerOpensItsActivityPageUnderItsName() throws Exception {
		QQtravelMainActivity main = home();
		ViewFlow banner = (ViewFlow) main.findViewById(R.id.main_viewflow);
		// getSelectedView is the banner page currently shown; its click starts the web page
		// activity.
		banner.getSelectedView().performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals("暑期海岛季 立减500", ((TextView) page.findViewById(R.id.actionbar_title_tv)).getText().toString());
		assertEquals(standIn.server.url("/activity/island.html"), shadowOf((WebView) page.findViewById(R.id.webview_wv)).getLastLoadedUrl());
	}

	@Test
	public void theHomeComesBackWhenTheSystemRecreatesTheMainScreen() throws Exception {
		ActivityController<QQtravelMainActivity> controller = Robolectric.buildActivity(QQtravelMainActivity.class).setup();
		// recreate replaces the activity instance, so main is read from the controller only after
		// this.
		controller.recreate();
		final QQtravelMainActivity main = controller.get();
		StandIn.waitFor(() -> main.findViewById(R.id.main_list_lv) != null
				&& kinds((ListView) main.findViewById(R.id.main_list_lv)).size() > 0);
		assertEquals(3, kinds((ListView) main.findViewById(R.id.main_list_lv)).size());
	}

	@Test
	public void aHomeListTheSystemBuiltShowsItsFloatingTabsWhenScrolled() throws Exception {
		QQtravelMainActivity main = home();
		// the system builds a fragment through its no-argument constructor
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new MainUIFragment()).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		final ListView list = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
				.getView().findViewById(R.id.main_list_lv);
		// main_group_tv is looked up inside the list, so this waits for the in-list tab bar as
		// well as the three lines.
		StandIn.waitFor(() -> kinds(list).size() == 3 && list.findViewById(R.id.main_group_tv) != null);
		list.setSelection(3);
		// Selecting position 3 scrolls until the in-list tabs leave the top; the first visible
		// position reaching 2 marks that.
		StandIn.waitFor(() -> list.getFirstVisiblePosition() >= 2);
		// The floating tab bar sits in the list's parent, not in the list itself.
		View tabs = (View) list.getParent();
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.main_float_tab_ll).getVisibility());
		// Equal text colors show that the floating tab shows the same selected kind as the in-list
		// one.
		assertEquals(((TextView) list.findViewById(R.id.main_group_tv)).getCurrentTextColor(),
				((TextView) tabs.findViewById(R.id.main_float_group_tv)).getCurrentTextColor());
	}

	@Test
	public void theHomeBackFromTheBackStackHasItsOnePage() throws Exception {
		QQtravelMainActivity main = home();
		FragmentManager fragments = main.getSupportFragmentManager();
		Fragment home = fragments.findFragmentById(R.id.content_frame);
		// A plain Fragment on the back stack removes the home fragment's view; popping it must
		// bring back the same instance with a new view.
		fragments.beginTransaction().replace(R.id.content_frame, new Fragment()).addToBackStack(null).commit();
		fragments.executePendingTransactions();
		fragments.popBackStack();
		fragments.executePendingTransactions();
		assertSame(home, fragments.findFragmentById(R.id.content_frame));
		ViewPager pager = (ViewPager) home.getView().findViewById(R.id.viewpager);
		assertEquals(1, pager.getAdapter().getCount());
		// its page is the home list, shown again in the new pager
		ListView list = (ListView) pager.findViewById(R.id.main_list_lv);
		// Being attached shows the list was placed into the new pager rather than left in the
		// destroyed one.
		assertTrue(list.isAttachedToWindow());
		assertEquals(3, kinds(list).size());
	}

	/** Ten more group tours: thirteen, two pages. */
	private void thirteenGroupTours() {
		standIn.moreLines(10);
	}

	@Test
	public void aPullDownWhileTheNextPageLoadsKeepsTheShownRows() throws Exception {
		thirteenGroupTours();
		QQtravelMainActivity main = home();
		final ListView list = (ListView) main.findViewById(R.id.main_list_lv);
		// MainUIFragment0 is the tag the first page's fragment is looked up by.
		MainUIFragment page = (MainUIFragment) main.getSupportFragmentManager().findFragmentByTag("MainUIFragment0");
		page.onLoadMore();
		// Refresh is called while the second page is still loading; the wait then ends as soon as
		// the count leaves 10. The count must then be 10 + 3 = 13, so the refresh does not drop
		// the loaded rows.
		page.onRefresh();
		StandIn.waitFor(() -> kinds(list).size() != 10);
		assertEquals(13, kinds(list).size());
	}

	@Test
	public void aFailedLaterPageLoadsOnTheNextPullUp() throws Exception {
		thirteenGroupTours();
		QQtravelMainActivity main = home();
		final ListView list = (ListView) main.findViewById(R.id.main_list_lv);
		assertEquals(10, kinds(list).size());
		// The clickable footer is the parent of xlistview_footer_content, and a click on it loads
		// the next page.
		final View more = (View) list.findViewById(R.id.xlistview_footer_content).getParent();
		String server = QQServerConfig.POST_URL_TC;
		// POST_URL_TC is static and sends requests to a path the server does not answer, so the
		// second-page request fails.
		QQServerConfig.POST_URL_TC = standIn.server.url("/nowhere");
		more.performClick();
		// The progress bar going away marks the end of the failed attempt; the list must still
		// hold its 10 lines.
		StandIn.waitFor(() -> more.findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.GONE);
		assertEquals(10, kinds(list).size());
		// Restored before the next click, so the retry reaches the server and adds the 3 remaining
		// lines.
		QQServerConfig.POST_URL_TC = server;
		more.performClick();
		StandIn.waitFor(() -> kinds(list).size() == 13);
	}
}
