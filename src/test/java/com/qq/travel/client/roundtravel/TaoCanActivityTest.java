/*
 * Walks from the package list screen into the round-trip order form with no server involved. Four
 * packages are listed, "more" expands a row's introduction, and the price row starts the order
 * form. The test then builds that form from the very intent the list started and checks that its
 * minus and add buttons keep the count between one and three. A final check toggles the agree box.
 */
package com.qq.travel.client.roundtravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.travel.client.R;
import com.qq.travel.client.order.roundtravel.RoundTravelOrderWriteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaoCanActivityTest {

    @Test
    public void moreExpandsTheRowAndThePriceRowOpensTheOrderFormCountingOneToThree() {
        TaoCanActivity picker = Robolectric.buildActivity(TaoCanActivity.class).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lv_insurence_list);
        assertEquals(4, list.getAdapter().getCount());
        // getChildAt(0) is only usable because setup() has laid the list out, so the first visible
        // child is package 0.
        View row = list.getChildAt(0);
        View intro = row.findViewById(R.id.ll_tc_introduce);
        assertEquals(View.GONE, intro.getVisibility());
        row.findViewById(R.id.ll_tc_content_more).performClick();
        assertEquals(View.VISIBLE, intro.getVisibility());

        row.findViewById(R.id.rl_tc_price).performClick();
        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(RoundTravelOrderWriteActivity.class.getName(), started.getComponent().getClassName());

        RoundTravelOrderWriteActivity form = Robolectric.buildActivity(RoundTravelOrderWriteActivity.class, started)
                .setup().get();
        EditText count = (EditText) form.findViewById(R.id.order_ticket_nu_et);
        TextView tickets = (TextView) form.findViewById(R.id.tv_package_count);
        View minus = form.findViewById(R.id.order_minus_ticket_btn), add = form.findViewById(R.id.order_sub_ticket_btn);
        // Minus at the starting count of 1 leaves it at 1, which shows the lower bound.
        minus.performClick();
        assertEquals("1", count.getText().toString());
        // Four presses from 1 would reach 5, but the count stops at 3. The package total then
        // reads 6, twice the count.
        for (int i = 0; i < 4; i++) add.performClick();
        assertEquals("3", count.getText().toString());
        assertEquals("6", tickets.getText().toString());
        minus.performClick();
        assertEquals("2", count.getText().toString());

        TextView agree = (TextView) form.findViewById(R.id.tv_agree);
        // The agree toggle is checked by the identity of its left compound drawable, which a click
        // must replace with a different object.
        Object before = agree.getCompoundDrawables()[0];
        agree.performClick();
        assertNotSame(before, agree.getCompoundDrawables()[0]);
    }
}
