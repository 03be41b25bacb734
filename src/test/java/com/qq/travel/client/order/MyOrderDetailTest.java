/*
 * Checks the order detail screen: its pay path through the pay web page, split payments with a
 * cancellable part, the link to the line, and the error view on a failed load. open(JsonObject)
 * builds the same SpecialOrder extra the order center sends and delegates to open(Intent).
 * open(Intent) blocks until the screen has either shown rl_main or error_view, so callers must
 * check which one appeared. open(Intent) and shownTitle are package or public so other order tests
 * can reuse them.
 */
package com.qq.travel.client.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qq.travel.base.entity.OrderListEntity;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.client.payment.PayWebViewActivity;
import com.qq.travel.client.specialsale.ProductDetailActivity;
import com.qq.travel.stub.PayService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyOrderDetailTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	@Before
	public void logIn() {
		Orders.logIn();
	}

	/** The detail of the order, as the order center opens it. */
	private MyOrderDetail open(JsonObject kept) throws InterruptedException {
		// Only orderId, customerSerialId and isCanPay are filled; the detail screen is expected to
		// load everything else from the server.
		OrderListEntity.SpecialOrder order = new OrderListEntity.SpecialOrder();
		order.orderId = kept.get("orderId").getAsInt();
		order.customerSerialId = kept.get("customerSerialId").getAsString();
		// The order center passes 1 for an unpaid order (asserted in OrderCenterFragmentTest), so
		// the detail is opened as payable.
		order.isCanPay = 1;
		return open(new Intent(RuntimeEnvironment.getApplication(), MyOrderDetail.class).putExtra("travel_to_detail", order));
	}

	/** The detail as the intent opens it, once loaded or failed. */
	static MyOrderDetail open(Intent intent) throws InterruptedException {
		final MyOrderDetail detail = Robolectric.buildActivity(MyOrderDetail.class, intent).setup().get();
		// Either view becoming visible ends the wait; a load that shows neither would make waitFor
		// give up.
		StandIn.waitFor(() -> detail.findViewById(R.id.rl_main).getVisibility() == View.VISIBLE
				|| detail.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
		return detail;
	}

	/** The line title of the detail that the intent opens (an older caller's). */
	public static String shownTitle(Intent intent) throws InterruptedException {
		return ((TextView) open(intent).findViewById(R.id.tv_line_travel)).getText().toString();
	}

	@Test
	public void theDetailPaysThroughThePayPageWhichReportsPaidOnlyOnceMarked() throws Exception {
		JsonObject order = Orders.submit(standIn.server);
		MyOrderDetail detail = open(order);
		assertEquals("待支付订单", ((TextView) detail.findViewById(R.id.travel_status_tv)).getText().toString());
		// Orders.submit's default is two persons at 4999, so the total shown is 2 × 4999 = 9998.
		assertEquals("¥9998", ((TextView) detail.findViewById(R.id.tv_order_total_money)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.pay_btn).getVisibility());
		detail.findViewById(R.id.pay_btn).performClick();
		final PayWebViewActivity pay = Robolectric.buildActivity(PayWebViewActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		final WebView web = (WebView) pay.findViewById(R.id.qqan_web_view);
		// The pay activity loads its URL asynchronously, so the test waits until one has been
		// loaded.
		StandIn.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The page is fetched over HTTP straight from the server rather than rendered, and must
		// show the unpaid state.
		String page = Orders.page(shadowOf(web).getLastLoadedUrl());
		assertTrue(page.contains("未支付"));
		assertFalse(page.contains("TRADE_SUCCESS"));
		// After the store marks the order paid, the same URL serves a page that redirects with the
		// success status.
		PayService.markPaid(standIn.server.store(), order.get("orderId").getAsInt());
		String paid = Orders.page(shadowOf(web).getLastLoadedUrl());
		// Cuts out the redirect target: 15 is the length of "location.href='", so the substring
		// starts right after the quote and ends before the first "';".
		String next = paid.substring(paid.indexOf("location.href='") + 15, paid.indexOf("';"));
		assertTrue(next.contains("trade_status=TRADE_SUCCESS"));
		// Hands the redirect to the web view's client as a navigation would; the client must
		// answer by starting the main activity.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
		assertEquals(QQtravelMainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSplitPaymentListsItsPartsAndACancelledPartReloads() throws Exception {
		JsonObject order = Orders.submit(standIn.server, 1003, 10031, 2, 12999, 20);
		// Orders.submit returns the store's own object, so the insurance added here is part of the
		// order the server then serves.
		order.add("insurance", JsonParser.parseString("{\"name\":\"旅游意外险\",\"price\":20,\"persons\":2}"));
		MyOrderDetail detail = open(order);
		final LinearLayout parts = (LinearLayout) detail.findViewById(R.id.layout_pay_times_out);
		assertEquals(2, parts.getChildCount());
		// A split order lists its parts instead, and the single pay button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.pay_btn).getVisibility());
		parts.getChildAt(1).findViewById(R.id.pay_cancel_operation_tv).performClick();
		// The confirm view is looked up through the dialog's window.
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.comit_tv).performClick();
		// The wait needs the CancelPay call, a reload that still yields two parts, and the second
		// part's cancel action gone, all three together.
		StandIn.waitFor(() -> standIn.server.store().calls.contains("Pay/CancelPay") && parts.getChildCount() == 2
				&& parts.getChildAt(1).findViewById(R.id.pay_cancel_operation_tv).getVisibility() != View.VISIBLE);
		// The second part's amount is 25998 − 25998 × 30 / 100 in integer arithmetic: 779940 / 100
		// = 7799, so ¥18199.
		assertEquals("¥" + (25998 - 25998 * 30 / 100),
				((TextView) parts.getChildAt(1).findViewById(R.id.pay_amount_order_tv)).getText().toString());
		// The instance list also comes back with two entries after the reload.
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.instance_order_lv)).getChildCount());
	}

	@Test
	public void theLineLinkOpensAFreeLineToo() throws Exception {
		MyOrderDetail detail = open(Orders.submit(standIn.server, 2001, 20011, 1, 2599, 5));
		detail.findViewById(R.id.layout_linedetail).performClick();
		final ProductDetailActivity line = Robolectric.buildActivity(ProductDetailActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		// A non-empty price is the sign that the product detail finished loading.
		StandIn.waitFor(() -> ((TextView) line.findViewById(R.id.product_detail_price)).length() > 0);
	}

	@Test
	public void aFailedLoadShowsTheErrorView() throws Exception {
		// An order id and serial number never submitted in this test, so the detail load fails.
		MyOrderDetail detail = open(JsonParser.parseString("{\"orderId\":99,\"customerSerialId\":\"none\"}").getAsJsonObject());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.error_view).getVisibility());
		assertEquals("页面加载失败，请重试！", ((TextView) detail.findViewById(R.id.error_view).findViewById(R.id.net_error_tv)).getText().toString());
	}
}
