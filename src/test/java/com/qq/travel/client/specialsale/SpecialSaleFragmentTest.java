/*
 * Robolectric tests of SpecialSaleFragment inside a bare SherlockFragmentActivity: the first load,
 * paging, a refresh that arrives while a page is still loading, recovery after a failed page, a
 * reply that arrives after the fragment is removed, and a row's countdown and tap. The list's
 * adapter count always includes a header and a footer, so n lines show as n + 2. twoPages() adds
 * lines to the served store before the fragment loads, and answered() uses the store's record of
 * calls to tell when a given list request has been served and handled.
 */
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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qq.travel.base.entity.QQServerConfig;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SpecialSaleFragmentTest {
    /**
     * JUnit 4 applies this rule around each test; its server gives the store and base URL that the
     * helpers below use.
     */
    @Rule
    public final StandIn.Started standIn = new StandIn.Started();

    /**
     * The service path of the list requests; answered() counts how many times it appears in the
     * store's calls.
     */
    private static final String LIST = "ActivityProduct/QueryActivityProductList";
    /**
     * Each test must set this before calling show(), which adds the fragment to it.
     */
    private SherlockFragmentActivity host;

    /** The fragment in a plain host, its list once it holds this many rows with its header and footer. */
    private ListView show(SpecialSaleFragment sales, int rows) throws InterruptedException {
        // executePendingTransactions runs the commit at once, so getView() is not null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sales).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        ListView list = (ListView) sales.getView().findViewById(R.id.lv_dp_list);
        // rows includes the header and footer: three lines wait for a count of 5.
        StandIn.waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /** Ten more group lines on sale: thirteen, two pages. */
    private void twoPages() {
        // Each copy changes lineId in both arrays, so every new line keeps a matching sale; 3 + 10
        // gives 13 lines, which the assertions show as a page of 10 and then 3.
        JsonArray lines = standIn.server.store().array("lines"), sales = standIn.server.store().array("specialSales");
        for (int i = 0; i < 10; i++) {
            JsonObject line = lines.get(0).getAsJsonObject().deepCopy(), sale = sales.get(0).getAsJsonObject().deepCopy();
            line.addProperty("lineId", 1101 + i);
            sale.addProperty("lineId", 1101 + i);
            lines.add(line);
            sales.add(sale);
        }
    }

    /** Waits until the list service has been asked this often and its replies are handled. */
    private void answered(int requests) throws Exception {
        // Counting alone only proves the request was received; settle() then lets the reply be
        // handled before the test checks the list.
        StandIn.waitFor(() -> Collections.frequency(standIn.server.store().calls, LIST) == requests);
        StandIn.settle();
    }

    @Test
    public void aFragmentTheSystemRebuildsOpensARowsDetail() throws Exception {
        host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
        ListView list = show(new SpecialSaleFragment(), 3 + 2);
        list.getAdapter().getView(2, null, list).performClick();
        assertEquals("1002", shadowOf(host).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void aRefreshPulledWhileTheNextPageIsOnItsWayKeepsTheFirstPage() throws Exception {
        twoPages();
        host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
        SpecialSaleFragment sales = new SpecialSaleFragment(host);
        ListView list = show(sales, 10 + 2);
        sales.onLoadMore();
        // If the refresh went out, it would reset the list to its first page; the final count of
        // 13 + 2 shows that the page reply landed and was kept.
        sales.onRefresh(); // not sent: the next page is still on its way
        // Waiting for any change from the first page's count means waiting for the page reply,
        // whatever it brings.
        StandIn.waitFor(() -> list.getAdapter().getCount() != 10 + 2);
        assertEquals(13 + 2, list.getAdapter().getCount());
    }

    @Test
    public void afterAFailedPageTheListCanBeRefreshedAgain() throws Exception {
        twoPages();
        host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
        SpecialSaleFragment sales = new SpecialSaleFragment(host);
        ListView list = show(sales, 10 + 2);
        // POST_URL_TC is a global static field, so the next page request fails and the real base
        // is put back before any further request is made.
        QQServerConfig.POST_URL_TC = "http://127.0.0.1:1/";
        sales.onLoadMore();
        StandIn.settle();
        QQServerConfig.POST_URL_TC = standIn.server.baseUrl();
        // The failed page must leave the first page's rows as they were.
        assertEquals(10 + 2, list.getAdapter().getCount());
        sales.onRefresh();
        // The failed request never reached the server, so the refresh is its second list call and
        // the next page its third; getting here shows the failure did not leave the fragment stuck
        // in a loading state.
        answered(2);
        sales.onLoadMore();
        answered(3);
        assertEquals(13 + 2, list.getAdapter().getCount());
    }

    @Test
    public void anEmptyReplyAfterTheFragmentIsGoneIsDropped() throws Exception {
        // Removing from the highest index down keeps the indexes of the rest unchanged, which
        // leaves the list empty.
        standIn.server.store().array("lines").remove(2);
        standIn.server.store().array("lines").remove(1);
        standIn.server.store().array("lines").remove(0);
        host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
        SpecialSaleFragment sales = new SpecialSaleFragment(host);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sales).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        host.getSupportFragmentManager().beginTransaction().remove(sales).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // The fragment is removed before its empty reply comes in; the test passes if handling
        // that reply after one served request throws nothing.
        answered(1);
        assertEquals(null, sales.getActivity());
    }

    @Test
    public void aRowCountsDownToItsSaleAndOpensTheSaleDetail() throws Exception {
        SherlockFragmentActivity host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
        SpecialSaleFragment sales = new SpecialSaleFragment(host);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sales).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        ListView list = (ListView) sales.getView().findViewById(R.id.lv_dp_list);
        // More than 2 + 1 rows means at least two lines besides the header and footer, enough to
        // read row 2.
        StandIn.waitFor(() -> list.getAdapter().getCount() > 2 + 1);
        ListAdapter rows = list.getAdapter();
        // The header row comes first; the group lines follow in data order: 1001 on sale, 1002 in two hours.
        View onSale = rows.getView(1, null, list), ahead = rows.getView(2, null, list);
        assertEquals(View.GONE, onSale.findViewById(R.id.ll_line_buy_time).getVisibility());
        assertEquals(View.VISIBLE, ahead.findViewById(R.id.ll_line_buy_time).getVisibility());
        assertEquals("￥4599", ((TextView) ahead.findViewById(R.id.line_old_price_tv)).getText().toString());
        String left = ((TextView) ahead.findViewById(R.id.line_quick_buy_time_tv)).getText().toString();
        assertTrue(left, left.matches("01时5\\d分\\d\\d秒"));

        // The real sleep moves the wall clock the label is counted from, and idleFor runs the
        // one-second tick that is due on the main looper.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Passing the old row as convertView rebinds it, as a scrolling list would, and the new
        // label must differ from the earlier one.
        View later = rows.getView(2, ahead, list);
        assertNotEquals(left, ((TextView) later.findViewById(R.id.line_quick_buy_time_tv)).getText().toString());

        later.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SpecialSaleDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1002", started.getStringExtra("id"));
        assertEquals("1", started.getStringExtra("special_to_specialdetail"));
    }
}
