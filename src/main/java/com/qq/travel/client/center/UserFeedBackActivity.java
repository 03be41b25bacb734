/*
 * Lets a user type and submit feedback text. onCreate runs initData before initView and then run,
 * which forces the soft keyboard onto the input, so the InputMethodManager and the EditText both
 * exist by then. A send tap posts the text through QQTravelProxy when the login flag is set,
 * otherwise it opens LoginActivity. After logging in, the user must tap send again.
 */
package com.qq.travel.client.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.qq.travel.base.entity.SubmitFeddBackEntity;
import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;

public class UserFeedBackActivity extends QQBaseActivity {

	private EditText mFeedBackTv;// 意见返回
	private Button mSendBtn;// 发送按钮

	private InputMethodManager imm;
	private UserPrefs userPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_user_feed_back);

		initActionBar();
		initData();
		initView();
		run();
	}

	public void initActionBar() {
		setActionBarTitle(this.getResources().getString(R.string.user_feed_back));
	}

	public void initData() {
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		userPrefs = UserPrefs.getPrefs(this);
	}

	public void initView() {
		mFeedBackTv = (EditText) findViewById(R.id.et_feedback_input);
		mSendBtn = (Button) findViewById(R.id.btn_send);

		mSendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(UserFeedBackActivity.this, "submit_advice", "pass", 1);
				// Only the stored login flag is checked before sending.
				if (userPrefs.getGlobalBoolean(userPrefs.UserLogin)) {
					// 发送数据
					sendAdvice();
				} else {
					// 登录
					Intent intent = new Intent();
					intent.setClass(UserFeedBackActivity.this, LoginActivity.class);
					startActivity(intent);
					UserFeedBackActivity.this.overridePendingTransition(R.anim.return_in, R.anim.close_in_out);
				}

			}
		});

	}

	public void run() {
		showKeyBoard();
	}

	private void showKeyBoard() {

		imm.showSoftInput(mFeedBackTv, InputMethodManager.SHOW_FORCED);

	}

	private void sendAdvice() {

		String content = mFeedBackTv.getText().toString();
		// Only a zero-length field is rejected; whitespace such as "  " has length 2 and is sent
		// unchanged.
		if (content.length() == 0) {
			Utilities.showCustomToast(this.getResources().getString(R.string.user_feedback), this);
			return;
		}
		SubmitFeddBackEntity.SubmitFeddBackRequestBody submitFeddBackRequestBody = new SubmitFeddBackEntity.SubmitFeddBackRequestBody();
		submitFeddBackRequestBody.content = content;
		// member_id comes from the prefs key "UserDecryMid", not from UserMemberId, which
		// UserInfoActivity uses for phone binding.
		submitFeddBackRequestBody.member_id = userPrefs.getGlobalString(UserPrefs.userMemberDecryId);
		// The title is always sent empty; only the content carries the message.
		submitFeddBackRequestBody.title = "";
		QQTravelProxy.getInstance().requestSubmitFeedBack(submitFeddBackRequestBody, new RequestCallback() {

			@Override
			public void onSuccess(Object data) {
				Utilities.showCustomToast(getResources().getString(R.string.feedback_success), UserFeedBackActivity.this);
				// On success the screen closes and the typed text is discarded; on failure or
				// error it stays open so the user can resend.
				finish();
			}

			@Override
			public void onFailure(String errorMsg) {
				// onFailure shows the message supplied by the proxy, while onError shows a fixed
				// network-error string.
				Utilities.showCustomToast(errorMsg, UserFeedBackActivity.this);
			}

			@Override
			public void onError(Object data) {
				Utilities.showCustomToast(getResources().getString(R.string.neterror), UserFeedBackActivity.this);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
