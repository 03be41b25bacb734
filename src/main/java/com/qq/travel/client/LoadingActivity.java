/*
 * Splash screen that waits two seconds, then opens QQtravelMainActivity when UserPrefs already
 * holds NotFirstLogin, or otherwise FirstIntroActivity. In the second case it records
 * NotFirstLogin right after starting the intro, so later launches skip it.
 */
package com.qq.travel.client;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.mobstat.StatService;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.center.UserPrefs;

public class LoadingActivity extends QQBaseActivity {

	/**
	 * Delay in milliseconds before leaving the splash screen.
	 */
	private final int goNextActivityTime = 2000;

	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadingpage_layout);

		initView();
		initData();

		run();
	}

	private void initView() {

	}

	private void initData() {
		// Created on the main thread in onCreate, so the delayed tasks also run on the main
		// thread.
		mHandler = new Handler();
	}

	/**
	 * 非首次启动跳转到主页，否则跳转到介绍页
	 */
	private void run() {

		if (UserPrefs.getPrefs(this).getGlobalBoolean(UserPrefs.NotFirstLogin)) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					startIActivity(QQtravelMainActivity.class, true);
				}
			}, goNextActivityTime);
		} else {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					startIActivity(FirstIntroActivity.class, true);
					// 记录已经登录过
					UserPrefs.getPrefs(LoadingActivity.this).putGlobalBoolean(
							UserPrefs.NotFirstLogin, true);
				}
			}, goNextActivityTime);
		}
	}



	@Override
	public void onResume() {
		super.onResume();
		// 百度统计
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 百度统计
		StatService.onPause(this);
	}

}
