package com.qq.travel.client.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qq.travel.base.entity.QQServerConfig;
import com.qq.travel.base.entity.OrderListEntity;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.client.center.LoginActivity;
import com.qq.travel.client.order.insurence.InsuranceListActivity;
import com.qq.travel.client.order.redpackage.RedPackageListActivity;
import com.qq.travel.client.specialsale.ProductDetailActivity;
import com.qq.travel.client.specialsale.ProductDetailActivityTest;
import com.qq.travel.client.widget.newclendar.DateWidgetDayCell;
import com.qq.travel.client.widget.newclendar.NewClendarActivity;
import com.qq.travel.stub.Refusal;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WriteOrderActivityTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	@Before
	public void logIn() {
		Orders.logIn();
	}

	/** The order form as the detail's book button opens it, shown once its lists are in. */
	static WriteOrderActivity open(String type, String lineId) throws Exception {
		// ProductDetailActivityTest.open loads the line's detail by type and id before booking.
		final ProductDetailActivity detail = ProductDetailActivityTest.open(type, lineId);
		detail.findViewById(R.id.product_detail_book).performClick();
		final WriteOrderActivity form = Robolectric.buildActivity(WriteOrderActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		// The form becomes visible only after both of its lists have arrived.
		StandIn.waitFor(() -> form.findViewById(R.id.rl_main).getVisibility() == View.VISIBLE);
		return form;
	}

	private static String total(WriteOrderActivity form) {
		return ((TextView) form.findViewById(R.id.write_order_tv_total_price)).getText().toString();
	}

	@Test
	public void aVisitorSeesTheFormAndIsSentToLoginOnSubmit() throws Exception {
		// StandIn.reset undoes the @Before login, so the form is used as a visitor.
		StandIn.reset();
		WriteOrderActivity form = open("跟团游", "1001");
		// A visitor gets no red packet applied.
		assertEquals("暂不使用红包", ((TextView) form.findViewById(R.id.tv_hongbaominus)).getText().toString());
		form.findViewById(R.id.order_write_btn_submit_order).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		// Call names are recorded without a leading slash.
		assertFalse(standIn.server.store().calls.contains("Order/SubOrder"));
	}

	@Test
	public void anOrderWithoutANameShowsItsMessageAndSendsNothing() throws Exception {
		WriteOrderActivity form = open("跟团游", "1001");
		((EditText) form.findViewById(R.id.new_et_phone_number_at_order)).setText("13800138000");
		form.findViewById(R.id.order_write_btn_submit_order).performClick();
		// A phone number alone is not enough; the missing name is reported by toast before any
		// request.
		assertEquals("请填写联系人姓名", ShadowToast.getTextOfLatestToast());
		assertFalse(standIn.server.store().calls.contains("Order/SubOrder"));
	}

	@Test
	public void aValidOrderReachesTheStandInAndOpensItsDetail() throws Exception {
		final WriteOrderActivity form = open("自由行", "2001");
		// first date in five days; two adults by default, one more; the best red packet is re-picked (presale ¥300)
		LinearLayout rows = (LinearLayout) form.findViewById(R.id.order_person_count_ll);
		// The first row holds the adults; its add button raises the count by one.
		rows.getChildAt(0).findViewById(R.id.write_order_person_add_tv).performClick();
		assertEquals("立减¥300", ((TextView) form.findViewById(R.id.tv_hongbaominus)).getText().toString());
		// Three adults at 2599 less the ¥300 packet: 7797 − 300 = 7497.
		assertEquals("¥" + (3 * 2599 - 300), total(form));
		form.findViewById(R.id.insurance_price_tv).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		InsuranceListActivity insurances = Robolectric.buildActivity(InsuranceListActivity.class, pick).setup().get();
		LinearLayout list = (LinearLayout) insurances.findViewById(R.id.write_order_insurance_lv);
		list.getChildAt(0).findViewById(R.id.write_order_insurance_title_tv).performClick();
		// Hands the insurance list's result back under the insurance request code.
		shadowOf(form).receiveResult(pick, 1025, shadowOf(insurances).getResultIntent());
		// Insurance at 20 per traveller adds 3 × 20 = 60, giving 7557.
		assertEquals("¥" + (3 * 2599 + 3 * 20 - 300), total(form));
		((EditText) form.findViewById(R.id.new_et_name_at_order)).setText("张三");
		((EditText) form.findViewById(R.id.new_et_phone_number_at_order)).setText("13800138000");
		form.findViewById(R.id.order_write_btn_submit_order).performClick();
		// peek leaves the started intent in place, so getNextStartedActivity below still returns
		// it.
		StandIn.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		JsonObject order = standIn.server.store().list("orders").get(0);
		assertEquals(3, order.get("allPersons").getAsInt());
		// The first insurance in the list is the one with id "301".
		assertEquals("301", order.getAsJsonObject("insurance").get("id").getAsString());
		assertEquals(3 * 2599 + 3 * 20 - 300, order.get("totalAmountContract").getAsInt());
		Intent detail = shadowOf(form).getNextStartedActivity();
		assertEquals(MyOrderDetail.class.getName(), detail.getComponent().getClassName());
		OrderListEntity.SpecialOrder sent = (OrderListEntity.SpecialOrder) detail.getSerializableExtra("travel_to_detail");
		assertEquals(order.get("orderId").getAsInt(), sent.orderId);
	}

	@Test
	public void withNoUsableRedPacketTheFormStillShows() throws Exception {
		WriteOrderActivity form = open("自由行", "2002");
		assertEquals("暂不使用红包", ((TextView) form.findViewById(R.id.tv_hongbaominus)).getText().toString());
		assertEquals("¥" + 2 * 8999, total(form));
	}

	@Test
	public void moreTravellersThanTheStockAsksAndSendsNothing() throws Exception {
		WriteOrderActivity form = open("跟团游", "1001");
		// the date with two places left, picked in the calendar
		form.findViewById(R.id.tv_order_date).performClick();
		Intent calendar = shadowOf(form).getNextStartedActivity();
		assertEquals(NewClendarActivity.class.getName(), calendar.getComponent().getClassName());
		// The picked date comes back as an ISO yyyy-MM-dd string under the "date" extra.
		shadowOf(form).receiveResult(calendar, 1024, new Intent().putExtra("date", LocalDate.now().plusDays(13).toString()));
		LinearLayout rows = (LinearLayout) form.findViewById(R.id.order_person_count_ll);
		rows.getChildAt(0).findViewById(R.id.write_order_person_add_tv).performClick();
		((EditText) form.findViewById(R.id.new_et_name_at_order)).setText("张三");
		((EditText) form.findViewById(R.id.new_et_phone_number_at_order)).setText("13800138000");
		form.findViewById(R.id.order_write_btn_submit_order).performClick();
		// Three travellers exceed the two places, so a dialog stays up and nothing is sent.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(standIn.server.store().calls.contains("Order/SubOrder"));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static int adults(WriteOrderActivity form) {
		LinearLayout rows = (LinearLayout) form.findViewById(R.id.order_person_count_ll);
		// Reads the adult count from the first row's number view.
		return Integer.parseInt(text(rows.getChildAt(0).findViewById(R.id.write_order_person_number_tv)));
	}

	private static void touch(View v, int action) {
		// A one-pointer event at (1, 1) with zero down and event times; recycle returns it to the
		// event pool after dispatch.
		MotionEvent e = MotionEvent.obtain(0, 0, action, 1, 1, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The calendar's day cells by date. */
	private static void cells(View v, SimpleDateFormat format, Map<String, DateWidgetDayCell> cells) {
		// Walks the view tree depth-first, keying each day cell by its date formatted as
		// yyyy-MM-dd.
		if (v instanceof DateWidgetDayCell) {
			cells.put(format.format(((DateWidgetDayCell) v).getDate().getTime()), (DateWidgetDayCell) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				cells(((ViewGroup) v).getChildAt(i), format, cells);
			}
		}
	}

	@Test
	public void aDayPickedInTheCalendarComesBackAndRebuildsTheRows() throws Exception {
		WriteOrderActivity form = open("跟团游", "1001");
		LinearLayout rows = (LinearLayout) form.findViewById(R.id.order_person_count_ll);
		rows.getChildAt(0).findViewById(R.id.write_order_person_add_tv).performClick();
		assertEquals(3, adults(form));
		form.findViewById(R.id.tv_order_date).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		NewClendarActivity calendar = Robolectric.buildActivity(NewClendarActivity.class, pick).setup().get();
		// the line's departures less the full one (16 days ahead)
		List<String> bookable = new ArrayList<String>();
		for (int days : new int[] { 10, 13, 19, 22, 25, 28, 31, 34, 37, 40, 43, 46, 49, 52, 55 }) {
			bookable.add(LocalDate.now().plusDays(days).toString());
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Map<String, DateWidgetDayCell> cells = new HashMap<String, DateWidgetDayCell>();
		cells(calendar.findViewById(android.R.id.content), format, cells);
		// The calendar screen shows 42 day cells, each with a distinct date.
		assertEquals(42, cells.size());
		for (Map.Entry<String, DateWidgetDayCell> cell : cells.entrySet()) {
			// A cell's date_bg is visible exactly when its date is bookable; the date string is
			// the failure message.
			assertEquals(cell.getKey(), bookable.contains(cell.getKey()),
					cell.getValue().findViewById(R.id.date_bg).getVisibility() == View.VISIBLE);
		}
		// Nine days ahead is not a departure; the second bookable date is thirteen days ahead.
		String other = LocalDate.now().plusDays(9).toString(), day = bookable.get(1);
		touch(cells.get(other), MotionEvent.ACTION_DOWN);
		touch(cells.get(other), MotionEvent.ACTION_UP);
		// Tapping a day that cannot be booked leaves the calendar open.
		assertFalse(calendar.isFinishing());
		touch(cells.get(day), MotionEvent.ACTION_DOWN);
		touch(cells.get(day), MotionEvent.ACTION_UP);
		// A bookable day finishes the calendar with its result.
		assertTrue(calendar.isFinishing());
		shadowOf(form).receiveResult(pick, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
		// The form shows the date with its first two hyphens replaced and a suffix added, turning
		// yyyy-MM-dd into the year-month-day form.
		assertEquals(day.replaceFirst("-", "年").replaceFirst("-", "月") + "日", text(form.findViewById(R.id.tv_order_date)));
		// Changing the date rebuilds the traveller rows, so the third adult is dropped and the
		// default two remain.
		assertEquals(2, adults(form));
		// Two adults at 4999 less the preselected ¥300: 9998 − 300 = 9698.
		assertEquals("¥" + (2 * 4999 - 300), total(form));
	}

	@Test
	public void theFeesAndTheNoticeOpenTheLinesTexts() throws Exception {
		WriteOrderActivity form = open("跟团游", "1001");
		int[] links = { R.id.write_fee_contain_tv, R.id.write_order_notice_tv };
		// Each pair holds the title the notice screen must show and the text it must start with.
		String[][] shown = { { "费用包含", "往返机票（含税）" }, { "预订须知", "请于出发前3天确认出游人信息" } };
		for (int i = 0; i < links.length; i++) {
			form.findViewById(links[i]).performClick();
			OrderNoticeActivity notice = Robolectric.buildActivity(OrderNoticeActivity.class,
					shadowOf(form).getNextStartedActivity()).setup().get();
			assertEquals(shown[i][0], text(notice.findViewById(R.id.actionbar_title_tv)));
			assertTrue(text(notice.findViewById(R.id.write_order_notice_tv)).startsWith(shown[i][1]));
			notice.findViewById(R.id.write_order_notice_know_tv).performClick();
			// The acknowledge button closes the notice screen.
			assertTrue(notice.isFinishing());
		}
	}

	@Test
	public void aRedPacketPickedInTheListComesBackWithDone() throws Exception {
		WriteOrderActivity form = open("跟团游", "1001");
		assertEquals("立减¥300", text(form.findViewById(R.id.tv_hongbaominus)));
		form.findViewById(R.id.tv_hongbaominus).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		RedPackageListActivity packets = Robolectric.buildActivity(RedPackageListActivity.class, pick).setup().get();
		LinearLayout list = (LinearLayout) packets.findViewById(R.id.write_order_hongbao_lv);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			titles.add(text(list.getChildAt(i).findViewById(R.id.item_hongbao_title_tv)));
		}
		// The best packet comes first and "no red packet" last; index 2 is the ¥100 packet.
		assertEquals(Arrays.asList("满5000减300(预售专享)", "满8000减200(程意正品专享)", "满3000减100(全场通用)", "暂不使用红包"), titles);
		list.getChildAt(2).findViewById(R.id.item_hongbao_title_tv).performClick();
		packets.findViewById(R.id.actionbar_tv_right).performClick();
		shadowOf(form).receiveResult(pick, shadowOf(packets).getResultCode(), shadowOf(packets).getResultIntent());
		assertEquals("立减¥100", text(form.findViewById(R.id.tv_hongbaominus)));
		// The ¥100 packet replaces the ¥300 one: 9998 − 100 = 9898.
		assertEquals("¥" + (2 * 4999 - 100), total(form));
	}

	@Test
	public void aRetryAfterAFailedLoadKeepsTheFormHiddenUntilBothListsAreIn() throws Exception {
		ProductDetailActivity detail = ProductDetailActivityTest.open("跟团游", "1001");
		detail.findViewById(R.id.product_detail_book).performClick();
		String server = QQServerConfig.POST_URL_TC;
		// Loopback port 1 refuses connections, so the form's first load fails.
		QQServerConfig.POST_URL_TC = "http://127.0.0.1:1";
		WriteOrderActivity form = Robolectric.buildActivity(WriteOrderActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		View retry = form.findViewById(R.id.write_order_net_view).findViewById(R.id.net_retry_tv);
		StandIn.waitFor(() -> retry.getVisibility() == View.VISIBLE);
		// StandIn.settle runs while the unreachable address is still set, so the failed requests
		// are finished with before the address is restored.
		StandIn.settle();
		QQServerConfig.POST_URL_TC = server;
		retry.performClick();
		// Right after retry the form is hidden again; it must not appear until both lists reload.
		assertEquals(View.GONE, form.findViewById(R.id.rl_main).getVisibility());
		StandIn.waitFor(() -> form.findViewById(R.id.rl_main).getVisibility() == View.VISIBLE);
		assertEquals("立减¥300", text(form.findViewById(R.id.tv_hongbaominus)));
	}

	@Test
	public void anInsuranceDroppedByAnotherDateIsNotSent() throws Exception {
		final WriteOrderActivity form = open("跟团游", "1001");
		form.findViewById(R.id.insurance_price_tv).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		InsuranceListActivity insurances = Robolectric.buildActivity(InsuranceListActivity.class, pick).setup().get();
		((LinearLayout) insurances.findViewById(R.id.write_order_insurance_lv)).getChildAt(0)
				.findViewById(R.id.write_order_insurance_title_tv).performClick();
		shadowOf(form).receiveResult(pick, 1025, shadowOf(insurances).getResultIntent());
		form.findViewById(R.id.tv_order_date).performClick();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 1024,
				new Intent().putExtra("date", LocalDate.now().plusDays(13).toString()));
		// The date with two places left drops the chosen insurance, so the total falls back to
		// 9998 − 300.
		assertEquals("¥" + (2 * 4999 - 300), total(form));
		((EditText) form.findViewById(R.id.new_et_name_at_order)).setText("张三");
		((EditText) form.findViewById(R.id.new_et_phone_number_at_order)).setText("13800138000");
		form.findViewById(R.id.order_write_btn_submit_order).performClick();
		StandIn.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		JsonObject order = standIn.server.store().list("orders").get(0);
		// The dropped insurance is not sent, and the contract total leaves it out.
		assertFalse(order.has("insurance"));
		assertEquals(2 * 4999 - 300, order.get("totalAmountContract").getAsInt());
	}

	@Test
	public void aRedPacketConfirmedInTheListGoesOutWithItsCouponAndRule() throws Exception {
		final List<JsonObject> sent = new ArrayList<JsonObject>();
		// Replaces the server's SubOrder answer: each body is recorded, then refused, so no order
		// is kept and the form stays open for the next submit.
		standIn.server.register("/Order/SubOrder", (request, store) -> {
			sent.add(request.body());
			throw new Refusal("seen");
		});
		WriteOrderActivity form = open("跟团游", "1001");
		((EditText) form.findViewById(R.id.new_et_name_at_order)).setText("张三");
		((EditText) form.findViewById(R.id.new_et_phone_number_at_order)).setText("13800138000");
		// the preselected ¥300 confirmed untouched, then ¥100 tapped, then no red packet tapped
		int[] taps = { -1, 2, 3 };
		// Each expected pair gives the ruleId and the virtualCouponNo the request must carry; with
		// no red packet, ruleId is "0" and the coupon field is absent.
		String[][] expected = { { "12", "B12-2001" }, { "11", "B11-2001" }, { "0", null } };
		for (int i = 0; i < taps.length; i++) {
			form.findViewById(R.id.tv_hongbaominus).performClick();
			Intent pick = shadowOf(form).getNextStartedActivity();
			RedPackageListActivity packets = Robolectric.buildActivity(RedPackageListActivity.class, pick).setup().get();
			// -1 means confirming the list without tapping, which keeps the current pick.
			if (taps[i] >= 0) {
				((LinearLayout) packets.findViewById(R.id.write_order_hongbao_lv)).getChildAt(taps[i])
						.findViewById(R.id.item_hongbao_title_tv).performClick();
			}
			packets.findViewById(R.id.actionbar_tv_right).performClick();
			shadowOf(form).receiveResult(pick, shadowOf(packets).getResultCode(), shadowOf(packets).getResultIntent());
			form.findViewById(R.id.order_write_btn_submit_order).performClick();
			// A final copy of the counter for the lambda; the wait ends once this round's request
			// has been recorded.
			final int n = i + 1;
			StandIn.waitFor(() -> sent.size() == n);
			assertEquals(expected[i][0], sent.get(i).get("ruleId").getAsString());
			// An absent coupon field is compared as null.
			assertEquals(expected[i][1], sent.get(i).has("virtualCouponNo") ? sent.get(i).get("virtualCouponNo").getAsString() : null);
		}
	}
}
