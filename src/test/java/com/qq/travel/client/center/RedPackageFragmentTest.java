/*
 * Checks the red packet list of the main screen, tab by tab. There is no rule here: each test
 * calls serve() to start the StandIn server with given data or its default content and to log in
 * as member 1001, and @After stops it. Requests are counted through the store's calls list.
 * Opening makes two, and every tab click or page makes one more, so settle(n) waits for the nth
 * request and delivers the replies before rows() reads them. rows() builds each row from the
 * adapter that the list's header adapter wraps, which leaves out the header and footer.
 */
package com.qq.travel.client.center;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.client.WebViewActivity;
import com.qq.travel.client.homepage.fragment.MenuFragment.MenuState;
import com.qq.travel.client.widget.xlistview.XListView;
import com.qq.travel.stub.TravelServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RedPackageFragmentTest {
	/**
	 * Every test must call serve() first, because stop() uses this field.
	 */
	private TravelServer server;
	private QQtravelMainActivity main;

	@After
	public void stop() {
		server.stop();
	}

	/** Starts the stand-in and logs in as member 1001 (M1), as LoginActivity leaves it. */
	private void serve(String data) throws Exception {
		// With null data the server starts with its default content; otherwise it starts with the
		// given JSON.
		server = data == null ? StandIn.start() : StandIn.start(data);
		StandIn.logIn("10001", "1001", "M1");
	}

	/** The main screen opened on the red packets (menu state HONGBAO). */
	private void openMain() {
		// The menu_state extra HONGBAO opens the main screen directly on the red packet list.
		main = Robolectric.buildActivity(QQtravelMainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				QQtravelMainActivity.class).putExtra("menu_state", "HONGBAO")).setup().get();
	}

	private XListView open() throws Exception {
		openMain();
		return settle(2); // the screen asks once when built and again when resumed
	}

	/** Waits until the server has had this many requests, then lets their replies reach the screen. */
	private XListView settle(int calls) throws Exception {
		// calls only grows during a test, so >= also accepts requests beyond the expected count.
		StandIn.waitFor(() -> server.store().calls.size() >= calls);
		StandIn.settle();
		return (XListView) main.findViewById(R.id.lv_redpackage_main);
	}

	/** Each row as "label ￥value", with " 已使用" when its stamp shows. */
	private List<String> rows(XListView list) {
		// The list wraps its adapter to add the header and footer, and the wrapped adapter holds
		// only packet rows.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.tv_batchname)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_parvalue)).getText()
					+ (row.findViewById(R.id.iv_hasuse).getVisibility() == View.VISIBLE ? " 已使用" : ""));
		}
		return rows;
	}

	@Test
	public void eachTabListsOnlyThePacketsOfItsStatus() throws Exception {
		serve(null);
		JsonObject used = new JsonObject();
		used.addProperty("couponNo", "B12-M1");
		// One used coupon is recorded so that the used tab has a row to show.
		server.store().list("usedCoupons").add(used);
		XListView list = open();
		assertEquals(Arrays.asList("全场通用红包 ￥100", "程意正品红包 ￥200"), rows(list));
		main.findViewById(R.id.tv_haveuse).performClick();
		// The used tab click is the third request, and the expired tab click the fourth.
		assertEquals(Arrays.asList("预售红包 ￥300 已使用"), rows(settle(3)));
		main.findViewById(R.id.tv_overdate).performClick();
		assertEquals(Arrays.asList("全场通用红包 ￥50"), rows(settle(4)));
	}

	@Test
	public void moreLoadsWhilePagesRemain() throws Exception {
		StringBuilder batches = new StringBuilder();
		// Builds twelve batches, B1 to B12, each worth its own index, as the server's red packets.
		for (int i = 1; i <= 12; i++) {
			batches.append(i > 1 ? "," : "").append("{\"batchNo\":\"B").append(i)
					.append("\",\"batchName\":\"满就减\",\"parValue\":").append(i)
					.append(",\"smallAmount\":100,\"validDays\":30}");
		}
		serve("{\"redPackets\":[" + batches + "]}");
		XListView list = open();
		// A page holds ten rows, so the first reply shows ten of the twelve.
		assertEquals(10, rows(list).size());
		View footer = (View) list.findViewById(R.id.xlistview_footer_content).getParent();
		footer.performClick();
		// The footer click is the third request and adds the remaining two.
		assertEquals(12, rows(settle(3)).size());
		// performClick returns false when the view has no click listener to call.
		assertFalse(footer.performClick()); // the last page turned loading more off
	}

	@Test
	public void aRowOpensItsRules() throws Exception {
		serve(null);
		XListView list = open();
		list.performItemClick(null, 2, 0); // the header is position 0
		// Position 2 is the second packet, and its rules must mention both the presale products
		// and the 5000 minimum.
		Dialog dialog = ShadowDialog.getLatestDialog();
		String rules = ((TextView) dialog.findViewById(R.id.tv_redpackagedesc)).getText().toString();
		assertTrue(rules, rules.contains("指定预售路线产品") && rules.contains("订单总额满5000元"));
		// btn_ok must dismiss the dialog.
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theEmptyUnusedTabOffersTheRedPacketPage() throws Exception {
		// An empty object gives the server no packets, so the unused tab is empty.
		serve("{}");
		open();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_empty).getVisibility());
		main.findViewById(R.id.iv_getredpackage).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The red packet page must receive the member id 1001 from serve()'s login and the page
		// address under URL.
		assertEquals("1001", page.getStringExtra("transer_member_id"));
		assertEquals("http://m.redpackage.example/dujia/hongbaoji/qqtravel.html", page.getStringExtra("URL"));
	}

	@Test
	public void aFragmentBuiltAsTheSystemDoesOpensTheMenuAndItsTabs() throws Exception {
		serve(null);
		openMain();
		settle(2);
		// The no-argument constructor is the form the system uses when it rebuilds; replacing the
		// content makes the third and fourth requests.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new RedPackageFragment()).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		settle(4);
		// The left action bar button must show the menu frame, and the expired tab is the fifth
		// request.
		main.findViewById(R.id.my_actionbar_left_btn).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_frame).getVisibility());
		main.findViewById(R.id.tv_overdate).performClick();
		assertEquals(Arrays.asList("全场通用红包 ￥50"), rows(settle(5)));
	}

	@Test
	public void anEmptyTabAnsweredAfterLeavingTheScreenIsDropped() throws Exception {
		serve(null);
		open();
		// The used tab is asked, then the screen switches to settings before the reply; the reply
		// reaches a fragment that is gone, and the settings row must still show.
		main.findViewById(R.id.tv_haveuse).performClick();
		main.switchContent(MenuState.SETTING);
		main.getSupportFragmentManager().executePendingTransactions();
		settle(3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.check_update_row).getVisibility());
	}

	@Test
	public void loggedOutTheTabsOpenTheLogin() throws Exception {
		serve(null);
		// Overrides the login that serve() stored, leaving the flag false.
		UserPrefs.getPrefs(RuntimeEnvironment.getApplication()).putGlobalBoolean(UserPrefs.UserLogin, false);
		openMain();
		main.findViewById(R.id.tv_haveuse).performClick();
		// While logged out, a tab click must start LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
