/*
 * Checks that the insurance intro screen lists every entry of the body passed in its intent, with
 * each row showing a name and its detail text. The row at the intent's position starts expanded.
 * Every other row starts collapsed, and its "more" control toggles that row between the two line
 * limits.
 */
package com.qq.travel.client.order.insurence;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.qq.travel.client.widget.InsuranceLayout;
import com.qq.travel.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InsuranceIntroActivityTest {
	/**
	 * Builds an entry with only its name and detail set, which is all the rows read here.
	 */
	private static InsuranceListEntity.Insurance insurance(String name, String detail) {
		InsuranceListEntity.Insurance insurance = new InsuranceListEntity.Insurance();
		insurance.name = name;
		insurance.detail = detail;
		return insurance;
	}

	@Test
	public void theChosenInsuranceOpensAndEachRowsMoreExpandsAndCollapsesIt() {
		InsuranceListEntity.InsuranceResponseBody body = new InsuranceListEntity.InsuranceResponseBody();
		body.insurances = new ArrayList<>();
		body.insurances.add(insurance("基础意外险", "<a>条款</a><br>意外身故<br>意外医疗<br>"));
		body.insurances.add(insurance("旅游综合险", "行李延误<br>航班延误"));
		// Position 1 picks the second entry, so only that row should open expanded.
		InsuranceIntroActivity intro = Robolectric.buildActivity(InsuranceIntroActivity.class,
				new Intent().putExtra("insurence", body).putExtra("pos", 1)).setup().get();
		ListView list = (ListView) intro.findViewById(R.id.id_insurence_lv);
		// Rows are built straight from the adapter with no recycled view, so each call yields a
		// fresh layout for that position.
		InsuranceLayout first = (InsuranceLayout) list.getAdapter().getView(0, null, list);
		InsuranceLayout chosen = (InsuranceLayout) list.getAdapter().getView(1, null, list);
		assertEquals("基础意外险", first.tv_insurance_title.getText().toString());
		// The link segment before the first break and the trailing break are dropped, and each
		// remaining <br> becomes a newline, so the two lines read 意外身故 and 意外医疗.
		assertEquals("意外身故\n意外医疗", first.tv_insurance_content.getText().toString());
		// A limit of 3 marks a collapsed row and 1000 an expanded one.
		assertEquals(3, first.tv_insurance_content.getMaxLines());
		assertEquals(1000, chosen.tv_insurance_content.getMaxLines());
		// The first click expands and the second collapses, so the toggle keeps its state on each
		// row.
		first.findViewById(R.id.ll_insurance_content_more).performClick();
		assertEquals(1000, first.tv_insurance_content.getMaxLines());
		first.findViewById(R.id.ll_insurance_content_more).performClick();
		assertEquals(3, first.tv_insurance_content.getMaxLines());
	}
}
