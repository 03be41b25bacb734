/*
 * Pops up a centered, animated explanation of red-packet usage rules with one OK button. The
 * five-argument constructor supplies the product type, validity days and minimum order amount.
 * initUI joins these into numbered HTML lines when the dialog is created. showdialog prepares the
 * window and shows it, and OK reports BTN_LEFT to the listener before cancelling.
 */
package com.qq.travel.client.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.qq.travel.client.R;

public class RedpackageDialog extends Dialog implements OnClickListener {
	private TextView btn_ok, tv_redpackagedesc;
	private Activity activity;
	private ShowInfoDialogListener listener;
	private String redpackagetype;
	private String effectiveDays;
	private String smallAmount; 

	public RedpackageDialog(Activity activity) {
		super(activity, R.style.alertdialog_nobackgrond);
		this.activity = activity;
	}

	public RedpackageDialog(Activity activity, ShowInfoDialogListener listener, String redpackagetype, String effectiveDays, String smallAmount) {
		this(activity);
		this.listener = listener;
		this.activity = activity;
		this.redpackagetype = redpackagetype;
		this.effectiveDays = effectiveDays;
		this.smallAmount = smallAmount;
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
		setContentView(R.layout.redpackage_dialog);
		initUI();
	}

	private void initUI() {
		btn_ok = (TextView) findViewById(R.id.btn_ok);
		tv_redpackagedesc = (TextView) findViewById(R.id.tv_redpackagedesc);
        btn_ok.setOnClickListener(this);
        // The three values are concatenated as given, so a null shows as the text null;
        // Html.fromHtml turns each <br> tag into a line break.
        String redpackageDesc = "1）红包适用于QQ旅游出境" + redpackagetype + "产品;<br>"
        		+ "2）红包需在领取后的" + effectiveDays + "天内使用有效;<br>"
        		+ "3）订单总额满" + smallAmount + "元（不含保险）方可使用红包;<br>"
        		+ "4）一个订单只能使用一个红包，且使用为一次性使用，不拆分、不转赠、不提现;<br>"
        		+ "5）出境订单产生退改时，若订单已支付，红包不予退还。";
        tv_redpackagedesc.setText(Html.fromHtml(redpackageDesc));
	}

	@Override
	public void onClick(View v) {
		if (btn_ok == v) {
			// With no listener, OK neither notifies anyone nor closes the dialog.
			if (listener != null) {
				listener.refreshUI("BTN_LEFT");
				this.cancel();
			}
		} 
	}

}
