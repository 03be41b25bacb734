/*
 * Reads ACCOUNT, the picture bytes CODE and PROMPT from the extras. On submit it sends the typed
 * text, as bytes, to the login helper shared through LoginActivity. The helper answers through
 * mListener, which packs the reply into the result intent and finishes, so the screen closes only
 * after the helper has replied.
 */
package com.qq.travel.client.center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.travel.client.R;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.ErrMsg;

/**
 * The captcha step of the QQ login: shows the picture and its prompt, sends the typed code back
 * through the login helper and returns the answer to LoginActivity as ACCOUNT / ERRMSG / USERSIG,
 * with the helper's return code as the result (0: logged in).
 */
public class CodePage extends Activity {
	private String mAccount;
	private EditText mCodeEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.code_page);

		Bundle bundle = getIntent().getExtras();
		mAccount = bundle.getString("ACCOUNT");
		// CODE and PROMPT are expected extras; the picture is decoded from the full length of
		// CODE.
		byte[] picture = bundle.getByteArray("CODE");
		((ImageView) findViewById(R.id.code_image)).setImageBitmap(BitmapFactory.decodeByteArray(picture, 0,
				picture.length));
		((TextView) findViewById(R.id.code_prompt)).setText(bundle.getString("PROMPT"));
		mCodeEt = (EditText) findViewById(R.id.code_input);

		findViewById(R.id.code_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is set again on every tap because the helper is shared with the
				// other login screens, such as DevProtect, which install their own listeners on
				// it.
				LoginActivity.mLoginHelper.SetListener(mListener);
				LoginActivity.mLoginHelper.CheckPictureAndGetSt(mAccount, mCodeEt.getText().toString().getBytes(),
						new WUserSigInfo());
			}
		});
	}

	private WtloginListener mListener = new WtloginListener() {
		@Override
		public void OnCheckPictureAndGetSt(String userAccount, byte[] userInput, WUserSigInfo userSigInfo, int ret,
				ErrMsg errMsg) {
			Bundle bundle = new Bundle();
			bundle.putString("ACCOUNT", userAccount);
			bundle.putParcelable("ERRMSG", errMsg);
			bundle.putParcelable("USERSIG", userSigInfo);
			Intent data = new Intent();
			data.putExtras(bundle);
			// The helper's return code becomes the result code, so the caller reads success or
			// failure from resultCode, not from the extras.
			setResult(ret, data);
			finish();
		}
	};
}
