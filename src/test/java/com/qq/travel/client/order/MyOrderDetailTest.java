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
import com.qq.travel.stub.PayService;
import com.qq.travel.stub.TravelServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class MyOrderDetailTest {
	private TravelServer server;

	@Before
	public void start() throws Exception {
		server = StandIn.start();
		WriteOrderActivityTest.logIn();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** An order of two adults of the line kept by the stand-in, as the order form submits it. */
	private JsonObject order(int lineId, int priceId, int price) {
		String date = LocalDate.now().plusDays(lineId == 1003 ? 20 : 10).toString();
		String body = "{\"lineId\":\"" + lineId + "\",\"b2CUserId\":\"2001\",\"startDate\":\"" + date
				+ "\",\"contactPerson\":\"张三\",\"contactMoblie\":\"13800138000\",\"allPersons\":2,\"totalAmount\":"
				+ 2 * price + ",\"prices\":[{\"priceId\":" + priceId + ",\"personCount\":2}]}";
		return server.answer(TravelServer.API_PATH + "/Order/SubOrder", "{\"body\":" + body + "}").getAsJsonObject("body");
	}

	private MyOrderDetail open(JsonObject reply) throws InterruptedException {
		OrderListEntity.SpecialOrder order = new OrderListEntity.SpecialOrder();
		order.orderId = reply.get("orderId").getAsInt();
		order.customerSerialId = reply.get("customerSerialid").getAsString();
		order.isCanPay = 1;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetail.class).putExtra("travel_to_detail", order);
		final MyOrderDetail detail = Robolectric.buildActivity(MyOrderDetail.class, intent).setup().get();
		StandIn.waitFor(() -> detail.findViewById(R.id.rl_main).getVisibility() == View.VISIBLE
				|| detail.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
		return detail;
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void theDetailPaysThroughThePayPageWhichReportsPaidOnlyOnceMarked() throws Exception {
		JsonObject reply = order(1001, 10011, 4999);
		MyOrderDetail detail = open(reply);
		assertEquals("待支付订单", ((TextView) detail.findViewById(R.id.travel_status_tv)).getText().toString());
		assertEquals("¥9998", ((TextView) detail.findViewById(R.id.tv_order_total_money)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.pay_btn).getVisibility());
		detail.findViewById(R.id.pay_btn).performClick();
		final PayWebViewActivity pay = Robolectric.buildActivity(PayWebViewActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		final WebView web = (WebView) pay.findViewById(R.id.qqan_web_view);
		StandIn.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String page = get(shadowOf(web).getLastLoadedUrl());
		assertTrue(page.contains("未支付"));
		assertFalse(page.contains("TRADE_SUCCESS"));
		PayService.markPaid(server.store(), reply.get("orderId").getAsInt());
		String paid = get(shadowOf(web).getLastLoadedUrl());
		String next = paid.substring(paid.indexOf("location.href='") + 15, paid.indexOf("';"));
		assertTrue(next.contains("trade_status=TRADE_SUCCESS"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
		assertEquals(QQtravelMainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSplitPaymentListsItsPartsAndACancelledPartReloads() throws Exception {
		MyOrderDetail detail = open(order(1003, 10031, 12999));
		final LinearLayout parts = (LinearLayout) detail.findViewById(R.id.layout_pay_times_out);
		assertEquals(2, parts.getChildCount());
		assertEquals(View.GONE, detail.findViewById(R.id.pay_btn).getVisibility());
		parts.getChildAt(1).findViewById(R.id.pay_cancel_operation_tv).performClick();
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.comit_tv).performClick();
		StandIn.waitFor(() -> server.store().calls.contains("Pay/CancelPay") && parts.getChildCount() == 2
				&& parts.getChildAt(1).findViewById(R.id.pay_cancel_operation_tv).getVisibility() != View.VISIBLE);
		assertEquals("¥" + (25998 - 25998 * 30 / 100),
				((TextView) parts.getChildAt(1).findViewById(R.id.pay_amount_order_tv)).getText().toString());
	}

	@Test
	public void aFailedLoadShowsTheErrorView() throws Exception {
		JsonObject reply = new JsonParser().parse("{\"orderId\":99,\"customerSerialid\":\"none\"}").getAsJsonObject();
		MyOrderDetail detail = open(reply);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.error_view).getVisibility());
		assertEquals("页面加载失败，请重试！", ((TextView) detail.findViewById(R.id.error_view).findViewById(R.id.net_error_tv)).getText().toString());
	}
}
