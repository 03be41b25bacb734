package com.qq.travel.client.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.qq.travel.client.R;

/**
 * A short "提交成功" confirmation on a transparent window, shown after a submit and dismissed by
 * the caller a moment later.
 */
public class DismissDialog extends Dialog {

	public DismissDialog(Context context) {
		super(context, R.style.alertdialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dismiss_dialog);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
}
