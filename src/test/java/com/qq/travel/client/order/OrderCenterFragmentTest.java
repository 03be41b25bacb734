/*
 * Tests the order center fragment inside QQtravelMainActivity: how rows show an order's state, the
 * row and pay clicks that open the detail, cancellation accepted and refused, the empty and
 * failed-request views, the title menu button, and rebuilding by the system. openOrderCenter
 * reaches the fragment the way a member does, through the side menu, and sets main. The list, row
 * and text helpers all read main, so each test must open the order center first. Orders are
 * created in the server's store before the screen opens, so the first load lists them.
 */
package com.qq.travel.client.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qq.travel.base.entity.OrderListEntity.SpecialOrder;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.client.center.UserPrefs;
import com.qq.travel.stub.PayService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class OrderCenterFragmentTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();
	/**
	 * Set only by openOrderCenter or by the recreation test; list() and row() dereference it.
	 */
	private QQtravelMainActivity main;

	@Before
	public void logIn() {
		Orders.logIn();
	}

	/** The main screen, menu → order center, as the member does it. */
	private void openOrderCenter() {
		main = Robolectric.buildActivity(QQtravelMainActivity.class).setup().get();
		// Opens the side menu so its order-center entry can be clicked; choosing the entry leaves
		// the menu hidden again, as the toggle test checks.
		main.toggle();
		main.findViewById(R.id.menu_ordercenter).performClick();
		// Runs the main-thread work posted by the menu click so the fragment is in place before
		// the helpers look for its views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.order_center_lv);
	}

	private View row() throws InterruptedException {
		StandIn.waitFor(() -> list().getChildCount() > 0);
		return list().getChildAt(0);
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void aSubmittedOrderIsListedUnpaidWithPayAndCancel() throws Exception {
		Orders.submit(standIn.server);
		openOrderCenter();
		View row = row();
		assertEquals("订单中心", text(main.findViewById(R.id.id_action_bar), R.id.id_title_tv));
		assertEquals("待支付", text(row, R.id.travel_order_status_tv));
		assertEquals("普吉岛6日游 皇帝岛浮潜", text(row, R.id.travel_title_tv));
		// Orders.submit's default departure is ten days from today.
		assertEquals("出发日期: " + LocalDate.now().plusDays(10), text(row, R.id.travel_start_date_tv));
		assertEquals("出发城市: 北京", text(row, R.id.travel_start_city_tv));
		// The row's fee keeps a space after the currency sign, unlike the detail screen.
		assertEquals("¥ 9998", text(row, R.id.travel_fee_tv));
		assertEquals(View.VISIBLE, row.findViewById(R.id.travel_pay_img).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.travel_cancel_pay_img).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.appraise_img).getVisibility());
	}

	@Test
	public void aRowAndItsPayButtonOpenTheOrderDetail() throws Exception {
		JsonObject submitted = Orders.submit(standIn.server);
		openOrderCenter();
		View row = row();
		// Position and id 0: the first and only row.
		list().performItemClick(row, 0, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(MyOrderDetail.class.getName(), detail.getComponent().getClassName());
		SpecialOrder order = (SpecialOrder) detail.getSerializableExtra("travel_to_detail");
		assertEquals(submitted.get("orderId").getAsInt(), order.orderId);
		// An unpaid order is handed over with isCanPay set to 1.
		assertEquals(1, order.isCanPay);
		// The pay button also opens the detail instead of going to payment directly, carrying the
		// same serial number.
		row.findViewById(R.id.travel_pay_img).performClick();
		detail = shadowOf(main).getNextStartedActivity();
		assertEquals(MyOrderDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(submitted.get("customerSerialId").getAsString(), ((SpecialOrder) detail.getSerializableExtra("travel_to_detail")).customerSerialId);
	}

	@Test
	public void cancelTurnsTheOrderCancelledOnTheServerAndInTheRow() throws Exception {
		JsonObject order = Orders.submit(standIn.server);
		openOrderCenter();
		View row = row();
		row.findViewById(R.id.travel_cancel_pay_img).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_ok).performClick();
		// The dialog closes only once the cancel request has come back successfully.
		StandIn.waitFor(() -> !dialog.isShowing());
		// The returned JsonObject is the store's own record, so the server's change of flag to "C"
		// is visible here.
		assertEquals("C", order.get("flag").getAsString());
		assertEquals("已取消", text(row, R.id.travel_order_status_tv));
		assertEquals(View.GONE, row.findViewById(R.id.travel_pay_img).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.travel_cancel_pay_img).getVisibility());
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancellingAnOrderPaidMeanwhileIsRefusedAndTheRowStays() throws Exception {
		JsonObject order = Orders.submit(standIn.server);
		openOrderCenter();
		View row = row();
		// The order is paid behind the list's back, so the row still shows it unpaid.
		PayService.markPaid(standIn.server.store(), order.get("orderId").getAsInt());
		row.findViewById(R.id.travel_cancel_pay_img).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_ok).performClick();
		// The server's refusal arrives as a toast with this text.
		StandIn.waitFor(() -> "failure".equals(ShadowToast.getTextOfLatestToast()));
		// The store keeps the paid flag "S"; the refused cancel changed nothing.
		assertEquals("S", order.get("flag").getAsString());
		assertEquals("待支付", text(row, R.id.travel_order_status_tv));
		// On failure the confirm dialog stays open and the row is left as it was.
		assertTrue(dialog.isShowing());
	}

	@Test
	public void anEmptyListShowsNoOrdersYetWhoseButtonGoesHome() throws Exception {
		openOrderCenter();
		// With no orders, the error view appears with its retry view turned into a button that
		// sends the member shopping.
		StandIn.waitFor(() -> main.findViewById(R.id.net_retry_tv).getVisibility() == View.VISIBLE);
		assertEquals("客官您还没有下过单呢，快去选购吧！", text(main.getWindow().getDecorView(), R.id.net_error_tv));
		TextView go = (TextView) main.findViewById(R.id.net_retry_tv);
		assertEquals("去看看", go.getText().toString());
		go.performClick();
		// The button switches the main screen to home, shown by the menu label colours: home
		// selected, order center normal.
		assertEquals(main.getResources().getColor(R.color.menu_text_select),
				((TextView) main.findViewById(R.id.tv_home)).getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.menu_text_normal),
				((TextView) main.findViewById(R.id.tv_ordercenter)).getCurrentTextColor());
	}

	@Test
	public void aRefusedRequestShowsTheNoNetViewAndRetryAsksAgain() throws Exception {
		// With the stored decrypted member id blanked, the list request is refused and the no-net
		// view appears.
		UserPrefs.getPrefs(null).putGlobalString(UserPrefs.userMemberDecryId, "");
		Orders.submit(standIn.server);
		openOrderCenter();
		View retry = main.findViewById(R.id.net_retry_tv);
		StandIn.waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals("服务请求失败，请稍后再试", text(main.getWindow().getDecorView(), R.id.net_error_tv));
		// Restores the member id before retrying, so the second request succeeds.
		UserPrefs.getPrefs(null).putGlobalString(UserPrefs.userMemberDecryId, Orders.MEMBER);
		retry.performClick();
		assertEquals("待支付", text(row(), R.id.travel_order_status_tv));
		// A successful retry hides the retry view again.
		assertEquals(View.GONE, retry.getVisibility());
	}

	@Test
	public void theTitleMenuButtonTogglesTheMenu() throws Exception {
		openOrderCenter();
		View menu = main.findViewById(R.id.menu_frame);
		// The menu starts hidden here, because choosing the order-center entry closed it.
		assertEquals(View.GONE, menu.getVisibility());
		main.findViewById(R.id.id_left_btn).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		main.findViewById(R.id.id_left_btn).performClick();
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void theOrderCenterRebuiltByTheSystemListsTheOrders() throws Exception {
		Orders.submit(standIn.server);
		ActivityController<QQtravelMainActivity> controller = Robolectric.buildActivity(QQtravelMainActivity.class,
				new Intent().putExtra("menu_state", "ORDERCENTER")).setup();
		// recreate destroys and rebuilds the activity as the system would; the order center and
		// its list must come back from the intent's menu_state extra alone.
		controller.recreate();
		main = controller.get();
		assertEquals("订单中心", text(main.findViewById(R.id.id_action_bar), R.id.id_title_tv));
		assertEquals("待支付", text(row(), R.id.travel_order_status_tv));
	}
}
