/*
 * Opens the pay-result and submit-failed screens directly from hand-built intents and checks where
 * their buttons and the back key lead. A paid result offers the main screen or the order detail,
 * while a failed result only closes itself. A failed submit shows its tips only for classify_id 1
 * and always leads home.
 */
package com.qq.travel.client.order.specialsale.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.order.MyOrderDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SSResultScreensTest {
	/**
	 * Gives the class name of the next started activity, so the screen under test must have
	 * started one.
	 */
	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void aPaidResultGoesOnShoppingOrToTheOrderDetailAndAFailedOneHomeOrBackToPay() {
		SSPayResultActivity paid = Robolectric.buildActivity(SSPayResultActivity.class, new Intent()
				.putExtra("isPaySuccess", true).putExtra("orderId", "901").putExtra("classify_id", "1")).setup().get();
		assertEquals("恭喜您！支付成功", ((TextView) paid.findViewById(R.id.tv_pay_result)).getText().toString());
		paid.findViewById(R.id.btn_right).performClick();
		Intent detail = shadowOf(paid).getNextStartedActivity();
		assertEquals(MyOrderDetail.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the order id and classify id under its own keys,
		// pay_webView_to_order_detail_orderId and classid.
		assertEquals("901", detail.getStringExtra("pay_webView_to_order_detail_orderId"));
		assertEquals("1", detail.getStringExtra("classid"));
		// The left button goes home even when no order id was passed.
		paid = Robolectric.buildActivity(SSPayResultActivity.class, new Intent().putExtra("isPaySuccess", true)).setup().get();
		paid.findViewById(R.id.btn_left).performClick();
		assertEquals(QQtravelMainActivity.class.getName(), started(paid));

		// With no isPaySuccess extra, the screen shows the failure text.
		SSPayResultActivity failed = Robolectric.buildActivity(SSPayResultActivity.class).setup().get();
		assertEquals("对不起！支付失败", ((TextView) failed.findViewById(R.id.tv_pay_result)).getText().toString());
		failed.findViewById(R.id.btn_right).performClick();
		// On failure the right button starts nothing and only finishes, which uncovers the screen
		// that opened it.
		assertNull(shadowOf(failed).getNextStartedActivity());
		assertTrue(failed.isFinishing());
	}

	@Test
	public void aFailedSubmitShowsItsTipsForSpecialSalesAndGoesHomeByButtonOrBack() {
		SSsubmitFailedActivity sale = Robolectric.buildActivity(SSsubmitFailedActivity.class,
				new Intent().putExtra("classify_id", "1")).setup().get();
		assertEquals(View.VISIBLE, sale.findViewById(R.id.tv_sp_tip_1).getVisibility());
		sale.findViewById(R.id.btn_sp_back_home).performClick();
		assertEquals(QQtravelMainActivity.class.getName(), started(sale));

		SSsubmitFailedActivity other = Robolectric.buildActivity(SSsubmitFailedActivity.class,
				new Intent().putExtra("classify_id", "11")).setup().get();
		// classify_id 11 hides both tips that classify_id 1 shows.
		assertEquals(View.GONE, other.findViewById(R.id.tv_sp_tip_1).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.tv_sp_tip_2).getVisibility());
		// The back key also starts the main screen before finishing.
		other.onBackPressed();
		assertEquals(QQtravelMainActivity.class.getName(), started(other));
		assertTrue(other.isFinishing());
	}
}
