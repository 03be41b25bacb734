package com.qq.travel.client.specialsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.travel.base.entity.QQServerConfig;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.client.ishare.SharedActivity;
import com.qq.travel.client.order.WriteOrderActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	/** The detail as a home row opens it (LineAdapter's extras). */
	public static ProductDetailActivity open(String type, String lineId) throws InterruptedException {
		return launch(type, lineId).get();
	}

	private static ActivityController<ProductDetailActivity> launch(String type, String lineId) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
		intent.putExtra("tavel_type", type);
		intent.putExtra("product_title", "title");
		// Both ids go in as strings. The period "1748" reaches the order form later as the int
		// 1748.
		intent.putExtra("activit_id", "1173");
		intent.putExtra("line_id", lineId);
		intent.putExtra("image_url", "http://127.0.0.1:1/p.jpg");
		intent.putExtra("home_product_period", "1748");
		ActivityController<ProductDetailActivity> screen = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
		// A non-empty price is the signal that the detail request has answered and been shown.
		StandIn.waitFor(() -> ((TextView) screen.get().findViewById(R.id.product_detail_price)).length() > 0);
		return screen;
	}

	@Test
	public void aRecreatedGroupLineShowsItsItineraryAgainFromEitherTab() throws Exception {
		ActivityController<ProductDetailActivity> screen = launch("跟团游", "1001");
		// After a recreate the six days must already be there with no wait. After recreating on
		// the appraisal tab, the itinerary list must come back.
		screen.recreate();
		LinearLayout days = (LinearLayout) screen.get().findViewById(R.id.travel_deatil_day_desc_lv);
		assertEquals(6, days.getChildCount());
		screen.get().findViewById(R.id.product_detail_tab_appraise).performClick();
		StandIn.waitFor(() -> screen.get().findViewById(R.id.appraise_product) != null);
		screen.recreate();
		StandIn.waitFor(() -> screen.get().findViewById(R.id.travel_deatil_day_desc_lv) != null);
	}

	@Test
	public void theEditionMarkStaysOnItsCellAndTheDatesFoldToTwelve() throws Exception {
		ProductDetailActivity detail = open("跟团游", "1001");
		GridView editions = (GridView) detail.findViewById(R.id.travel_version_gv);
		int red = detail.getResources().getColor(R.color.red);
		// Cell 0 built with no view to reuse carries the red mark. Passing that same view in as
		// the reusable view for cell 1 must clear the red, so a recycled cell never keeps the
		// mark.
		View marked = editions.getAdapter().getView(0, null, editions);
		assertEquals(red, ((TextView) marked.findViewById(R.id.product_grid_item_delete)).getCurrentTextColor());
		View recycled = editions.getAdapter().getView(1, marked, editions);
		assertNotEquals(red, ((TextView) recycled.findViewById(R.id.product_grid_item_delete)).getCurrentTextColor());

		GridView dates = (GridView) detail.findViewById(R.id.travel_detail_line_date_gv);
		// The date grid shows 12 dates folded and 13 unfolded. Folding again returns to 12 and
		// leaves a minimum height of 0.
		assertEquals(12, dates.getAdapter().getCount());
		TextView fold = (TextView) detail.findViewById(R.id.travel_header_hide_title_tv);
		fold.performClick();
		assertEquals(13, dates.getAdapter().getCount());
		fold.performClick();
		assertEquals(12, dates.getAdapter().getCount());
		assertEquals(0, dates.getMinimumHeight());
	}

	@Test
	public void aPageOfAppraisalsThatFailedIsAskedForAgain() throws Exception {
		ProductDetailActivity detail = open("跟团游", "1001");
		detail.findViewById(R.id.product_detail_tab_appraise).performClick();
		StandIn.waitFor(() -> detail.findViewById(R.id.appraise_product) != null);
		ListView appraisals = (ListView) detail.findViewById(R.id.appraise_product);
		StandIn.waitFor(() -> appraisals.getAdapter() != null && appraisals.getAdapter().getCount() > 10);
		int shown = appraisals.getAdapter().getCount();
		// Nothing listens at this address, so the next load-more fails, and settle lets that
		// failure finish before the server address is restored.
		QQServerConfig.POST_URL_TC = "http://127.0.0.1:1/";
		detail.findViewById(R.id.id_load_more).performClick();
		StandIn.settle();
		QQServerConfig.POST_URL_TC = standIn.server.baseUrl();
		detail.findViewById(R.id.id_load_more).performClick();
		// The failed request never reached the server, so two GetAppraise calls means the tab's
		// first load plus the retry of the same page, which adds its two appraisals.
		StandIn.waitFor(() -> Collections.frequency(standIn.server.store().calls, "Appraise/GetAppraise") == 2);
		StandIn.settle();
		assertEquals(shown + 2, appraisals.getAdapter().getCount());
	}

	@Test
	public void aGroupLineOpensWithItsItineraryAndAnEditionReloadsTheDays() throws Exception {
		ProductDetailActivity detail = open("跟团游", "1001");
		assertEquals("¥4999起", ((TextView) detail.findViewById(R.id.product_detail_price)).getText().toString());
		final LinearLayout days = (LinearLayout) detail.findViewById(R.id.travel_deatil_day_desc_lv);
		assertEquals(6, days.getChildCount());
		assertTrue(((TextView) days.getChildAt(0).findViewById(R.id.day_travle_way_tv)).getText().toString().contains("普吉岛A"));
		GridView editions = (GridView) detail.findViewById(R.id.travel_version_gv);
		assertEquals(2, editions.getAdapter().getCount());
		// Picking edition 1 reloads the days through Line/GetTravelAbDetail, and the first day's
		// text changes from "普吉岛A" to "普吉岛B".
		editions.performItemClick(null, 1, 1);
		StandIn.waitFor(() -> ((TextView) days.getChildAt(0).findViewById(R.id.day_travle_way_tv)).getText().toString().contains("普吉岛B"));
		assertTrue(standIn.server.store().calls.contains("Line/GetTravelAbDetail"));
	}

	@Test
	public void aFreeLineShowsItsFlightsAndBookingHandsTheLineToTheOrderForm() throws Exception {
		ProductDetailActivity detail = open("自由行", "2001");
		LinearLayout flights = (LinearLayout) detail.findViewById(R.id.travel_flight__listview);
		assertEquals(2, flights.getChildCount());
		detail.findViewById(R.id.product_detail_book).performClick();
		Intent book = shadowOf(detail).getNextStartedActivity();
		assertEquals(WriteOrderActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("1173", book.getStringExtra("product_detail_activity_id"));
		// The period string from the detail's intent arrives at the order form as an int.
		assertEquals(1748, book.getIntExtra("product_detail_activity_period_id", 0));
		assertTrue(standIn.server.store().calls.contains("Line/GetFreedomLineDetail"));
	}

	@Test
	public void theShareSheetPostsTheLineToEachOfItsFourTargets() throws Exception {
		ProductDetailActivity detail = open("跟团游", "1001");
		detail.findViewById(R.id.product_detail_share).performClick();
		// A new sheet is built from this one intent on every pass, because each target tap
		// finishes the sheet.
		Intent share = shadowOf(detail).getNextStartedActivity();
		int[] targets = { R.id.share_wxFriend, R.id.share_circleFriend, R.id.share_tenct, R.id.share_sinaWeibo };
		// targets and platforms are parallel arrays: index i pairs a button with the platform it
		// must post to.
		SHARE_MEDIA[] platforms = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA };
		for (int i = 0; i < targets.length; i++) {
			SharedActivity sheet = Robolectric.buildActivity(SharedActivity.class, share).setup().get();
			sheet.findViewById(targets[i]).performClick();
			// lastShare is read right after the click, so the click must record the share before
			// it returns.
			UMSocialService.Share sent = UMSocialService.lastShare;
			assertEquals(platforms[i], sent.platform);
			assertTrue(sent.text.startsWith("普吉岛6日游 皇帝岛浮潜"));
			// the WeChat targets carry the line's page as their link, the others in the text
			assertTrue((sent.text + sent.targetUrl).contains(standIn.server.url("/line/1001.html")));
			assertTrue(sheet.isFinishing());
		}
	}
}
