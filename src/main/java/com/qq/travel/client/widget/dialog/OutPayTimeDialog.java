/*
 * Pops up a centered, animated notice with a single OK button. Callers use showdialog, which sets
 * the animation, centered gravity and a transparent background on the window before calling show.
 * onCreate then inflates the layout and wires the button.
 */
package com.qq.travel.client.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

import com.qq.travel.client.R;

public class OutPayTimeDialog extends Dialog implements OnClickListener {
	private Button btn_ok;
	private Activity mActivity;
	private int contentGravity = Gravity.CENTER;
	private ShowInfoDialogListener listener;

	public OutPayTimeDialog(Activity activity) {
		super(activity, R.style.alertdialog_nobackgrond);
		mActivity = activity;

	}

	public OutPayTimeDialog(Activity activity, ShowInfoDialogListener listener) {
		this(activity);
		this.listener = listener;
		this.mActivity = activity;
	}

	public void showdialog() {

		getWindow().setWindowAnimations(R.style.popuDialogAnimation); // 添加动画

		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.gravity = Gravity.CENTER;
		getWindow().setAttributes(wl);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outpaytime_dialog);
		initUI();
	}

	private void initUI() {
		btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (btn_ok == v) {
			// Without a listener the click does nothing and the dialog stays open; with one, it
			// reports BTN_LEFT and then cancels the dialog.
			if (listener != null) {
				listener.refreshUI("BTN_LEFT");
				this.cancel();
			}
		} 
	}

}
