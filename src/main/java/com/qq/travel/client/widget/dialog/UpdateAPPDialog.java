/*
 * Shows a new-version dialog whose title and HTML notes come from the constructor, and reports
 * button taps to a ShowInfoDialogListener as the strings BTN_LEFT, BTN_RIGHT or BTN_FORCE_UPDATE.
 * The views exist only after onCreate has run initUI, which shows either the left and right button
 * row or the single update-now button, as isMustUpdate decides. showdialog sets the window
 * animation, centering and transparent background before showing the dialog.
 */
package com.qq.travel.client.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normenex.R;

public class UpdateAPPDialog extends Dialog implements View.OnClickListener {

	private LinearLayout mNormalUpdateLl;
	private Button mLeftBtn;
	private Button mRightBtn;
	private Button mMustUpdateBtn;
	private TextView mTitleTv;
	private TextView mTipsTv;
	private String mTitle;
	private String mContent;

	private ShowInfoDialogListener listener;// 监听回调函数
	private boolean rightCancle = true;//点击右边按钮后是否取消对话框

	/**
	 * When true, only the update-now button is shown, so the user gets no left or right choice.
	 */
	private boolean isMustUpdate = false;

	private Activity activity;

	public UpdateAPPDialog(Activity context) {
		super(context, R.style.MessageBox);
		this.activity = context;
	}

	public UpdateAPPDialog(Context context) {
		super(context, R.style.MessageBox);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param listener
	 *            监听回调函数
	 * @param text
	 *            提示文字
	 */
	public UpdateAPPDialog(Activity context, ShowInfoDialogListener listener, String title, String text, boolean isMustUpdate) {
		// Delegates to the Activity constructor for the theme and activity, then keeps the values
		// initUI reads once the dialog is created.
		this(context);
		this.activity = context;
		this.listener = listener;
		this.mTitle = title;
		this.mContent = text;
		this.isMustUpdate = isMustUpdate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_dialog);
		initUI();
	}

	/**
	 * 初始化界面UI
	 */
	private void initUI() {
		mTitleTv = (TextView) findViewById(R.id.update_dialog_title_tv);
		mTipsTv = (TextView) findViewById(R.id.update_dialog_tips_tv);
		mNormalUpdateLl = (LinearLayout) findViewById(R.id.update_dialog_normal_ll);
		mLeftBtn = (Button) findViewById(R.id.update_dialog_left);
		mRightBtn = (Button) findViewById(R.id.update_dialog_right);
		mMustUpdateBtn = (Button) findViewById(R.id.update_dialog_update_now_btn);

		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mMustUpdateBtn.setOnClickListener(this);

		// Needs mTitleTv, so it has to come after the lookups above.
		setContentGravity(Gravity.CENTER);
		mTitleTv.setText("发现新版本:" + mTitle);
		// The content is parsed as HTML, so tags in it style the tips instead of appearing as
		// text.
		mTipsTv.setText(Html.fromHtml(mContent));
		if (isMustUpdate) {
			mNormalUpdateLl.setVisibility(View.GONE);
			mMustUpdateBtn.setVisibility(View.VISIBLE);
		} else {
			mNormalUpdateLl.setVisibility(View.VISIBLE);
			mMustUpdateBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (mLeftBtn == v) {
			if (listener != null) {
				listener.refreshUI("BTN_LEFT");
			}
		} else if (mRightBtn == v) {
			if (listener != null) {
				listener.refreshUI("BTN_RIGHT");
			}
			// With rightCancle false, the dialog stays open after the listener hears of the right
			// tap.
			if (!isRightCancle()) {
				return;
			}
			this.cancel();
		}else if(mMustUpdateBtn == v){
			if (listener != null) {
				listener.refreshUI("BTN_FORCE_UPDATE");
			}
		}
		// Left and update-now taps, and a right tap with rightCancle true, all end by cancelling
		// the dialog.
		cancel();
	}

	/**
	 * Uses a view that initUI looks up, so call it only after the dialog has been created.
	 */
	public void setContentGravity(int gravity) {
		mTitleTv.setGravity(gravity);
	}

	public ShowInfoDialogListener getListener() {
		return listener;
	}

	public void setListener(ShowInfoDialogListener listener) {
		this.listener = listener;
	}

	public boolean isRightCancle() {
		return rightCancle;
	}

	public void setRightCancle(boolean rightCancle) {
		this.rightCancle = rightCancle;
	}

	/**
	 * mRightBtn is null until onCreate runs initUI, so set button text only after the dialog is
	 * created.
	 */
	public void setRightBtn(String text) {
		this.mRightBtn.setText(text);
	}

	public void setLeftBtn(String text) {
		this.mLeftBtn.setText(text);
	}

	public Button getBtn_dialog_right() {
		return mRightBtn;
	}

	public void setBtn_dialog_right(Button btn_dialog_right) {
		this.mRightBtn = btn_dialog_right;
	}

	/**
	 * Takes a color resource id, not a color value, and does nothing before the buttons exist.
	 */
	public void setRightBtnTextColor(int id) {
		if (mRightBtn != null) {
			mRightBtn.setTextColor(getContext().getResources().getColor(id));
		}
	}

	public void showdialog() {
		Window window = this.getWindow();
		// These window settings are applied before show so the first display already uses them.
		window.setWindowAnimations(R.style.centerDialogWindowAnim);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
		//背景透明  
		window.setBackgroundDrawableResource(android.R.color.transparent);
		this.show();
	}

}
