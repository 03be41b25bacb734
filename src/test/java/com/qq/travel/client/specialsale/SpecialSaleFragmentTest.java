package com.qq.travel.client.specialsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpecialSaleFragmentTest {
    @Rule
    public final StandIn.Started standIn = new StandIn.Started();

    @Test
    public void aRowCountsDownToItsSaleAndOpensTheSaleDetail() throws Exception {
        SherlockFragmentActivity host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
        SpecialSaleFragment sales = new SpecialSaleFragment(host);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sales).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        ListView list = (ListView) sales.getView().findViewById(R.id.lv_dp_list);
        StandIn.waitFor(() -> list.getAdapter().getCount() > 2 + 1);
        ListAdapter rows = list.getAdapter();
        // The header row comes first; the group lines follow in data order: 1001 on sale, 1002 in two hours.
        View onSale = rows.getView(1, null, list), ahead = rows.getView(2, null, list);
        assertEquals(View.GONE, onSale.findViewById(R.id.ll_line_buy_time).getVisibility());
        assertEquals(View.VISIBLE, ahead.findViewById(R.id.ll_line_buy_time).getVisibility());
        assertEquals("￥4599", ((TextView) ahead.findViewById(R.id.line_old_price_tv)).getText().toString());
        String left = ((TextView) ahead.findViewById(R.id.line_quick_buy_time_tv)).getText().toString();
        assertTrue(left, left.matches("01时5\\d分\\d\\d秒"));

        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View later = rows.getView(2, ahead, list);
        assertNotEquals(left, ((TextView) later.findViewById(R.id.line_quick_buy_time_tv)).getText().toString());

        later.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SpecialSaleDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1002", started.getStringExtra("id"));
        assertEquals("1", started.getStringExtra("special_to_specialdetail"));
    }
}
