package com.qq.travel.client.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.client.payment.PayWebViewActivity;
import com.qq.travel.client.widget.xlistview.XListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UserOrderListActivityTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	@Before
	public void logIn() {
		Orders.logIn();
	}

	/**
	 * Builds a fresh view for position 1 on every poll, since the header occupies position 0; the
	 * wait ends once that view is an order row.
	 */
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
		// This screen uses the full-width yen sign, unlike the order center and the detail.
		assertEquals("￥9998", ((TextView) saleRow.findViewById(R.id.order_all_price_tv)).getText().toString());
		assertEquals(View.VISIBLE, saleRow.findViewById(R.id.order_state_unpay_tv).getVisibility());
		View bookRow = firstRow(orders, R.id.user_order_book_sell_order_lv);
		assertEquals("曼谷5日自由行 含往返机票", ((TextView) bookRow.findViewById(R.id.order_name_tv)).getText().toString());

		ListView saleList = (ListView) orders.findViewById(R.id.user_order_special_sell_order_lv);
		// Passes position and id 1 to match the adapter position of the first order.
		saleList.performItemClick(saleRow, 1, 1);
		Intent detail = shadowOf(orders).getNextStartedActivity();
		assertEquals(MyOrderDetail.class.getName(), detail.getComponent().getClassName());
		// Reuses the detail test's loader, which waits until the detail loaded or failed.
		MyOrderDetail shown = MyOrderDetailTest.open(detail);
		assertEquals("普吉岛6日游 皇帝岛浮潜", ((TextView) shown.findViewById(R.id.tv_line_travel)).getText().toString());
		assertEquals(sale.get("customerSerialId").getAsString(), ((TextView) shown.findViewById(R.id.tv_order_code)).getText().toString());
		shown.findViewById(R.id.pay_btn).performClick();
		assertEquals(PayWebViewActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());

		// Cancels the order directly in the store; nothing on screen has changed yet.
		sale.addProperty("flag", "C");
		// Pause and resume make the list refetch the order that was opened, which must then show
		// as cancelled.
		controller.pause().resume();
		StandIn.waitFor(() -> saleList.getAdapter().getView(1, null, saleList)
				.findViewById(R.id.order_state_cancel_tv).getVisibility() == View.VISIBLE);
	}

	/** The list's pull listener: onRefresh as a pull down, onLoadMore as a pull up at the end. */
	private static XListView.IXListViewListener pulls(ListView list) throws Exception {
		// Reads a private field by name, so renaming mListViewListener in XListView breaks this
		// helper.
		Field listener = XListView.class.getDeclaredField("mListViewListener");
		listener.setAccessible(true);
		return (XListView.IXListViewListener) listener.get(list);
	}

	private static int orders(ListView list) {
		// Counts the orders themselves, leaving out header and footer views.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void aRefreshPulledWhileMoreOrdersLoadKeepsTheFirstPage() throws Exception {
		// Twelve orders per tab, more than the ten the first page holds.
		for (int i = 0; i < 12; i++) {
			Orders.submit(standIn.server, 1001, 10011, 1, 4999, 10);
			Orders.submit(standIn.server, 2001, 20011, 1, 2599, 5);
		}
		UserOrderListActivity orders = Robolectric.buildActivity(UserOrderListActivity.class).setup().get();
		for (int id : new int[] { R.id.user_order_special_sell_order_lv, R.id.user_order_book_sell_order_lv }) {
			ListView list = (ListView) orders.findViewById(id);
			// The first page brings ten orders.
			StandIn.waitFor(() -> orders(list) == 10);
			// A load-more and a refresh started back to back; both requests are in flight at once.
			pulls(list).onLoadMore();
			pulls(list).onRefresh();
			// Whatever order the two answers arrive in, each tab must settle at all twelve orders.
			StandIn.waitFor(() -> orders(list) == 12);
		}
	}

	@Test
	public void anOpenedOrderThatARefreshMovedIsTheOneUpdatedOnReturn() throws Exception {
		JsonObject opened = Orders.submit(standIn.server);
		Orders.submit(standIn.server);
		ActivityController<UserOrderListActivity> controller = Robolectric.buildActivity(UserOrderListActivity.class).setup();
		UserOrderListActivity orders = controller.get();
		ListView list = (ListView) orders.findViewById(R.id.user_order_special_sell_order_lv);
		StandIn.waitFor(() -> orders(list) == 2);
		// Opens the order at adapter position 2, i.e. the second order row, which is the opened
		// order submitted first.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Orders.submit(standIn.server);
		// A third order plus a refresh pushes the opened order down to position 3.
		pulls(list).onRefresh();
		StandIn.waitFor(() -> orders(list) == 3);
		opened.addProperty("flag", "C");
		controller.pause().resume();
		// On resume the update must land on the row that now holds the opened order.
		StandIn.waitFor(() -> list.getAdapter().getView(3, null, list)
				.findViewById(R.id.order_state_cancel_tv).getVisibility() == View.VISIBLE);
		// The row that moved into position 2 must be left untouched.
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.order_state_cancel_tv).getVisibility());
	}
}
