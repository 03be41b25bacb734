/*
 * Shows whether a payment succeeded, based on the boolean isPaySuccess extra, which defaults to
 * false when absent. The two buttons swap their labels and backgrounds by outcome. The left one
 * always leads home. The right one opens the order detail after success; after failure it only
 * closes this screen. Every click ends with finish().
 */
package com.qq.travel.client.order.specialsale.pay;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.order.MyOrderDetail;

/**
 * 支付结果展示
 */
public class SSPayResultActivity extends QQBaseActivity implements View.OnClickListener {
    private TextView tv_pay_result;

    private Button btn_left, btn_right;

    /**
     * The initializer is always overwritten in onCreate, where a missing extra yields false.
     */
    private boolean isPaySuccess = true;
    private String orderId, classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vacation_pay_result);
        initDataFromBundle();
        initView();
    }

    private void initDataFromBundle() {
        isPaySuccess = getIntent().getBooleanExtra("isPaySuccess", false);
        orderId = getIntent().getStringExtra("orderId");
        classId = getIntent().getStringExtra("classify_id");
    }

    private void initView() {
        tv_pay_result = (TextView) findViewById(R.id.tv_pay_result);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);

        if (isPaySuccess) {
            setActionBarTitle("支付成功");
            tv_pay_result.setText("恭喜您！支付成功");
            btn_left.setText("继续抢购");
            btn_left.setBackgroundResource(R.drawable.nightmargin_bottom_right_btn);
            btn_right.setText("查看订单");
            btn_right.setBackgroundResource(R.drawable.com_wb_bg);

        } else {
            setActionBarTitle("支付失败");
            tv_pay_result.setText("对不起！支付失败");
            Drawable drawable = getResources().getDrawable(R.drawable.ic_payment_reason2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //这个方法必须调用，否则没有图片显示
            tv_pay_result.setCompoundDrawables(drawable, null, null, null);
            btn_left.setText("返回首页");
            btn_right.setText("继续支付");
            btn_left.setBackgroundResource(R.drawable.com_wb_bg);
            btn_right.setBackgroundResource(R.drawable.nightmargin_bottom_right_btn);
        }

        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Left button: go home, clearing the screens above the main activity.
        if (v == btn_left) {
            Intent intent = new Intent();
            intent.setClass(SSPayResultActivity.this, QQtravelMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v == btn_right) {
            // On failure the right button starts nothing; the finish() below returns to whatever
            // launched this screen.
            if (isPaySuccess) {
                Intent intent = new Intent();
                intent.setClass(SSPayResultActivity.this, MyOrderDetail.class);
                // The order id travels under the key pay_webView_to_order_detail_orderId, with the
                // class id under "classid".
                intent.putExtra("pay_webView_to_order_detail_orderId", orderId);
                intent.putExtra("classid", classId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

        }
        // Runs for every click, so on the success path finish() is called a second time.
        finish();
    }

}
