/*
 * Robolectric tests that drive SpecialSaleDetailActivity through the same intent a sale-list row
 * sends, then check its countdown, fee rows, sold-out state, order hand-off, floating tabs and
 * share sheet. Each test goes through open(), which runs the activity through its whole setup and
 * then blocks until the bottom bar turns visible, because that is the test's sign that the line's
 * data has been bound. The assertions show which line id plays which role: 1001 is on sale, 1002
 * starts later and 1003 is sold out.
 */
package com.qq.travel.client.specialsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.travel.base.entity.ProductDetailEntity;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpecialSaleDetailActivityTest {
    @Rule
    public final StandIn.Started standIn = new StandIn.Started();

    /** The detail as SpecialSaleFragment's row starts it, once its line has loaded. */
    private SpecialSaleDetailActivity open(String id) throws InterruptedException {
        // These extras match the ones SpecialSaleFragmentTest expects a row tap to send, so the
        // screen opens just as it does from the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialSaleDetailActivity.class)
                .putExtra("id", id).putExtra("isOver", false).putExtra("special_to_specialdetail", "1");
        // setup() takes the activity through create, start, post-create, resume and visible before
        // the wait below begins.
        SpecialSaleDetailActivity detail = Robolectric.buildActivity(SpecialSaleDetailActivity.class, intent).setup().get();
        // Without this wait, the assertions would read views that have not been filled yet,
        // because the line arrives after setup returns.
        StandIn.waitFor(() -> detail.findViewById(R.id.bottom).getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * The cast throws if the id names a view that is not a TextView, and a missing view ends in a
     * NullPointerException.
     */
    private static String text(SpecialSaleDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void beforeTheSaleStartsTheOrderButtonCountsDownAndOnlySaysSo() throws Exception {
        SpecialSaleDetailActivity detail = open("1002");
        assertEquals("剩余：8", text(detail, R.id.line_left_person_count_tv));
        // Time passes between serving the data and reading the label, so the pattern accepts any
        // remaining time from 01时50分00秒 up to 01时59分59秒.
        assertTrue(text(detail, R.id.line_quick_buy_time_tv).matches("01时5\\d分\\d\\d秒"));
        // The pager builds its pages later than the bottom bar appears, so the test waits for a
        // page's title before it reads it.
        StandIn.waitFor(() -> ((TextView) detail.findViewById(R.id.pager).findViewById(R.id.tv_title)) != null);
        assertTrue(text(detail, R.id.tv_title).startsWith("第1天"));

        // Before the sale starts, a tap must only show the toast: asserting a null next activity
        // proves that no order form was started.
        detail.findViewById(R.id.tv_submit).performClick();
        assertEquals("特卖还未开始，请稍后再来", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void leavingTheScreenStopsItsCountdown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialSaleDetailActivity.class)
                .putExtra("id", "1002").putExtra("isOver", false).putExtra("special_to_specialdetail", "1");
        ActivityController<SpecialSaleDetailActivity> screen = Robolectric.buildActivity(SpecialSaleDetailActivity.class, intent).setup();
        StandIn.waitFor(() -> screen.get().findViewById(R.id.bottom).getVisibility() == View.VISIBLE);
        // The test reaches into the private field named handler, so renaming that field makes
        // getDeclaredField throw NoSuchFieldException.
        java.lang.reflect.Field field = SpecialSaleDetailActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler countdown = (Handler) field.get(screen.get());
        // A pending message with what 0 is the countdown's next tick; it must exist while the
        // screen runs and be gone once the screen is destroyed.
        assertTrue(countdown.hasMessages(0));
        screen.pause().stop().destroy();
        assertFalse(countdown.hasMessages(0));
    }

    @Test
    public void aFeeRowsArrowOpensAndClosesItsText() throws Exception {
        SpecialSaleDetailActivity detail = open("1001");
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        String included = detail.getString(R.string.fee_include);
        // A one-element array carries the result out of the lambda, because a lambda can only
        // capture variables that are effectively final.
        ListAdapter[] fees = new ListAdapter[1];
        StandIn.waitFor(() -> {
            // ViewPager also keeps pages beside the current one, so each child is scanned, and the
            // fee list is the one whose first row is titled with fee_include.
            for (int i = 0; i < pager.getChildCount(); i++) {
                ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.listview);
                ListAdapter rows = list == null ? null : list.getAdapter();
                TextView title = rows == null ? null : (TextView) rows.getView(0, null, list).findViewById(R.id.tv_incude);
                if (title != null && included.equals(title.getText().toString())) {
                    fees[0] = rows;
                }
            }
            return fees[0] != null;
        });
        // getView with no convertView inflates a fresh row each time, so fetching again after a
        // click shows that the expanded state lives in the adapter and not in the row view.
        View row = fees[0].getView(0, null, pager);
        // A collapsed row shows at most 8 lines; expanded it shows Integer.MAX_VALUE lines; a
        // second tap collapses it again.
        assertEquals(8, ((TextView) row.findViewById(R.id.incude)).getMaxLines());
        row.findViewById(R.id.show_hide).performClick();
        row = fees[0].getView(0, null, pager);
        assertEquals(Integer.MAX_VALUE, ((TextView) row.findViewById(R.id.incude)).getMaxLines());
        row.findViewById(R.id.show_hide).performClick();
        assertEquals(8, ((TextView) fees[0].getView(0, null, pager).findViewById(R.id.incude)).getMaxLines());
    }

    @Test
    public void aSoldOutSaleCannotBeOrdered() throws Exception {
        SpecialSaleDetailActivity detail = open("1003");
        // A sold-out line must both disable the button and change its label, so a tap cannot reach
        // the order form.
        assertFalse(detail.findViewById(R.id.tv_submit).isEnabled());
        assertEquals("已售罄", text(detail, R.id.tv_submit));
    }

    @Test
    public void aStartedSaleOpensTheOrderFormWithItsLine() throws Exception {
        SpecialSaleDetailActivity detail = open("1001");
        detail.findViewById(R.id.tv_submit).performClick();
        // The click only records the intent; the test then builds WriteOrderActivity from that
        // same intent to show that the serialized line extra is enough for the form to display its
        // name.
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(WriteOrderActivity.class.getName(), started.getComponent().getClassName());
        ProductDetailEntity.LineProductDetail line = (ProductDetailEntity.LineProductDetail) started.getSerializableExtra("line");
        assertEquals("1001", line.lineId);
        WriteOrderActivity form = Robolectric.buildActivity(WriteOrderActivity.class, started).setup().get();
        assertEquals("普吉岛6日游 皇帝岛浮潜", ((TextView) form.findViewById(R.id.tv_line_name)).getText().toString());
    }

    @Test
    public void theTabsFloatOnceTheHeaderScrollsAwayAndPickThePage() throws Exception {
        SpecialSaleDetailActivity detail = open("1001");
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        // Scrolling only works once layout has given the pager a height; before that, there is
        // nothing to scroll past.
        StandIn.waitFor(() -> pager.getHeight() > 0);
        View floating = detail.findViewById(R.id.ll);
        // A far larger offset than the content needs: ScrollView clamps it to its maximum, which
        // carries the header out of view.
        detail.findViewById(R.id.myscroll).scrollTo(0, 5000);
        assertEquals(View.VISIBLE, floating.getVisibility());
        detail.findViewById(R.id.text6).performClick();
        // text6 is the third tab, so the pager moves to index 2.
        assertEquals(2, pager.getCurrentItem());
        detail.findViewById(R.id.myscroll).scrollTo(0, 0);
        assertEquals(View.GONE, floating.getVisibility());
    }

    @Test
    public void theShareSheetPostsTheLineToTheChosenTarget() throws Exception {
        SpecialSaleDetailActivity detail = open("1001");
        detail.findViewById(R.id.iv_right).performClick();
        View weixin = detail.findViewById(R.id.share_weixin_tv);
        assertTrue(weixin.isShown());
        weixin.performClick();
        // UMSocialService.lastShare holds the last share the sheet posted; the failure message
        // prints the actual targetUrl.
        UMSocialService.Share share = UMSocialService.lastShare;
        assertEquals(SHARE_MEDIA.WEIXIN, share.platform);
        assertEquals("普吉岛6日5晚跟团游", share.title);
        assertTrue(share.targetUrl, share.targetUrl.endsWith("/line/1001.html"));
    }
}
