package com.qq.travel.client.specialsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	/** The detail as a home row opens it (LineAdapter's extras). */
	public static ProductDetailActivity open(String type, String lineId) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
		intent.putExtra("tavel_type", type);
		intent.putExtra("product_title", "title");
		intent.putExtra("activit_id", "1173");
		intent.putExtra("line_id", lineId);
		intent.putExtra("image_url", "http://127.0.0.1:1/p.jpg");
		intent.putExtra("home_product_period", "1748");
		final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		StandIn.waitFor(() -> ((TextView) detail.findViewById(R.id.product_detail_price)).length() > 0);
		return detail;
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
		assertEquals(1748, book.getIntExtra("product_detail_activity_period_id", 0));
		assertTrue(standIn.server.store().calls.contains("Line/GetFreedomLineDetail"));
	}

	@Test
	public void theShareSheetPostsTheLineToEachOfItsFourTargets() throws Exception {
		ProductDetailActivity detail = open("跟团游", "1001");
		detail.findViewById(R.id.product_detail_share).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity();
		int[] targets = { R.id.share_wxFriend, R.id.share_circleFriend, R.id.share_tenct, R.id.share_sinaWeibo };
		SHARE_MEDIA[] platforms = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA };
		for (int i = 0; i < targets.length; i++) {
			SharedActivity sheet = Robolectric.buildActivity(SharedActivity.class, share).setup().get();
			sheet.findViewById(targets[i]).performClick();
			UMSocialService.Share sent = UMSocialService.lastShare;
			assertEquals(platforms[i], sent.platform);
			assertTrue(sent.text.startsWith("普吉岛6日游 皇帝岛浮潜"));
			// the WeChat targets carry the line's page as their link, the others in the text
			assertTrue((sent.text + sent.targetUrl).contains(standIn.server.url("/line/1001.html")));
			assertTrue(sheet.isFinishing());
		}
	}
}
