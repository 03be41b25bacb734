/*
 * Shows a panel for asking a question about one line and sends the question. The panel is inflated
 * separately, added over the base layout and kept invisible, then revealed after 200 ms with its
 * blur drawn and the keyboard forced open. A submit with non-blank text hides the keyboard, shows
 * loading and posts the question. On success a dialog shows for two seconds before the screen
 * closes; on failure a toast appears and the text stays for another try. A touch that no view
 * takes, or the back key, closes the screen.
 */
package com.qq.travel.client.question;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.normenex.R;
import com.qq.travel.base.entity.SubmitLineInterlocutionEntity;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.center.UserPrefs;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.NetRequestLayout;
import com.qq.travel.client.widget.blur.MxxBlurView;
import com.qq.travel.client.widget.dialog.DismissDialog;

public class SubmitQuestion extends QQBaseActivity {
	private String line_id;// line_id
	private String member_id;//member_id
	private EditText edit_input;
	private TextView tv_submit_question;
	private UserPrefs userPrefs;
	private String questioin;
	/**
	 * view is the separately inflated panel; rootView is the network-state area inside the base
	 * layout.
	 */
	private View rootView,view;
	private MxxBlurView blurView;
	private InputMethodManager imm;
	private DismissDialog dialog;
	private NetRequestLayout mNetRequestLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.defaul_ask_desgin);
		initData();
		initView();
	}

	/** 数据初始化 */
	public void initData() {
		line_id = getIntent().getStringExtra("line_id");
		member_id = getIntent().getStringExtra("member_id");
		userPrefs = UserPrefs.getPrefs(this);
		dialog = new DismissDialog(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** 控件初始化 **/
	public void initView() {
		
		view = LayoutInflater.from(this).inflate(R.layout.ask_desgin, null);
		// The panel stays invisible until the delayed runnable below has drawn the blur.
		view.setVisibility(View.INVISIBLE);
		rootView = findViewById(R.id.ask_net_view);
		mNetRequestLayout  = new NetRequestLayout(rootView, new NetRequestLayout.NetRetryI() {
          
	      @Override
	      public void retry() {
	        mNetRequestLayout.showLoading();
	        requestPutQuestion();
	      }
	    });
		// The network area starts in the content state and shows loading only while a submit is
		// out.
		mNetRequestLayout.showOk();
		blurView = (MxxBlurView) view.findViewById(R.id.blur);
		edit_input = (EditText) view.findViewById(R.id.edit_input);
		tv_submit_question = (TextView) view.findViewById(R.id.tv_submit_question);
		tv_submit_question.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed text is kept in questioin, so a retry sends the same question
				// without reading the field again.
				questioin = edit_input.getText().toString().trim();
				if (TextUtils.isEmpty(questioin)) {
					Toast.makeText(SubmitQuestion.this, getString(R.string.submit_no_content), Toast.LENGTH_SHORT).show();
				} else {
					StatService.onEvent(SubmitQuestion.this, "question_submit", "pass", 1);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 
					mNetRequestLayout.showLoading();
                    requestPutQuestion();
				}
			}
		});
		// The panel is added on top of the base layout rather than replacing it, so rootView and
		// its network states remain in the hierarchy.
		addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				blurView.drawBlurOnce();
				view.setVisibility(View.VISIBLE);
				imm.showSoftInput(edit_input, InputMethodManager.SHOW_FORCED);  
			}
		}, 200);
	}
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		StatService.onEvent(this, "go_back_ontouch", "pass", 1);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
        return true;
    }

	private void requestPutQuestion() {
		RequestCallback mRequestCallback = new RequestCallback() {
			@Override
			public void onSuccess(Object obj) {
				mNetRequestLayout.showOk();
				dialog.show();
				Handler mHandler = new Handler();
				// The dialog stays up for 2000 ms, then it is dismissed and the screen closes.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						finish();
						overridePendingTransition(R.anim.right_in, R.anim.right_out);
					}
				}, 2000);
			}

			@Override
			public void onFailure(String str) {
				showError(getResources().getString(R.string.net_slow));
			}
			
			@Override
             public void onError(Object arg0) {
               showError(getResources().getString(R.string.not_net));
			}
		};

		SubmitLineInterlocutionEntity.SubmitLineInterlocutionRequestBody requestBody = new SubmitLineInterlocutionEntity.SubmitLineInterlocutionRequestBody();
		requestBody.line_id = line_id;
		// The member id comes from the saved user prefs, not from the member_id extra read in
		// initData.
		requestBody.member_id = userPrefs.getGlobalString(UserPrefs.UserMemberId);
		requestBody.questions = questioin;
		QQTravelProxy.getInstance().requestSubmitLineInterlocution(requestBody, mRequestCallback,this);

	}
    private void showError(String str){
          Utilities.showCustomToast(str, this);
          // showOk clears the loading state, and the typed text stays in the field for another
          // submit.
          mNetRequestLayout.showOk();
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
	@Override
	public void onBackPressed() {
	  StatService.onEvent(this, "go_back_backkey", "pass", 1);
	  super.onBackPressed();
	}
}
