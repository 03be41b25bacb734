/*
 * Common activity base that caches handy references on creation: context, activity, application,
 * inflater and screen metrics. It then records a page event, registers with an app-wide activity
 * manager on each resume, and unregisters on destroy. Screen metrics are measured once and shared
 * through the static Utilities.dm, so later activities reuse the first reading. Subclasses also
 * get helpers for starting activities with a fixed transition, showing toasts and opening the
 * dialer.
 */
package com.qq.travel.client.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.qq.travel.client.ApplicationManager;
import com.qq.travel.client.ApplicationTcQQTravel;
import com.qq.travel.client.R;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.statistic.Track;

/**
 * @Description Activity基类，便于相应的上下文管理和Activity操作
 */
public class QQBaseActivity extends BaseActionBarActivity {
	public Context mContext;

	public Activity activity;
	public LayoutInflater layoutInflater;
	// 屏幕尺寸
	public DisplayMetrics dm;

	public ApplicationTcQQTravel mQQTravelApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init runs after super.onCreate has built the action bar, and before Track, so that
		// activity is already set when it is passed in.
		init();
		Track.setPageEvent(activity);
	}

	private void init() {
		mContext = this;
		activity = this;
		mQQTravelApplication = (ApplicationTcQQTravel) getApplication();
		// The first activity to get here measures the default display and stores the result; every
		// later one reuses that same instance.
		if (Utilities.dm == null) {
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			Utilities.dm = dm;
		} else {
			dm = Utilities.dm;
		}
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration happens on every resume, so the manager may be called several times for the
		// same activity.
		ApplicationManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationManager.getAppManager().finishActivity(this);
	}

	/**
	 * 按系统后退键默认关闭Activity动画
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Sets the animation for the close that has just been requested.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * 启动指定的Activity，可选择关闭当前Activity
	 * 
	 * @param mclass
	 *            要启动的Activity的类
	 */
	public void startIActivity(Class<?> mclass, boolean finish) {
		Intent intent = new Intent();
		intent.setClass(this, mclass);
		startActivity(intent);
		// Must follow startActivity so that it applies to this transition.
		overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
		if (finish)
			finish();
	}

	/** 提示Toast */
	public void showToast(String text, boolean isLongShow) {
		if (isLongShow) {
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
		}
	}

	/** 拨打电话 */
	public void openDialActivity(String strPhoneNumber) {
		String tmpPhone = strPhoneNumber;
		// A null or empty number falls back to the string resource R.string.QQTravelCenter.
		if (null == tmpPhone || "".equals(tmpPhone))
			tmpPhone = getString(R.string.QQTravelCenter);
			try {
				// The prefix check ignores case: "TEL:123" stays as it is, while "123" becomes
				// "tel:123".
				if (!tmpPhone.toLowerCase().startsWith("tel:")) {
					tmpPhone = "tel:" + tmpPhone;
				}
				// ACTION_DIAL opens the dialer with the number filled in. If it throws, the
				// exception is caught and the string R.string.please_open_dial_phone is shown as a
				// toast instead.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(tmpPhone));
				activity.startActivity(intent);
			} catch (Exception e) {
				Utilities.showToast(getString(R.string.please_open_dial_phone), mContext);
			} 
	}
	
}
