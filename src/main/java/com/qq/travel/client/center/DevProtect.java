/*
 * Reads ACCOUNT and DEVLOCKINFO, shows the phone as "+<country code> <number>", and on send asks
 * the shared login helper to send the SMS code again. Only a successful reply moves on: DevVerify
 * starts with the account, the lock info, the messages left and the time limit, and this screen
 * finishes. A failure shows the helper's error and keeps the screen open.
 */
package com.qq.travel.client.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.qq.travel.client.R;

import oicq.wlogin_sdk.devicelock.DevlockInfo;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.ErrMsg;

/**
 * The device-lock step of the QQ login: shows the locked account's phone, asks for the SMS code
 * and opens DevVerify, where the code is checked.
 */
public class DevProtect extends Activity {
	private String mAccount;
	private DevlockInfo mDevlockInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dev_protect);

		Bundle bundle = getIntent().getExtras();
		mAccount = bundle.getString("ACCOUNT");
		mDevlockInfo = (DevlockInfo) bundle.getParcelable("DEVLOCKINFO");
		((TextView) findViewById(R.id.dev_mobile)).setText("+" + mDevlockInfo.CountryCode + " " + mDevlockInfo.Mobile);

		findViewById(R.id.dev_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is set first because other login screens replace it on the same
				// shared helper.
				LoginActivity.mLoginHelper.SetListener(mListener);
				LoginActivity.mLoginHelper.RefreshSMSData(mAccount, LoginActivity.mSmsAppid, new WUserSigInfo());
			}
		});
		findViewById(R.id.dev_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing leaves the SMS step without sending anything or setting a result.
				finish();
			}
		});
	}

	private WtloginListener mListener = new WtloginListener() {
		@Override
		public void OnRefreshSMSData(String userAccount, long smsAppid, WUserSigInfo userSigInfo, int remainMsgCnt,
				int timeLimit, int ret, ErrMsg errMsg) {
			if (ret == 0) {
				Intent intent = new Intent(DevProtect.this, DevVerify.class);
				intent.putExtra("ACCOUNT", mAccount);
				intent.putExtra("DEVLOCKINFO", mDevlockInfo);
				// Both counts are widened to long, so the receiver must read them with
				// getLongExtra.
				intent.putExtra("REMAINMSGCNT", (long) remainMsgCnt);
				intent.putExtra("TIMELIMIT", (long) timeLimit);
				startActivity(intent);
				finish();
			} else {
				LoginActivity.showDialog(DevProtect.this, errMsg);
			}
		}
	};
}
