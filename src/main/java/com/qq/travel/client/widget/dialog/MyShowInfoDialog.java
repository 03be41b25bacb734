package com.qq.travel.client.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qq.travel.client.R;

/**
 * Message dialog with a left and an optional right button; a button reports "BTN_LEFT" or
 * "BTN_RIGHT" to the listener and closes the dialog. An empty button text hides that button.
 * Every caller passes type 0 (message and buttons); the tag only tells a screen's dialogs apart.
 */
public class MyShowInfoDialog extends Dialog implements OnClickListener {
	private ShowInfoDialogListener listener;
	private String message;
	private String leftText;
	private String rightText;
	private Button btnLeft;
	private Button btnRight;

	public MyShowInfoDialog(Context context, ShowInfoDialogListener listener, int type, String message,
			String leftText) {
		this(context, listener, type, message, leftText, null);
	}

	public MyShowInfoDialog(Context context, ShowInfoDialogListener listener, int type, String message,
			String leftText, String rightText) {
		this(context, listener, type, message, leftText, rightText, null);
	}

	public MyShowInfoDialog(Context context, ShowInfoDialogListener listener, int type, String message,
			String leftText, String rightText, String tag) {
		super(context, R.style.alertdialog_nobackgrond);
		this.listener = listener;
		this.message = message;
		this.leftText = leftText;
		this.rightText = rightText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_show_info_dialog);
		((TextView) findViewById(R.id.tv_info_message)).setText(message);
		btnLeft = (Button) findViewById(R.id.btn_info_left);
		btnRight = (Button) findViewById(R.id.btn_info_right);
		showButton(btnLeft, leftText);
		showButton(btnRight, rightText);
	}

	private void showButton(Button button, String text) {
		if (text == null || text.length() == 0) {
			button.setVisibility(View.GONE);
		} else {
			button.setText(text);
			button.setOnClickListener(this);
		}
	}

	/** Shows the dialog; a tap outside or back closes it without an answer. */
	public void showdialog() {
		setCanceledOnTouchOutside(true);
		showCentered();
	}

	/** Shows the dialog; only its buttons close it. */
	public void showdialogWithoutClose() {
		setCancelable(false);
		showCentered();
	}

	private void showCentered() {
		getWindow().setWindowAnimations(R.style.popuDialogAnimation);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.gravity = Gravity.CENTER;
		getWindow().setAttributes(wl);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		show();
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener != null) {
			listener.refreshUI(v == btnLeft ? "BTN_LEFT" : "BTN_RIGHT");
		}
	}
}
