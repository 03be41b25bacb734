/*
 * Drives the special-sale pay flow against the StandIn server, starting from an order that a
 * logged-in member submits before each test. The repeat-order screen loads that order's detail,
 * and its pay button runs a check on the server before opening the pay choice. From there the
 * Alipay option opens a web page whose HTML reaches the app through a script bridge. Screens
 * started by intent are rebuilt by hand from the captured intent, and every network-backed wait
 * polls for a view to become visible.
 */
package com.qq.travel.client.order.specialsale.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qq.travel.base.entity.SpsSubmitWriteOrderEntity;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.client.order.MyOrderDetail;
import com.qq.travel.client.order.MyOrderDetailTest;
import com.qq.travel.client.order.Orders;
import com.qq.travel.client.payment.AlipayPaymentActivity;
import com.qq.travel.client.payment.JavaScriptInterface;
import com.qq.travel.client.widget.dialog.OutPayTimeDialog;
import com.qq.travel.stub.PayService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SSCheckoutTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();
	private JsonObject order;

	@Before
	public void submit() {
		Orders.logIn();
		// The returned JSON carries orderId and mainTitle, which every test reads back.
		order = Orders.submit(standIn.server);
	}

	/** The repeated order of the submitted order, shown once its detail is in. */
	private SSRepeatOrderActivity repeat() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SSRepeatOrderActivity.class)
				.putExtra("orderId", order.get("orderId").getAsString()).putExtra("classify_id", "1");
		final SSRepeatOrderActivity repeat = Robolectric.buildActivity(SSRepeatOrderActivity.class, intent).setup().get();
		// The ll layout becomes visible only once the detail request has answered, so the asserts
		// below never see an empty screen.
		StandIn.waitFor(() -> repeat.findViewById(R.id.ll).getVisibility() == View.VISIBLE);
		return repeat;
	}

	/** The pay choice as the repeated order's pay button opens it, once the check before paying answered. */
	private static SSChoosePaymentActivity choose(SSRepeatOrderActivity repeat) throws InterruptedException {
		repeat.findViewById(R.id.btn_sp_pay).performClick();
		// Robolectric only records the intent the click starts, so the pay choice is built from
		// that captured intent.
		final SSChoosePaymentActivity choose = Robolectric.buildActivity(SSChoosePaymentActivity.class,
				shadowOf(repeat).getNextStartedActivity()).setup().get();
		// Either outcome ends the wait: ll when the order may be paid, net_error_tv when the check
		// refuses it.
		StandIn.waitFor(() -> choose.findViewById(R.id.ll).getVisibility() == View.VISIBLE
				|| choose.findViewById(R.id.net_error_tv).getVisibility() == View.VISIBLE);
		return choose;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theRepeatedOrderPaysWithinTheTimeLeftWhoseEndShowsTheTimeOutDialogThatGoesHome() throws Exception {
		SSRepeatOrderActivity repeat = repeat();
		assertEquals(order.get("mainTitle").getAsString(), text(repeat, R.id.tv_line_title));
		assertEquals("待支付订单", text(repeat, R.id.tv_order_state));
		assertEquals("¥9998", text(repeat, R.id.tv_total_price));
		SSChoosePaymentActivity choose = choose(repeat);
		// The store's call log shows the pay button sent BeforePayCheck before the pay choice
		// opened.
		assertTrue(standIn.server.store().calls.contains("BeforePayCheck"));
		assertEquals(View.GONE, choose.findViewById(R.id.ll_choose_pay_detail).getVisibility());
		// The countdown has the form 2x分yy秒, meaning 20 to 29 minutes are left, and the actual
		// text is the message if the match fails.
		assertTrue(text(choose, R.id.line_left_buy_time_tv), text(choose, R.id.line_left_buy_time_tv).matches("2\\d分\\d\\d秒"));
		// With, for example, 29分58秒 left, idling 28 minutes leaves 1分58秒 and no timeout dialog; 3
		// more minutes pass the end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(28));
		assertFalse(ShadowDialog.getLatestDialog() instanceof OutPayTimeDialog);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof OutPayTimeDialog && dialog.isShowing());
		assertEquals("已过期", text(choose, R.id.line_left_buy_time_tv));
		// OK starts the main screen and finishes the pay choice.
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(QQtravelMainActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
		assertTrue(choose.isFinishing());
	}

	@Test
	public void anOrderThatCanNoLongerBePaidShowsTheRefusal() throws Exception {
		SSRepeatOrderActivity repeat = repeat();
		// Marking the order paid after the repeat screen loads but before the pay click makes the
		// check before paying refuse it.
		PayService.markPaid(standIn.server.store(), order.get("orderId").getAsInt());
		SSChoosePaymentActivity choose = choose(repeat);
		assertEquals(View.GONE, choose.findViewById(R.id.ll).getVisibility());
		assertEquals("该订单当前不能支付", text(choose, R.id.net_error_tv));
	}

	/** The web view's part: the page at url finishes loading and its script hands the page to the bridge. */
	private static String finish(WebView web, String url) throws Exception {
		String html = Orders.page(url);
		// Robolectric runs no page script, so after onPageFinished the test confirms the injected
		// javascript: call and then calls the bridge itself with the fetched HTML.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.Methods.getHTML2("));
		((JavaScriptInterface) shadowOf(web).getJavascriptInterface("Methods")).getHTML2(html);
		return html;
	}

	@Test
	public void theAlipayPageLeadsToTheOrderDetailOnlyOnceATestMarkedTheOrderPaid() throws Exception {
		SSChoosePaymentActivity choose = choose(repeat());
		choose.findViewById(R.id.rl_vacation_alipay_client).performClick();
		Intent intent = shadowOf(choose).getNextStartedActivity();
		assertEquals(order.get("orderId").getAsString(), intent.getStringExtra("orderId"));
		AlipayPaymentActivity pay = Robolectric.buildActivity(AlipayPaymentActivity.class, intent).setup().get();
		WebView web = (WebView) pay.findViewById(R.id.webView);
		String url = shadowOf(web).getLastLoadedUrl();
		// While unpaid, the page reads 未支付, and the done button starts nothing and leaves payOver
		// false.
		assertTrue(finish(web, url).contains("未支付"));
		View done = pay.getWindow().getDecorView().findViewById(R.id.actionbar_right_tv);
		done.performClick();
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertFalse(pay.payOver);

		PayService.markPaid(standIn.server.store(), order.get("orderId").getAsInt());
		// Once paid, the same URL yields a page that only redirects, so payOver stays false until
		// the redirect target finishes.
		String paid = finish(web, url);
		assertFalse(pay.payOver);
		// The offset 15 is the length of location.href=', so the substring is the target URL up to
		// the closing ';.
		finish(web, paid.substring(paid.indexOf("location.href='") + 15, paid.indexOf("';")));
		assertTrue(pay.payOver);
		// With payOver set, done now opens the order detail, which shows the submitted order's
		// title.
		done.performClick();
		Intent detail = shadowOf(pay).getNextStartedActivity();
		assertEquals(MyOrderDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(order.get("mainTitle").getAsString(), MyOrderDetailTest.shownTitle(detail));
	}

	@Test
	public void thePayChoiceOpenedWithASubmittedOrderPaysThatOrder() throws Exception {
		// Here the pay choice opens from a submit response holding only orderId, with no repeat
		// screen in between.
		SpsSubmitWriteOrderEntity.SpecialSaleSubmitOrderResBody submitted = new SpsSubmitWriteOrderEntity.SpecialSaleSubmitOrderResBody();
		submitted.orderId = order.get("orderId").getAsInt();
		final SSChoosePaymentActivity choose = Robolectric.buildActivity(SSChoosePaymentActivity.class, new Intent()
				.putExtra("order", submitted).putExtra("classify_id", "1")).setup().get();
		StandIn.waitFor(() -> choose.findViewById(R.id.ll).getVisibility() == View.VISIBLE
				|| choose.findViewById(R.id.net_error_tv).getVisibility() == View.VISIBLE);
		choose.findViewById(R.id.rl_vacation_alipay_client).performClick();
		Intent pay = shadowOf(choose).getNextStartedActivity();
		assertEquals(AlipayPaymentActivity.class.getName(), pay.getComponent().getClassName());
		// The int orderId from the submit response reaches the Alipay screen as a string extra.
		assertEquals(order.get("orderId").getAsString(), pay.getStringExtra("orderId"));
	}
}
