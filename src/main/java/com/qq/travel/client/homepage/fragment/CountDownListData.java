/*
 * Holds one ListTime per row and a Handler loop that runs between resume and stop. Every second it
 * calls notifyDataSetChanged on the adapter, so the rows are drawn again and read getItemState and
 * getItemDesc for the current moment. Positions must match the adapter's rows. add and clear keep
 * that order but do not refresh the list on their own.
 */
package com.qq.travel.client.homepage.fragment;

import android.os.Handler;
import android.widget.BaseAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The countdowns of a sale list, one ListTime per row in row order. While resumed it refreshes the
 * adapter every second, and each row reads its text and state by position, as TimeTextView counts:
 * days left (BIG_TIME), hours, minutes and seconds left (SMALL_TIME), or on sale (OVER).
 */
public class CountDownListData {

	public enum TimeState {
		BIG_TIME, SMALL_TIME, OVER
	}

	private static final long ONE_DAY = 24 * 60 * 60 * 1000;
	private static final long ONE_HOUR = 60 * 60 * 1000;
	private static final long ONE_MINUTE = 60 * 1000;
	private static final long INTERVAL_TIME = 1000;
	private static final String ON_SELL = "正在抢购...";

	/**
	 * A sale start (yyyy-MM-dd HH:mm) and the server time of the reply (yyyy-MM-dd HH:mm:ss). The
	 * difference between the server and the local clock is kept, so the countdown follows the server.
	 */
	public static class ListTime {
		private Date sellDate;
		private long diffTime;

		public ListTime(String beginTime, String serverTime) {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				// diffTime is the server clock minus the local clock; e.g. a server two minutes
				// ahead gives 120000, which leftTime adds to the local time.
				diffTime = df.parse(serverTime).getTime() - System.currentTimeMillis();
				sellDate = df2.parse(beginTime);
			} catch (Exception e) {
				diffTime = 0;
				sellDate = null;
			}
		}

		/** Milliseconds until the sale starts; 0 when it has started or its start is unknown. */
		long leftTime() {
			if (sellDate == null) {
				return 0;
			}
			// E.g. a start 90 seconds after the server's now gives 90000; once the start has
			// passed, max clamps the result to 0.
			return Math.max(0, sellDate.getTime() - (System.currentTimeMillis() + diffTime));
		}
	}

	private final List<ListTime> times = new ArrayList<ListTime>();
	private BaseAdapter adapter;
	private final Handler handler = new Handler();
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// The runnable posts itself again, so it keeps ticking until stop removes it, even
			// when no adapter is set.
			handler.postDelayed(this, INTERVAL_TIME);
		}
	};

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public void add(ListTime time) {
		times.add(time);
	}

	public void clear() {
		times.clear();
	}

	/** Starts refreshing the rows every second. */
	public void resume() {
		// Removing first keeps repeated resume calls from starting a second loop.
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, INTERVAL_TIME);
	}

	public void stop() {
		handler.removeCallbacks(tick);
	}

	public TimeState getItemState(int position) {
		long leftTime = times.get(position).leftTime();
		// Exactly 24 hours left already counts as days.
		if (leftTime >= ONE_DAY) {
			return TimeState.BIG_TIME;
		}
		return leftTime > 0 ? TimeState.SMALL_TIME : TimeState.OVER;
	}

	public String getItemDesc(int position) {
		long leftTime = times.get(position).leftTime();
		switch (getItemState(position)) {
		// E.g. 25 hours left is 90000000 ms, and (90000000 + 86399999) / 86400000 gives 2 days.
		case BIG_TIME:
			// Partial days round up, as in TimeTextView.
			return "距开抢:" + ((leftTime + ONE_DAY - 1) / ONE_DAY) + "天";
		case SMALL_TIME:
			// Below a day the hours stay under 24; e.g. 3725000 ms prints 01时02分05秒.
			return String.format("%02d时%02d分%02d秒", leftTime / ONE_HOUR, leftTime % ONE_HOUR / ONE_MINUTE,
					leftTime % ONE_MINUTE / 1000);
		default:
			return ON_SELL;
		}
	}
}
