/*
 * Drives the booking detail screen under Robolectric against the server that the StandIn.Started
 * rule provides, and checks what the reply fills in and what each click starts. Every test begins
 * with open(), which builds the screen the way the booking list does and returns only once the
 * bottom bar is visible. Later assertions therefore read a screen whose line data has already
 * arrived. The tests read the pager's three list pages, the header texts and the designer notes.
 * They also check the intents started by asking, guessing likes, visiting the designer's home,
 * ordering, dialling and sharing, for the lines with ids 2001 and 1002.
 */
package com.qq.travel.client.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.client.hipster.GuessLikeList;
import com.qq.travel.client.hipster.HipsterHome;
import com.qq.travel.client.order.WriteOrderActivity;
import com.qq.travel.client.question.SubmitQuestion;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookingDetailActivityTest {
	/**
	 * JUnit applies this rule around every test; the share test also reads its server to build the
	 * expected page address.
	 */
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	/** The detail of a line as the booking list opens it, once its reply is in. */
	public static BookingDetailActivity open(String lineId) throws Exception {
		// These extras mirror the row intent of the booking list: BookingFragmentTest asserts the
		// same "id" and "booking_to_bookingdetail" values, so a change on one side must be made on
		// the other.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingDetailActivity.class);
		intent.putExtra("id", lineId);
		intent.putExtra("position", 0);
		intent.putExtra("booking_to_bookingdetail", "11");
		// setup() takes the activity through create, start and resume before the wait below.
		final BookingDetailActivity detail = Robolectric.buildActivity(BookingDetailActivity.class, intent).setup().get();
		// The bottom bar becoming visible is the sign that the line's reply is in; without this
		// wait the callers' assertions would read an unfilled screen.
		StandIn.waitFor(() -> detail.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE);
		return detail;
	}

	/**
	 * A missing id makes findViewById return null and getText() throw a NullPointerException; a
	 * view that is not a TextView throws ClassCastException.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void thePagesShowTheRecommendationsFeesAndNotesOfTheReply() throws Exception {
		BookingDetailActivity detail = open("2001");
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		// Indexing pages 0 to 2 below needs all three children attached to the pager, so the test
		// waits for that first.
		StandIn.waitFor(() -> pager.getChildCount() == 3);
		View[] pages = new View[3];
		for (int i = 0; i < 3; i++) {
			// The lambda can only capture an effectively final local, hence this copy of i.
			int position = i;
			// Each page's list receives its adapter on its own, so each one is awaited before its
			// first row is built.
			StandIn.waitFor(() -> ((ListView) pager.getChildAt(position).findViewById(R.id.listview)).getAdapter() != null);
			// Row 0 is built fresh with no convertView, so the assertions read this detached row
			// rather than the one on screen.
			pages[i] = ((ListView) pager.getChildAt(i).findViewById(R.id.listview)).getAdapter().getView(0, null, pager);
		}
		// Page 0 holds the recommendations, page 1 the fees with their included items, and page 2
		// the booking notes with the expand control.
		assertEquals("推荐理由", text(pages[0], R.id.tv_title));
		assertEquals("费用包含", text(pages[1], R.id.tv_incude));
		assertTrue(text(pages[1], R.id.incude).startsWith("往返机票"));
		assertEquals("预订须知", text(pages[2], R.id.tv_incude));
		assertTrue(text(pages[2], R.id.incude).startsWith("请于出发前3天"));
		assertEquals("展开全部", text(pages[2], R.id.tv_show_more));
		// The click goes to the detached row built above, so its effect is checked by rebuilding
		// row 0 of every page until one reads 收起 instead of 展开全部.
		pages[2].findViewById(R.id.ll_show_more).performClick();
		StandIn.waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				ListAdapter rows = ((ListView) pager.getChildAt(i).findViewById(R.id.listview)).getAdapter();
				// A page whose adapter is still null is skipped instead of failing the wait.
				View row = rows == null ? null : rows.getView(0, null, pager);
				if (row != null && row.findViewById(R.id.tv_show_more) != null && "收起".equals(text(row, R.id.tv_show_more))) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void theHeadShowsTheReplysLineAndDesignerAndThePhoneDialsTheServiceNumber() throws Exception {
		BookingDetailActivity detail = open("1002");
		// Reading from the decor view finds ids anywhere in the window.
		assertEquals("首尔济州5日游 乐天世界", text(detail.getWindow().getDecorView(), R.id.line_title_tv));
		assertEquals("上海出发 5天4晚", text(detail.getWindow().getDecorView(), R.id.line_intro_tv));
		assertEquals("3299", text(detail.getWindow().getDecorView(), R.id.line_now_price_tv));
		// The designer line joins the designer's name and the spc_detail_desgin string, then the
		// recommendation headline after a newline.
		assertEquals("阿杰" + detail.getString(R.string.spc_detail_desgin) + "\n购物美食一次满足", text(detail.getWindow().getDecorView(), R.id.desgin_tv));
		// The more control opens the designer's full notes, a list of two entries whose first
		// begins with the recommendations heading; the close icon dismisses it before the next
		// clicks.
		detail.findViewById(R.id.more_tv).performClick();
		ListView more = (ListView) detail.findViewById(R.id.lv_desgin_detail);
		assertEquals(2, more.getAdapter().getCount());
		assertTrue(text(more.getAdapter().getView(0, null, more), R.id.desginer_more_item_tv).startsWith("推荐理由\n"));
		detail.findViewById(R.id.iv_close_describe).performClick();

		detail.findViewById(R.id.goto_desgin_home).performClick();
		// Robolectric only records the started intent, so the test builds HipsterHome from it to
		// see the designer page load.
		HipsterHome home = Robolectric.buildActivity(HipsterHome.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		StandIn.waitFor(() -> "阿杰的主页".equals(text(home.getWindow().getDecorView(), R.id.hipster_name)));

		// The phone icon must open the dialer with ACTION_DIAL, which places no call, on the
		// number in the QQTravelCenter string.
		detail.findViewById(R.id.iv_right_phone).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + detail.getString(R.string.QQTravelCenter), dial.getDataString());
	}

	@Test
	public void askingTheDesignerVisitingItsHomeAndOrderingCarryTheLine() throws Exception {
		// Logs in before the screen opens, so the screen starts with a member already stored.
		StandIn.logIn("10001", "TC1001", "1001");
		BookingDetailActivity detail = open("2001");
		detail.findViewById(R.id.desgin_explain).performClick();
		// getNextStartedActivity removes the oldest unread started intent, so each click's intent
		// is read right after it; skipping a read would shift every later check.
		Intent ask = shadowOf(detail).getNextStartedActivity();
		assertEquals(SubmitQuestion.class.getName(), ask.getComponent().getClassName());
		assertEquals("2001", ask.getStringExtra("line_id"));

		detail.findViewById(R.id.tv_youlike).performClick();
		Intent like = shadowOf(detail).getNextStartedActivity();
		assertEquals(GuessLikeList.class.getName(), like.getComponent().getClassName());
		assertEquals("2001", like.getStringExtra("to_guesslike"));

		detail.findViewById(R.id.goto_desgin_home).performClick();
		HipsterHome home = Robolectric.buildActivity(HipsterHome.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		StandIn.waitFor(() -> "Tina的主页".equals(text(home.getWindow().getDecorView(), R.id.hipster_name)));

		detail.findViewById(R.id.tv_submit).performClick();
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals(WriteOrderActivity.class.getName(), order.getComponent().getClassName());
		// The order intent must carry "0" in product_redpackagedate; WriteOrderActivity is then
		// built from it to show that it opens on these extras.
		assertEquals("0", order.getStringExtra("product_redpackagedate"));
		WriteOrderActivity form = Robolectric.buildActivity(WriteOrderActivity.class, order).setup().get();
		assertTrue(form.findViewById(R.id.rl_main) != null);
	}

	@Test
	public void aShareCarriesTheLinesTitleAndPage() throws Exception {
		BookingDetailActivity detail = open("2001");
		// The right action icon opens the share panel, and the WEIXIN entry is chosen from it.
		detail.findViewById(R.id.iv_right).performClick();
		detail.findViewById(R.id.share_weixin_tv).performClick();
		// lastShare holds the most recent share request, so the assertions read exactly what the
		// screen handed over.
		UMSocialService.Share share = UMSocialService.lastShare;
		assertEquals(SHARE_MEDIA.WEIXIN, share.platform);
		assertEquals("曼谷5日自由行 含往返机票", share.text);
		// The target is the line's page on the rule's server, so the expected value is built with
		// the same url() call.
		assertEquals(standIn.server.url("/line/2001.html"), share.targetUrl);
	}
}
