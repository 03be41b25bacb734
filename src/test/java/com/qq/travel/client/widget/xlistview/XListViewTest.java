package com.qq.travel.client.widget.xlistview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.qq.travel.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	private int refreshes;
	private int loads;

	@Test
	public void pullPastHeaderRefreshesAndFooterTapLoadsMore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(activity);
		activity.setContentView(list);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b" }));
		list.setPullLoadEnable(true);
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				refreshes++;
			}

			public void onLoadMore() {
				loads++;
			}
		});
		ShadowLooper.idleMainLooper();
		int header = activity.getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);

		pull(list, header); // less than the header's height once slowed down: springs back
		assertEquals(0, refreshes);
		pull(list, header * 3);
		assertEquals(1, refreshes);
		TextView hint = (TextView) list.findViewById(R.id.xlistview_header_hint_textview);
		assertEquals("正在加载...", hint.getText().toString());
		pull(list, header * 3); // still refreshing: no second call
		list.stopRefresh();
		assertEquals("下拉刷新", hint.getText().toString());

		View footer = list.findViewById(R.id.xlistview_footer_content);
		((View) footer.getParent()).performClick();
		((View) footer.getParent()).performClick();
		assertEquals(1, loads);
		list.stopLoadMore();
		list.setPullLoadEnable(false);
		((View) footer.getParent()).performClick();
		assertEquals(1, loads);
	}

	private void pull(XListView list, int distance) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 10; y <= 10 + distance; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 10 + distance, 0));
		ShadowLooper.idleMainLooper();
	}
}
