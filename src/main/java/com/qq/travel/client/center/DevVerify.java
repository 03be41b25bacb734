/*
 * Finishes a device-lock login by checking a code sent by SMS. onCreate reads the account,
 * device-lock info, remaining message count and time limit from the launching intent's extras. It
 * also points the helper that LoginActivity holds statically at this activity's listener. The
 * resend button calls RefreshSMSData and the verify button calls CheckSMSAndGetSt; their results
 * come back through mListener. A failure shows an error dialog, and a successful check passes the
 * user's details back to LoginActivity through loginSucess.
 */
package com.qq.travel.client.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.travel.client.R;

import oicq.wlogin_sdk.devicelock.DevlockInfo;
import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class DevVerify extends Activity
{
	/**
	 * Static, so every instance shares it; onCreate overwrites it from the intent each time the
	 * screen opens.
	 */
	static private String mAccount;
	
	private Button resendButton;
	private Button verifyButton;
	private ImageView mCloseImageView;
	private View verifyLayout;
	
	/**
	 * Starts from the intent's extras and is replaced after each successful resend in
	 * OnRefreshSMSData.
	 */
	private long mRemainMsgCnt;
	private long mTimeLimit;
	private DevlockInfo mDevlockInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		verifyLayout = this.getLayoutInflater().inflate(R.layout.dev_verify, null);
		this.setContentView(verifyLayout);
		
		// The helper is shared with LoginActivity, so its listener is swapped here before any
		// button can be tapped; otherwise the SMS results would go to the previous listener.
		LoginActivity.mLoginHelper.SetListener(mListener);
		
		resendButton = (Button)findViewById(R.id.resend_btn);
		verifyButton = (Button)findViewById(R.id.verify_btn);
		
		resendButton.setOnClickListener(onClick);
		verifyButton.setOnClickListener(onClick);
		
		mCloseImageView = (ImageView)findViewById(R.id.closeBtn);
		mCloseImageView.setOnClickListener(onClick);
		
		Bundle myBundle = new Bundle();
		myBundle = this.getIntent().getExtras();
		
		mAccount = myBundle.getString("ACCOUNT");
		mDevlockInfo = (DevlockInfo) myBundle.getParcelable("DEVLOCKINFO");
		mRemainMsgCnt = myBundle.getLong("REMAINMSGCNT");
		mTimeLimit = myBundle.getLong("TIMELIMIT");
	}
	
	private View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId()) 
			{
				case R.id.resend_btn:
					WUserSigInfo refreshSMSData = new WUserSigInfo();
					// The new count and time limit, or an error, are reported to OnRefreshSMSData.
					LoginActivity.mLoginHelper.RefreshSMSData(mAccount, LoginActivity.mSmsAppid, refreshSMSData);
					break;
					
				case R.id.verify_btn:
					TextView smsCodeEdit = (TextView)DevVerify.this.findViewById(R.id.smscode);
					String smsCode = null;
					if (null != smsCodeEdit)
					{
						smsCode = smsCodeEdit.getText().toString();
						// Only the length is logged, never the code itself.
						util.LOGI("smsCode length: " + smsCode.length());
					}
					WUserSigInfo checkSMSData = new WUserSigInfo();
					// The typed code is sent as bytes, and the outcome is reported to
					// OnCheckSMSAndGetSt.
					LoginActivity.mLoginHelper.CheckSMSAndGetSt(mAccount, smsCode.getBytes(), checkSMSData);
					break;
					
				case R.id.closeBtn:
					DevVerify.this.finish();
					break;
					
				default:
					break;
			}
		}
	};
	
	WtloginListener mListener = new WtloginListener() 
	{
		@Override
		public void OnRefreshSMSData(String userAccount, long smsAppid, WUserSigInfo userSigInfo, int remainMsgCnt, int timeLimit, int ret, ErrMsg errMsg) 
		{
			if (ret == 0)
			{
				util.LOGI("remainMsgCnt:" + remainMsgCnt + " " + "timeLimit:" + timeLimit);
				mRemainMsgCnt = remainMsgCnt;
				mTimeLimit = timeLimit;
			}
			else 
			{
				LoginActivity.showDialog(DevVerify.this, errMsg);
			} 
		}

		@Override
		public void OnCheckSMSAndGetSt(String userAccount, byte[] userInput, WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) 
		{
			if (ret == 0) 
			{
				util.LOGI("login success");
				// The ticket is fetched from the returned sig info only to log its creation and
				// expiry times.
				Ticket _a2 = WtloginHelper.GetUserSigInfoTicket(userSigInfo, 0x40);
				util.LOGI("a2 create_time:" + _a2._create_time + " expire_time:" + _a2._expire_time);
				loginSucess(userAccount, userSigInfo);
			}
			else 
			{
				LoginActivity.showDialog(DevVerify.this, errMsg);
			}
		}
	};
	
	/**
	 * Stores the sig info in LoginActivity's static field and fills a WloginSimpleInfo with the
	 * account's basic details. It then reopens LoginActivity with FROM 0 plus the account,
	 * nickname, avatar URL and a gender label. Finishing afterwards drops this screen from the
	 * back stack.
	 */
	private void loginSucess(String userAccount, WUserSigInfo userSigInfo) 
	{
		LoginActivity.userSigInfo = userSigInfo;
		WloginSimpleInfo simpleInfo = new WloginSimpleInfo();
		LoginActivity.mLoginHelper.GetBasicUserInfo(userAccount, simpleInfo);
		Intent intent=new Intent();
		intent.setClass(this , LoginActivity.class);
	    intent.putExtra("FROM", 0);
	    intent.putExtra("ACCOUNT", userAccount);
	    intent.putExtra("NAME", new String(simpleInfo._nick));
	    intent.putExtra("FACE", new String(simpleInfo._img_url));
	    // The first gender byte picks a label: 0 and 1 each map to their own label, and any other
	    // value gets the third label.
	    if (simpleInfo._gender[0] == 0) 
	    {
	    	intent.putExtra("GENDER", "女");
	      }
	    else if (simpleInfo._gender[0] == 1)
	      {
	    	intent.putExtra("GENDER", "男");
	    }
	    else 
	    {
	    	intent.putExtra("GENDER", "未知");
	    }
	    startActivity(intent);
	    finish();
	}
}
