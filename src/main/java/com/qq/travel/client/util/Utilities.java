/*
 * Static helpers whose only shared state is dm, which callers set, and the last tap time used by
 * isFastDoubleClick. The list-height helpers let a ListView inside a scroll view show all its
 * rows, by measuring each row through the adapter and fixing the list's height to their sum.
 */
package com.qq.travel.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.qq.travel.client.center.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens: toasts, dates, paging, list heights, storage and login.
 */
public class Utilities {
	/** The screen's metrics, measured once by the first activity or fragment. */
	public static DisplayMetrics dm;

	private static final int PAGE_SIZE = 10;
	private static long lastClickTime;

	public static void showToast(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the same plain short toast as showToast.
	 */
	public static void showCustomToast(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** Today as yyyy-MM-dd. */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** The given moment as yyyy-MM-dd HH:mm (the lists' "last refreshed" text). */
	public static String getCurrentTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/** True when the first yyyy-MM-dd date lies before the second; false when either is unreadable. */
	public static boolean isDateBefore(String first, String second) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			// Equal dates give false. Parsing is lenient, so e.g. month 13 rolls over into the
			// next year.
			return format.parse(first).before(format.parse(second));
		} catch (ParseException e) {
			return false;
		} catch (NullPointerException e) {
			return false;
		}
	}

	/** The day of the week ("星期一") of a yyyy年MM月dd日 date, or "" when it can't be read. */
	public static String getWeekOfDate(String date) {
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).parse(date));
			// DAY_OF_WEEK counts from SUNDAY = 1, so subtracting 1 indexes weekDays starting at
			// 星期日.
			return weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (Exception e) {
			return "";
		}
	}

	/** True for a second tap within half a second of the last one. */
	public static boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		// The first tap ever is compared with 0 and is never fast. Every call resets the time,
		// fast or not, so three taps 300 ms apart give false, true, true.
		boolean fast = now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}

	/** 1 when the total leaves a partial page of 10 after the full ones, else 0. */
	public static int calculatePageNumbers(int total) {
		// E.g. 25 gives 1, for a last page of 5, while 20 and 0 give 0.
		return total % PAGE_SIZE > 0 ? 1 : 0;
	}

	public static int dp2px(Context context, int dp) {
		// Adding 0.5 rounds to the nearest pixel; e.g. 11 dp at density 1.5 gives 16.5 + 0.5,
		// which is 17.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A text size scaled to the screen's width, against the 720-pixel-wide design. */
	public static double getAdjustSize(Activity activity, double size) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// E.g. size 20 on a 1080-pixel-wide screen with scaledDensity 3 gives 20 * 1080 / 720 / 3
		// * 2 = 20.
		return size * metrics.widthPixels / 720 / metrics.scaledDensity * 2;
	}

	/** Gives a list inside a scroll view the height of all its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// An UNSPECIFIED width lets each row take its natural width, so text that would wrap
		// measures as a single line.
		setListViewHeight(listView, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}

	/** As setListViewHeightBasedOnChildren, measuring the rows at the list's own width. */
	public static void setListViewHeightBasedOnChildreno(ListView listView) {
		// Before layout the list's width is 0, so the screen width from dm is used instead, or 0
		// when dm is not set yet.
		setListViewHeight(listView, View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth()
				: dm != null ? dm.widthPixels : 0, View.MeasureSpec.AT_MOST));
	}

	/** Sets the list's height to the sum of its rows, each measured with widthSpec, and the dividers. */
	private static void setListViewHeight(ListView listView, int widthSpec) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			// Without an adapter the list's height is left unchanged.
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is a fresh view from the adapter, with no recycled view passed in, so
			// measuring inflates one view per row.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows; e.g. 3 rows of 100 px with 2 px dividers give 304.
		params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** The text of an order-list flag. */
	public static String SetOrderStatus(String orderFlag) {
		// Three flags share the unpaid text. An unknown flag is shown as it is, and null is shown
		// as empty.
		if ("N".equals(orderFlag) || "U".equals(orderFlag) || "L".equals(orderFlag)) {
			return "待支付";
		} else if ("W".equals(orderFlag)) {
			return "待确认";
		} else if ("S".equals(orderFlag)) {
			return "已支付";
		} else if ("D".equals(orderFlag)) {
			return "已退款";
		} else if ("C".equals(orderFlag)) {
			return "已取消";
		}
		return orderFlag == null ? "" : orderFlag;
	}

	/** Letters (Chinese included) and digits only. */
	public static boolean IsValidString(String text) {
		// The pattern also accepts spaces and matches the empty string; a null text makes
		// Pattern.matches throw.
		return Pattern.matches("[\\u4e00-\\u9fa5a-zA-Z0-9 ]*", text);
	}

	/** An 11-digit mainland mobile number. */
	public static boolean isPhoneNumber(String phone) {
		// The second digit must be 3 to 9, so e.g. a number starting with 12 fails.
		return phone != null && Pattern.matches("1[3-9]\\d{9}", phone);
	}

	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The external storage root, or null without one. */
	public static String getSDCardPathDir() {
		return isSDCardAvailable() ? Environment.getExternalStorageDirectory().getPath() : null;
	}

	/** Saves the bitmap as qqtravel_image/hipster_image/{name}.jpg on the external storage. */
	public static void saveMyBitmap(String name, Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory(), "qqtravel_image/hipster_image");
		// mkdirs returns false when the folders already exist; that result is ignored and the
		// write goes ahead.
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"));
			// Quality 100 is the highest JPEG quality; an existing file with the same name is
			// overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			// A failed write is only printed, and the method returns normally either way.
			e.printStackTrace();
		}
	}

	/** Tells the media scanner about a new picture, so the gallery shows it. */
	public static void scanPhotos(String path, Context context) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// The path should point at the saved file so that the scanner can add it to the media
		// store.
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}

	public static void switchToLogin(Context context) {
		// No new-task flag is added, so the context needs to be an activity.
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}
}
