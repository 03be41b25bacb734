/*
 * Lets a user grade an order with a star bar and a written review, then posts both to the server.
 * The rating listener keeps lineAssess up to date as a three-level grade, while the submit click
 * reads the text, checks its length, and either shows a hint dialog or calls submitAppraise.
 * submitAppraise builds the request from the stored user id, the text, the grade and the order id
 * taken from the launching intent. On a non-null reply it shows a completion dialog whose button
 * opens the main screen on the order center.
 */
package com.qq.travel.client.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.qq.travel.base.entity.AppraiseEntity;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.center.UserPrefs;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;

public class AppraiseActivity extends QQBaseActivity {

	private TextView appraise_submit_tv;
	private RatingBar ratingBar_appraise;
	private EditText appraise_content_et;
	// The bar starts at no stars, which the rating listener grades "1".
	private String lineAssess = "1";
	private String content;
	private int orderId;
	private UserPrefs  mUserPrefs;
	@Override 
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appraise_activity);
		this.setActionBarTitle("出境游点评");
		// When the intent lacks this extra, orderId falls back to 0, and that 0 is still sent with
		// the review.
		orderId = this.getIntent().getIntExtra("appraise_order_id", 0);
		initalView();
	}
	
	private void submitAppraise(){
		AppraiseEntity.SetAppraiseRequestBody setAppraiseRequest = new AppraiseEntity.SetAppraiseRequestBody();
		
		// The user id is read from prefs at submit time, so it reflects whoever is logged in when
		// the button is pressed.
		mUserPrefs = UserPrefs.getPrefs(mContext);
		setAppraiseRequest.b2CUserId = mUserPrefs.getGlobalString(UserPrefs.userMemberDecryId);
		setAppraiseRequest.content = content;
		// The same review text fills both content and feedback.
		setAppraiseRequest.feedback = content;
		setAppraiseRequest.lineAssess = lineAssess;
		setAppraiseRequest.orderId = orderId;
		QQTravelProxy.getInstance().setAppraise(
				setAppraiseRequest,  new RequestCallback() {
					
					@Override
					public void onSuccess(Object object) {
						AppraiseEntity.SetAppraiseResponseBody setAppraiseResponse = (AppraiseEntity.SetAppraiseResponseBody)object;
						// A null reply shows nothing at all: no dialog and no toast.
						if(setAppraiseResponse != null){
							AlertDialog dlg = new AlertDialog.Builder(mContext).create();
							// The dialog is shown before its window content is replaced, so the
							// custom layout set next is not overwritten when the dialog builds its
							// default content on first show.
							dlg.show();
							Window window = dlg.getWindow();
							// 用自定义布局作为对话框内容
							window.setContentView(R.layout.style_dialog_submit);
							TextView dialog_tv_complete = (TextView) window
									.findViewById(R.id.dialog_tv_complete);

							dialog_tv_complete
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent i = new Intent( mContext, QQtravelMainActivity.class);
											// The main activity reads "menu_state" to decide which
											// tab to open, here the order center.
											i.putExtra("menu_state", "ORDERCENTER");
											mContext.startActivity(i);
										}
									});
						}
					}
					
					@Override
					public void onFailure(String errorMessage) {
						Utilities.showCustomToast(errorMessage, mContext);
					}
					
					@Override
					public void onError(Object object) {
						// onError gets no usable message, so it shows the generic server-error
						// string instead of the object passed in.
						Utilities.showCustomToast(getString(R.string.servererror), mContext);
					}
				});
	}
	/**
	 * 初始化信息
	 */
	private void initalView() {
		appraise_submit_tv = (TextView) this.findViewById(R.id.appraise_submit_tv);
		ratingBar_appraise = (RatingBar) this.findViewById(R.id.ratingBar_appraise);
		appraise_content_et = (EditText) this.findViewById(R.id.appraise_content_et);
		// myClickListener is a field initializer, so it already exists when onCreate runs this
		// method.
		appraise_submit_tv.setOnClickListener(myClickListener);
		ratingBar_appraise.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Maps the star rating to a three-level grade: up to 2 gives "1", above 2 up to 4
				// gives "2", above 4 gives "3" (for example, 3.5 gives "2"). Until this listener
				// first fires, lineAssess keeps the starting grade "1".
				if(rating <= 2){
					lineAssess = "1";
				}
				else if(rating <= 4 && rating > 2){
					lineAssess = "2";
				}
				else{
					lineAssess = "3";
				}
			}
	
		});
	}
	
	/**
	 * 提交
	 */ 
	private View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			content = appraise_content_et.getText().toString();
			// Lengths 10 through 499 are submitted. For example, a 9-character review gets the
			// first hint and a 500-character one gets the second.
			if(content.length() < 10){
				showDialog("字数需在10-500之间");
			}
			else if(content.length() >= 500){
				showDialog("地方似乎有些不够呢，麻烦精简下");
			}
			else{
				//通过网络请求提交点评
				submitAppraise();
			}
		}
	};
	/**
	 * 显示提示对话框
	 * @param message 提示内容
	 */
	private void showDialog(String message) {
		AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 用自定义布局作为对话框内容
		window.setContentView(R.layout.dialog_ordercenter_cancel);
		TextView dialog_ordercenter_cancel_title = (TextView) window.findViewById(R.id.dialog_ordercenter_cancel_title);
		// The shared order-center dialog layout is reused here, with its title hidden and only the
		// message line shown.
		dialog_ordercenter_cancel_title.setVisibility(View.GONE);
		TextView appraisecontent = (TextView) window.findViewById(R.id.dialog_ordercenter_cancel_content);
		appraisecontent.setVisibility(View.VISIBLE);
		appraisecontent.setText(message);
		TextView cancel = (TextView) window.findViewById(R.id.dialog_ordercenter_cancel_okbtn);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The OK button only closes the hint, leaving the typed text in place for editing.
				dlg.cancel();
			}
		});
	}

}
