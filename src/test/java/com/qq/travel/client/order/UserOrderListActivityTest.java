package com.qq.travel.client.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.client.payment.PayWebViewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserOrderListActivityTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	@Before
	public void logIn() {
		Orders.logIn();
	}

	private static View firstRow(UserOrderListActivity orders, int listId) throws Exception {
		ListView list = (ListView) orders.findViewById(listId);
		StandIn.waitFor(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.order_name_tv) != null);
		return list.getAdapter().getView(1, null, list);
	}

	@Test
	public void theTabsListTheSaleAndBookingOrdersAndAnOpenedOrderIsRefreshed() throws Exception {
		JsonObject sale = Orders.submit(standIn.server);
		Orders.submit(standIn.server, 2001, 20011, 1, 2599, 5);
		ActivityController<UserOrderListActivity> controller = Robolectric.buildActivity(UserOrderListActivity.class).setup();
		UserOrderListActivity orders = controller.get();
		View saleRow = firstRow(orders, R.id.user_order_special_sell_order_lv);
		assertEquals("普吉岛6日游 皇帝岛浮潜", ((TextView) saleRow.findViewById(R.id.order_name_tv)).getText().toString());
		assertEquals("￥9998", ((TextView) saleRow.findViewById(R.id.order_all_price_tv)).getText().toString());
		assertEquals(View.VISIBLE, saleRow.findViewById(R.id.order_state_unpay_tv).getVisibility());
		View bookRow = firstRow(orders, R.id.user_order_book_sell_order_lv);
		assertEquals("曼谷5日自由行 含往返机票", ((TextView) bookRow.findViewById(R.id.order_name_tv)).getText().toString());

		ListView saleList = (ListView) orders.findViewById(R.id.user_order_special_sell_order_lv);
		saleList.performItemClick(saleRow, 1, 1);
		Intent detail = shadowOf(orders).getNextStartedActivity();
		assertEquals(MyOrderDetail.class.getName(), detail.getComponent().getClassName());
		MyOrderDetail shown = MyOrderDetailTest.open(detail);
		assertEquals("普吉岛6日游 皇帝岛浮潜", ((TextView) shown.findViewById(R.id.tv_line_travel)).getText().toString());
		assertEquals(sale.get("customerSerialId").getAsString(), ((TextView) shown.findViewById(R.id.tv_order_code)).getText().toString());
		shown.findViewById(R.id.pay_btn).performClick();
		assertEquals(PayWebViewActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());

		sale.addProperty("flag", "C");
		controller.pause().resume();
		StandIn.waitFor(() -> saleList.getAdapter().getView(1, null, saleList)
				.findViewById(R.id.order_state_cancel_tv).getVisibility() == View.VISIBLE);
	}
}
