/*
 * A Robolectric test of the insurance list adapter's title colors. Three insurances are bound,
 * with the row at position 1 selected. It checks that the selected title stays green while another
 * row is bound, and that the selected row's view shows black when it is reused for an unselected
 * row.
 */
package com.qq.travel.client.adapater;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.travel.client.R;
import com.qq.travel.client.order.insurence.InsuranceListEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InsuranceAdapaterTest {
	@Test
	public void theSelectedTitleKeepsItsMarkWhileOtherRowsAreBound() {
		ArrayList<InsuranceListEntity.Insurance> insurances = new ArrayList<InsuranceListEntity.Insurance>();
		for (String name : new String[] { "意外险", "航空险", "取消险" }) {
			InsuranceListEntity.Insurance insurance = new InsuranceListEntity.Insurance();
			insurance.name = name;
			insurance.detail = name + "说明";
			insurance.priceUpdate = "¥20";
			insurances.add(insurance);
		}
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// With the arguments 1 and true, the row at position 1 is the selected one.
		InsuranceAdapater adapter = new InsuranceAdapater(activity, insurances, activity, activity.getLayoutInflater(), 1, true);
		FrameLayout parent = new FrameLayout(activity);
		int green = activity.getResources().getColor(R.color.font_green), black = activity.getResources().getColor(R.color.black);

		View row = adapter.getView(1, null, parent);
		TextView selected = (TextView) row.findViewById(R.id.insurance_title_tv);
		assertEquals(green, selected.getCurrentTextColor());
		TextView other = (TextView) adapter.getView(2, null, parent).findViewById(R.id.insurance_title_tv);
		// Binding row 2 must not change the color of row 1's title, which was bound before it.
		assertEquals(black, other.getCurrentTextColor());
		assertEquals(green, selected.getCurrentTextColor());
		// Besides the color, the selected title carries the tag "Yes".
		assertEquals("Yes", selected.getTag());

		// the selected row's view recycled for another row shows that row unselected
		TextView recycled = (TextView) adapter.getView(0, row, parent).findViewById(R.id.insurance_title_tv);
		assertEquals(black, recycled.getCurrentTextColor());
	}
}
