package com.qq.travel.client;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {
	@Rule
	public final StandIn.Started standIn = new StandIn.Started();

	private ProductListActivity open(String destination) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
				.putExtra("Search_Destination", destination).putExtra("activityCode", 1024);
		final ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
		// An empty result finishes the activity instead of showing rows, so either outcome ends
		// the wait.
		StandIn.waitFor(() -> list.isFinishing() || rows(list) > 0);
		return list;
	}

	private static int rows(ProductListActivity list) {
		ListView lines = (ListView) list.findViewById(R.id.product_list);
		// The ListView wraps its adapter in a HeaderViewListAdapter, so the product rows are
		// counted on the wrapped adapter.
		return ((HeaderViewListAdapter) lines.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void aDestinationListsItsLinesAsHomeRows() throws Exception {
		ProductListActivity list = open("泰国");
		assertEquals("泰国", ((TextView) list.findViewById(R.id.actionbar_title_tv)).getText().toString());
		assertEquals(2, rows(list));
		ListView lines = (ListView) list.findViewById(R.id.product_list);
		// The first line's title and its departure city are read from the list's second child
		// view.
		assertEquals("普吉岛6日5晚跟团游", ((TextView) lines.getChildAt(1).findViewById(R.id.line_title_tv)).getText().toString());
		assertEquals("北京出发", ((TextView) lines.getChildAt(1).findViewById(R.id.title_city)).getText().toString());
	}

	@Test
	public void anEmptyResultGoesBackToTheSearchWithTheCallersCode() throws Exception {
		ProductListActivity list = open("日本");
		// The result code is the activityCode passed in, 1024.
		assertEquals(1024, shadowOf(list).getResultCode());
		// The default is true, so the assertion only passes if the activity set isSearchError to
		// false.
		assertFalse(shadowOf(list).getResultIntent().getBooleanExtra("isSearchError", true));
	}
}
