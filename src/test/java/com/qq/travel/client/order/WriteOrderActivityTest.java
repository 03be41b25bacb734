package com.qq.travel.client.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qq.travel.base.entity.OrderListEntity;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.client.center.UserPrefs;
import com.qq.travel.client.order.insurence.InsuranceListActivity;
import com.qq.travel.client.specialsale.ProductDetailActivity;
import com.qq.travel.client.specialsale.ProductDetailActivityTest;
import com.qq.travel.client.widget.newclendar.NewClendarActivity;
import com.qq.travel.stub.TravelServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class WriteOrderActivityTest {
	private TravelServer server;

	@Before
	public void start() throws Exception {
		server = StandIn.start();
		logIn();
	}

	/** Signed in as member 2001 (QQ 10001), as the login leaves the preferences. */
	static void logIn() {
		UserPrefs prefs = UserPrefs.getPrefs(RuntimeEnvironment.getApplication());
		prefs.putGlobalBoolean(UserPrefs.UserLogin, true);
		prefs.putGlobalString(UserPrefs.userMemberDecryId, "2001");
		prefs.putGlobalString(UserPrefs.UserQQ, "10001");
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The order form as the detail's book button opens it, shown once its lists are in. */
	static WriteOrderActivity open(String type, String lineId) throws Exception {
		final ProductDetailActivity detail = ProductDetailActivityTest.open(type, lineId);
		detail.findViewById(R.id.product_detail_book).performClick();
		final WriteOrderActivity form = Robolectric.buildActivity(WriteOrderActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		StandIn.waitFor(() -> form.findViewById(R.id.rl_main).getVisibility() == View.VISIBLE);
		return form;
	}

	private static String total(WriteOrderActivity form) {
		return ((TextView) form.findViewById(R.id.write_order_tv_total_price)).getText().toString();
	}

	@Test
	public void anOrderWithoutANameShowsItsMessageAndSendsNothing() throws Exception {
		WriteOrderActivity form = open("跟团游", "1001");
		((EditText) form.findViewById(R.id.new_et_phone_number_at_order)).setText("13800138000");
		form.findViewById(R.id.order_write_btn_submit_order).performClick();
		assertEquals("请填写联系人姓名", ShadowToast.getTextOfLatestToast());
		assertFalse(server.store().calls.contains("Order/SubOrder"));
	}

	@Test
	public void aValidOrderReachesTheStandInAndOpensItsDetail() throws Exception {
		final WriteOrderActivity form = open("跟团游", "1001");
		// two adults by default, one more; the best red packet is re-picked (presale ¥300)
		LinearLayout rows = (LinearLayout) form.findViewById(R.id.order_person_count_ll);
		rows.getChildAt(0).findViewById(R.id.write_order_person_add_tv).performClick();
		assertEquals("立减¥300", ((TextView) form.findViewById(R.id.tv_hongbaominus)).getText().toString());
		assertEquals("¥" + (3 * 4999 - 300), total(form));
		form.findViewById(R.id.insurance_price_tv).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		InsuranceListActivity insurances = Robolectric.buildActivity(InsuranceListActivity.class, pick).setup().get();
		LinearLayout list = (LinearLayout) insurances.findViewById(R.id.write_order_insurance_lv);
		list.getChildAt(0).findViewById(R.id.write_order_insurance_title_tv).performClick();
		shadowOf(form).receiveResult(pick, 1025, shadowOf(insurances).getResultIntent());
		assertEquals("¥" + (3 * 4999 + 3 * 20 - 300), total(form));
		((EditText) form.findViewById(R.id.new_et_name_at_order)).setText("张三");
		((EditText) form.findViewById(R.id.new_et_phone_number_at_order)).setText("13800138000");
		form.findViewById(R.id.order_write_btn_submit_order).performClick();
		StandIn.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		JsonObject order = server.store().list("orders").get(0);
		assertEquals(3, order.get("allPersons").getAsInt());
		assertEquals("301", order.getAsJsonObject("insurance").get("id").getAsString());
		assertEquals(3 * 4999 + 3 * 20 - 300, order.get("totalAmountContract").getAsInt());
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
		shadowOf(form).receiveResult(calendar, 1024, new Intent().putExtra("date", LocalDate.now().plusDays(13).toString()));
		LinearLayout rows = (LinearLayout) form.findViewById(R.id.order_person_count_ll);
		rows.getChildAt(0).findViewById(R.id.write_order_person_add_tv).performClick();
		((EditText) form.findViewById(R.id.new_et_name_at_order)).setText("张三");
		((EditText) form.findViewById(R.id.new_et_phone_number_at_order)).setText("13800138000");
		form.findViewById(R.id.order_write_btn_submit_order).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(server.store().calls.contains("Order/SubOrder"));
	}
}
