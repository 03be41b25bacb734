/*
 * Drives the appraisal screen against the server held by the StandIn.Started rule. It covers three
 * cases: local length checks, a full path from a finished order's row through submission and back
 * to the order center, and a server refusal followed by acceptance once the order is paid. Every
 * test runs after Orders.logIn. The shared submit helper types the content and presses submit.
 * Assertions read standIn.server.store(), its calls and its "appraisals" list, to tell what
 * actually reached the server from what the screen refused on its own.
 */
package com.qq.travel.client.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.stub.PayService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppraiseActivityTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	@Before
	public void logIn() {
		Orders.logIn();
	}

	/**
	 * The text must be set before the click, because the submit handler reads the field at click
	 * time; the same activity can be submitted again with new content.
	 */
	private void submit(AppraiseActivity appraise, String content) {
		((EditText) appraise.findViewById(R.id.appraise_content_et)).setText(content);
		appraise.findViewById(R.id.appraise_submit_tv).performClick();
	}

	@Test
	public void tooShortOrTooLongAppraisalsAreRefusedBeforeAnyRequest() {
		AppraiseActivity appraise = Robolectric.buildActivity(AppraiseActivity.class,
				new Intent().putExtra("appraise_order_id", 7001)).setup().get();
		// Five characters, below the lower bound named in the tip, so a tip dialog appears and
		// nothing is sent.
		submit(appraise, "很好很好好");
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("字数需在10-500之间",
				((TextView) tip.findViewById(R.id.dialog_ordercenter_cancel_content)).getText().toString());
		// Closes the first tip so the next getLatestDialog can only be the one raised by the
		// second submit.
		tip.findViewById(R.id.dialog_ordercenter_cancel_okbtn).performClick();
		// Exactly 500 identical characters already draws the "too long" message, so 500 itself
		// counts as over the limit here.
		submit(appraise, new String(new char[500]).replace('\0', '好'));
		assertEquals("地方似乎有些不够呢，麻烦精简下", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.dialog_ordercenter_cancel_content)).getText().toString());
		// An empty call log proves both refusals were decided in the client before any request.
		assertTrue(standIn.server.store().calls.isEmpty());
	}

	@Test
	public void aFinishedOrdersAppraisalReachesTheServerThenThanksAndGoesBackToTheOrderCenter() throws Exception {
		// the README's QQ account: its member, once signed in, has the data file's travelled order
		JsonObject member = standIn.server.answer("/CommonFeature/CheckOpenIdIsBinded", "{\"body\":{\"qq\":\"88888\"}}")
				.getAsJsonObject("body").getAsJsonObject("member");
		// Replaces the member set by the @Before login with the one the server answers for this QQ
		// account, whose orders include a finished one.
		StandIn.logIn("88888", member.get("id").getAsString(), member.get("mid").getAsString());
		QQtravelMainActivity main = Robolectric.buildActivity(QQtravelMainActivity.class,
				new Intent().putExtra("menu_state", "ORDERCENTER")).setup().get();
		ListView list = (ListView) main.findViewById(R.id.order_center_lv);
		// The order list loads off the main thread, so the test polls until at least one row
		// exists.
		StandIn.waitFor(() -> list.getChildCount() > 0);
		View row = list.getChildAt(0);
		// The expected status text keeps its leading space.
		assertEquals(" 已完成", ((TextView) row.findViewById(R.id.travel_order_status_tv)).getText().toString());
		row.findViewById(R.id.appraise_img).performClick();

		AppraiseActivity appraise = Robolectric.buildActivity(AppraiseActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		((RatingBar) appraise.findViewById(R.id.ratingBar_appraise)).setRating(5);
		submit(appraise, "导游很负责，行程安排合理，下次还来。");
		// The thank-you dialog is recognised by containing dialog_tv_complete, since other dialogs
		// may also be the latest one.
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_complete) != null);
		// The first kept appraisal is the one just sent, because the store starts with none in
		// this test.
		JsonObject kept = standIn.server.store().list("appraisals").get(0);
		assertEquals("导游很负责，行程安排合理，下次还来。", kept.get("commentContent").getAsString());
		// A full five-star rating goes out as this grade; compare the last test, where an
		// untouched bar yields the other grade.
		assertEquals("好评", kept.get("cDLineAccess").getAsString());
		// lineId comes from the order the row belongs to, not from anything typed on this screen.
		assertEquals(1001, kept.get("lineId").getAsInt());

		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_complete).performClick();
		Intent back = shadowOf(appraise).getNextStartedActivity();
		assertEquals(QQtravelMainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("ORDERCENTER", back.getStringExtra("menu_state"));
		QQtravelMainActivity again = Robolectric.buildActivity(QQtravelMainActivity.class, back).setup().get();
		ListView appraised = (ListView) again.findViewById(R.id.order_center_lv);
		StandIn.waitFor(() -> appraised.getChildCount() > 0);
		// The rebuilt order center must hide the appraise button on the row that was just
		// appraised.
		assertEquals(View.GONE, appraised.getChildAt(0).findViewById(R.id.appraise_img).getVisibility());
	}

	@Test
	public void aRefusedAppraisalSaysWhyAndOneWithoutStarsGoesOutAsTheEmptyBarsGrade() throws Exception {
		// A fresh unpaid order, not yet eligible for appraisal.
		JsonObject order = Orders.submit(standIn.server);
		AppraiseActivity appraise = Robolectric.buildActivity(AppraiseActivity.class,
				new Intent().putExtra("appraise_order_id", order.get("orderId").getAsInt())).setup().get();
		submit(appraise, "导游很负责，行程安排合理，下次还来。");
		// The server's refusal surfaces as a toast, so the test waits for that exact toast text.
		StandIn.waitFor(() -> "该订单尚不能点评".equals(ShadowToast.getTextOfLatestToast()));
		// Marking the order paid in the store lets the identical second submit from the same
		// screen succeed.
		PayService.markPaid(standIn.server.store(), order.get("orderId").getAsInt());
		submit(appraise, "导游很负责，行程安排合理，下次还来。");
		StandIn.waitFor(() -> !standIn.server.store().list("appraisals").isEmpty());
		// The rating bar was never touched, so its zero-star value is what gets sent and stored as
		// this grade.
		assertEquals("差评", standIn.server.store().list("appraisals").get(0).get("cDLineAccess").getAsString());
	}
}
