/*
 * Shows the loading_dialog layout in a dialog with a transparent window background. The title
 * passed in is written to the title view, which is then hidden, so only the rest of the layout
 * shows.
 */
package com.qq.travel.client.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qq.travel.client.R;

public class LoadingDialog extends Dialog {
	private TextView topView;
	private String title;

	public LoadingDialog(Context context) {

		super(context, R.style.alertdialog);

	}

	public LoadingDialog(Context context, String title) {
		super(context, R.style.alertdialog);
		this.title = title;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_dialog);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		initUI();
	}

	private void initUI() {
		topView = (TextView) findViewById(R.id.tv_laod_title);
		// With the one-argument constructor the title is null at this point.
		topView.setText(title);
		topView.setVisibility(View.GONE);
	}

}
