package com.qq.travel.client.homepage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.qq.travel.base.entity.HomeEntity;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.stub.TravelServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainUIFragmentTest {
	private TravelServer server;

	@After
	public void stop() {
		server.stop();
	}

	private static List<String> kinds(ListView list) {
		List<String> kinds = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof HomeEntity.LineProductSimple) {
				kinds.add(((HomeEntity.LineProductSimple) adapter.getItem(i)).classify_parent);
			}
		}
		return kinds;
	}

	@Test
	public void theTabsPickTheServedKindOfTravel() throws Exception {
		server = StandIn.start();
		QQtravelMainActivity main = Robolectric.buildActivity(QQtravelMainActivity.class).setup().get();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new MainUIFragment(main)).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		final ListView list = (ListView) main.findViewById(R.id.main_list_lv);
		StandIn.waitFor(() -> list != null && kinds(list).size() > 0);
		assertEquals(3, kinds(list).size());
		assertTrue(kinds(list).stream().allMatch("跟团游"::equals));
		main.findViewById(R.id.main_free_tv).performClick();
		StandIn.waitFor(() -> kinds(list).contains("自由行"));
		assertEquals(2, kinds(list).size());
		assertTrue(kinds(list).stream().allMatch("自由行"::equals));
	}
}
