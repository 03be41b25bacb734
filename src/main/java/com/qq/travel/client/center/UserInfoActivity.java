/*
 * Shows the profile stored in UserPrefs and lets the user bind or change a mobile number. The
 * screen switches between two states kept in mModifyState: NORMAL, where the phone field is
 * read-only, and MODIFY, where it is editable and the next edit action submits it. backPhone is
 * the one method that returns to NORMAL, and onResume calls it, so the state is set before any tap
 * can reach editPhone. getCustomerInfo and the bind request both report back through proxy
 * callbacks that pass their number to backPhone.
 */
package com.qq.travel.client.center;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qq.travel.base.entity.BindPhoneEntity;
import com.qq.travel.base.entity.RegisterEntity;
import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;

public class UserInfoActivity extends QQBaseActivity {

	private TextView mNameTv;// 姓名
	private TextView mEmailTv;// 邮箱
	private EditText mPhoneTv;// 电话
	private TextView mEditPhoneIv;

	private UserPrefs userPrefs;
	InputMethodManager imm;
	ModifyState mModifyState;
	/**
	 * Phone number loaded from prefs on each resume; modifyPhone compares against it to reject an
	 * unchanged number.
	 */
	private String mOldPhone;

	enum ModifyState {
		MODIFY, NORMAL
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_userinfo);
		initActionBar();
		initData();
		initView();
		run();
		getCustomerInfo();
	}

	/**
	 * Asks the server for the member record keyed by the stored QQ id. The number arrives through
	 * a callback, so if it comes back after onResume it replaces the number shown from prefs,
	 * while mOldPhone keeps the prefs value.
	 */
	private void getCustomerInfo() {

		RegisterEntity.QueryMemberInfoRequestBody body = new RegisterEntity.QueryMemberInfoRequestBody();
		body.cooperateUserId = userPrefs.getGlobalString(userPrefs.UserQQ);

		QQTravelProxy.getInstance().queryMemberInfo(body, new RequestCallback() {

			@Override
			public void onSuccess(Object obj) {
				RegisterEntity.QueryMemberInfoResponseBody response = (RegisterEntity.QueryMemberInfoResponseBody) obj;
				// The reply's mobile is shown unless it equals this fixed literal, in which case
				// the prefs number stays. Failures and errors change nothing.
				if (!"18900000000".equals(response.mobile)) {
					backPhone(response.mobile);
				}
			}

			@Override
			public void onFailure(String error) {
			}

			@Override
			public void onError(Object obj) {
			}
		});
	}

	public void initActionBar() {
		setActionBarTitle(this.getResources().getString(R.string.user_info));
	}

	public void initData() {
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		userPrefs = UserPrefs.getPrefs(this);
	}

	public void initView() {

		mNameTv = (TextView) findViewById(R.id.tv_userinfo_name);
		mPhoneTv = (EditText) findViewById(R.id.tv_userinfo_phone);
		mEmailTv = (TextView) findViewById(R.id.tv_userinfo_email);
		mEditPhoneIv = (TextView) findViewById(R.id.iv_userinfo_edit);
		mEditPhoneIv.setOnClickListener(new View.OnClickListener() {// 编辑电话按钮

					@Override
					public void onClick(View v) {
						StatService.onEvent(UserInfoActivity.this, "modify_phone", "pass", 1);
						editPhone();
					}
				});
		// 添加编辑电话的回车键监听
		mPhoneTv.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false lets the EditText still handle the Enter key itself. Only the key
				// down edits, so the key up of the same press does not run it again.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					editPhone();
				}
				return false;
			}
		});
	}

	public void run() {

	}

	private void editPhone() {
		// In MODIFY the field is already open, so the button or Enter submits it. In NORMAL the
		// field opens, the button is relabelled to ok and the keyboard is shown.
		switch (mModifyState) {
			case MODIFY :
				modifyPhone();
				break;

			case NORMAL :

				mPhoneTv.setEnabled(true);
				mEditPhoneIv.setText(getResources().getString(R.string.ok));
				// Focus is requested before showKey, so the keyboard is shown for the phone field.
				mPhoneTv.requestFocus();

				showKey();
				mModifyState = ModifyState.MODIFY;
				break;
			default :
		}
	}

	private void showKey() {
		imm.showSoftInput(mPhoneTv, InputMethodManager.SHOW_FORCED);
	}

	private void hideKey() {
		imm.hideSoftInputFromWindow(mPhoneTv.getWindowToken(), 0);
	}

	private void modifyPhone() {
		// The input is trimmed before it is compared and validated, so " 13812345678 " matches an
		// old value of "13812345678".
		String phone = mPhoneTv.getText().toString().trim();
		// On either rejection the state stays MODIFY and the field stays editable, so the user can
		// correct the number and submit again.
		if (phone.equals(mOldPhone)) {
			Utilities.showCustomToast(getResources().getString(R.string.notify_hint), this);
			return;
		}
		if (!isPhoneNumber(phone)) {
			Utilities.showCustomToast(getResources().getString(R.string.exchangephone), this);
			return;
		}
		hideKey();

		BindPhoneEntity.BindPhoneRequestBody body = new BindPhoneEntity.BindPhoneRequestBody();
		body.MemberId = userPrefs.getGlobalString(userPrefs.UserMemberId);
		body.Mobile = phone;
		body.cooperateUserId = userPrefs.getGlobalString(userPrefs.UserQQ);
		QQTravelProxy.getInstance().requestBindPhone(body, new RequestCallback() {

			@Override
			public void onSuccess(Object obj) {
				Utilities.showCustomToast(getResources().getString(R.string.update_success), UserInfoActivity.this);
				// finish only schedules the close, so the lines after it still run: they store the
				// field text, untrimmed, as UserPhone and lock the field.
				UserInfoActivity.this.finish();
				userPrefs.putGlobalString(userPrefs.UserPhone, mPhoneTv.getText().toString());
				backPhone(mPhoneTv.getText().toString());
			}

			@Override
			public void onFailure(String error) {
				Utilities.showCustomToast(getResources().getString(R.string.update_failed), UserInfoActivity.this);
				// On failure or network error the field is restored to the last saved UserPhone
				// and locked again.
				backPhone(userPrefs.getGlobalString(userPrefs.UserPhone));
			}

			@Override
			public void onError(Object obj) {
				Utilities.showCustomToast(getResources().getString(R.string.refresh_failed_net2), UserInfoActivity.this);
				backPhone(userPrefs.getGlobalString(userPrefs.UserPhone));
			}
		}, this);
	}

	/** 电话验证 */
	private boolean isPhoneNumber(String phoneNumbers) {
		phoneNumbers = phoneNumbers.trim();
		// Example: "13812345678" has 11 characters and parses to a value between 13000000000 and
		// 18999999999, so it passes. "19912345678" is above the maximum. "1381234567a" fails to
		// parse, which leaves numLong at 0, below the minimum.
		if (phoneNumbers.length() != 11) {
			return false;
		}

		long numLong = 0;
		try {
			numLong = Long.parseLong(phoneNumbers);
		} catch (Exception e) {
		}

		long min = 13000000000L;
		long max = 18999999999L;
		if (numLong < min || numLong > max) {
			return false;
		}
		return true;
	}

	private void backPhone(String phone) {
		if (phone != null) {
			mPhoneTv.setText(phone);
			mPhoneTv.setSelection(phone.length());
		}
		mPhoneTv.setEnabled(false);
		// A null or empty number labels the button bind and any other number labels it modify. A
		// null number also leaves the field's previous text in place.
		if(phone == null || phone.length() == 0){
			mEditPhoneIv.setText(getResources().getString(R.string.bind));
		} else {
			mEditPhoneIv.setText(getResources().getString(R.string.modity));
		}
		hideKey();
		// Returning to NORMAL means the next edit tap reopens the field rather than submitting it.
		mModifyState = ModifyState.NORMAL;
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		if (userPrefs != null) {
			String Email = userPrefs.getGlobalString(userPrefs.UserEmail);
			String nickName = userPrefs.getGlobalString(userPrefs.UserNickName);
			String phone = userPrefs.getGlobalString(userPrefs.UserPhone);
			// Each resume reloads name, email and phone from prefs and locks the phone field
			// again, which discards any unsubmitted edit.
			mOldPhone = phone;
			
			if (nickName != null) {
				mNameTv.setText(nickName);
			}

			if (Email != null) {
				mEmailTv.setText(Email);
			}
			backPhone(phone);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
