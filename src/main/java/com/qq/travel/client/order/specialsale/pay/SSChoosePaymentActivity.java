/*
 * Lets the user pay for a special-sale order that has already been submitted. Startup reads the
 * order and class ids from the intent, shows a loading view and requests the remaining pay time. A
 * successful reply stores the pay URL, reveals the content and starts a countdown. When the
 * countdown ends it posts a message to mHandler, which marks the order as out of time and shows a
 * dialog whose only action leads back to the home screen. Back handling and the Alipay row both
 * depend on state that the network reply and the countdown set.
 */
package com.qq.travel.client.order.specialsale.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qq.travel.base.entity.SpsSubmitWriteOrderEntity;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.center.UserPrefs;
import com.qq.travel.client.order.OrderLeftTimeEntity;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.payment.AlipayPaymentActivity;
import com.qq.travel.client.widget.LeftTimeTextView;
import com.qq.travel.client.widget.NetRequestLayout;
import com.qq.travel.client.widget.dialog.OutPayTimeDialog;
import com.qq.travel.client.widget.dialog.ShowInfoDialogListener;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 付款方式选择
 */
public class SSChoosePaymentActivity extends QQBaseActivity implements View.OnClickListener {

    /**
     * 用于微信支付的类
     */
    private IWXAPI weChatApi;
    private RelativeLayout rl_vacation_alipay_client, rl_vacation_depositcard, rl_vacation_caifutong_card,
            rl_vacation_wechat_client, rl_vacation_credit_card;
    private TextView tv_order_line_title, tv_order_total_price, tv_order_start_city, tv_order_start_date, line_time_tv, tv_insurance_cla, tv_order_person;
    private LeftTimeTextView line_left_buy_time_tv;
    private String title, classify_id, totalPrice, startcity, startdate, payUrl, orderid, insurenceName, qq_id;
    /**
     * Shown as the traveller count; nothing in this class changes it from "2".
     */
    private String people_num = "2";
    private Button btn_back_home;


    private View error_view;
    private NetRequestLayout mNetRequestLayout;
    private LinearLayout ll, ll_choose_pay_detail, ll_pay;
    private TextView tv_line_name, tv_line_notice;
    /**
     * Set only by timeOut; once true, the back key leads home instead of to the previous screen.
     */
    private boolean b_pay_out_time = false;
    /**
     * SSRepeatOrderActivity passes 1; 0 is the default when the extra is absent, meaning the
     * caller put the submitted order in the "order" extra.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vacation_choose_pay_layout);
        // Must run before initView, which reads flag to decide whether the detail panel is shown.
        initFromBundle();
        initView();
        initData();

        // Runs last because its callback writes into the views that initView looked up.
        getLeftPayTime();
    }

    private void initFromBundle() {
        setActionBarTitle("支付选择");
        flag = getIntent().getIntExtra("flag", 0);
        orderid = getIntent().getStringExtra("orderId");
        classify_id = getIntent().getStringExtra("classify_id");
        //之前的界面传过来的
        if (flag == 0) {
            SpsSubmitWriteOrderEntity.SpecialSaleSubmitOrderResBody order = (SpsSubmitWriteOrderEntity.SpecialSaleSubmitOrderResBody)getIntent().getSerializableExtra("order");
            // The submitted order names the order whose pay time and pay URL are asked for.
            if (order != null) {
                // Replaces any "orderId" extra; the empty-string concatenation turns the entity's
                // orderId into a String.
                orderid = "" + order.orderId;
            }
        }
    }

    /**
     * 初始化所有控件
     */
    public void initView() {
        ll = (LinearLayout) findViewById(R.id.ll);
        ll_choose_pay_detail = (LinearLayout) findViewById(R.id.ll_choose_pay_detail);
        ll_pay = (LinearLayout) findViewById(R.id.ll_pay);


        //点击事件
        btn_back_home = (Button) findViewById(R.id.btn_back_home);
        rl_vacation_credit_card = (RelativeLayout) findViewById(R.id.rl_vacation_credit_card);
        rl_vacation_alipay_client = (RelativeLayout) findViewById(R.id.rl_vacation_alipay_client);
        rl_vacation_wechat_client = (RelativeLayout) findViewById(R.id.rl_vacation_wechat_client);
        rl_vacation_depositcard = (RelativeLayout) findViewById(R.id.rl_vacation_depositcard);
        rl_vacation_caifutong_card = (RelativeLayout) findViewById(R.id.rl_vacation_caifutong_card);
        //数据事件
        tv_order_line_title = (TextView) findViewById(R.id.tv_order_line_title);
        tv_order_total_price = (TextView) findViewById(R.id.tv_order_total_price);
        tv_order_start_city = (TextView) findViewById(R.id.tv_order_start_city);
        tv_order_start_date = (TextView) findViewById(R.id.tv_order_start_date);
        line_time_tv = (TextView) findViewById(R.id.line_time_tv);
        line_left_buy_time_tv = (LeftTimeTextView) findViewById(R.id.line_left_buy_time_tv);
        tv_insurance_cla = (TextView) findViewById(R.id.tv_insurance_cla);
        tv_order_person = (TextView) findViewById(R.id.tv_order_person);
        tv_line_name = (TextView) findViewById(R.id.tv_line_title);
        tv_line_notice = (TextView) findViewById(R.id.tv_line_notice);

        rl_vacation_credit_card.setOnClickListener(this);
        rl_vacation_caifutong_card.setOnClickListener(this);
        rl_vacation_alipay_client.setOnClickListener(this);
        rl_vacation_wechat_client.setOnClickListener(this);
        rl_vacation_depositcard.setOnClickListener(this);
        btn_back_home.setOnClickListener(this);

        error_view = findViewById(R.id.error_view);
        // The error view doubles as the loading indicator, so it starts visible while the main
        // content (ll) stays hidden until the pay-time reply arrives.
        error_view.setVisibility(View.VISIBLE);
        // Retry shows the loading state again and re-sends the same pay-time request; the ids are
        // not read again from the intent.
        mNetRequestLayout = new NetRequestLayout(error_view, new NetRequestLayout.NetRetryI() {
            @Override
            public void retry() {
                mNetRequestLayout.showLoading();
                getLeftPayTime();
            }
        });
        mNetRequestLayout.showLoading();
        ll.setVisibility(View.GONE);
        // A flag of 1 (repeat-order entry) hides the detail panel; any other value shows it.
        if (flag == 1) {
            ll_choose_pay_detail.setVisibility(View.GONE);
        } else {
            ll_choose_pay_detail.setVisibility(View.VISIBLE);
        }
    }

    public void initData() {
        tv_order_line_title.setText(title);
        tv_order_total_price.setText("¥" + totalPrice);
        tv_order_start_city.setText(startcity);
        tv_order_start_date.setText(startdate);
        // Both null and "" fall back to the no-insurance text.
        if (insurenceName != null && !insurenceName.equals("")) {
            tv_insurance_cla.setText(insurenceName);
        } else {
            tv_insurance_cla.setText("暂无保险");
        }
        tv_order_person.setText(people_num);
    }

    /**
     * 获得剩余时间
     */
    private void getLeftPayTime() {
        OrderLeftTimeEntity.PayTimeRequestBody body = new OrderLeftTimeEntity.PayTimeRequestBody();
        body.classid = classify_id;
        body.orderid = orderid;
        // The user id comes from the stored UserMemberId preference, not from the intent.
        body.userid = UserPrefs.getPrefs(this).getGlobalString(UserPrefs.UserMemberId);
        QQTravelProxy.getInstance().getLeftPayTime(body, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                OrderLeftTimeEntity.PayTimeResponseBody time = (OrderLeftTimeEntity.PayTimeResponseBody) obj;
                // Until this runs, payUrl is null and a tap on the Alipay row does nothing.
                payUrl = time.orderPayUrl;
                error_view.setVisibility(View.GONE);
                ll.setVisibility(View.VISIBLE);
                // leftTime is in seconds and is split into hours, minutes and seconds with a day
                // count of 0, e.g. 3725 gives 1 h, 2 min (3725/60 = 62, 62 % 60 = 2) and 5 s.
                line_left_buy_time_tv.setTimes(0, time.leftTime / 3600, time.leftTime / 60 % 60, time.leftTime % 60);
                line_left_buy_time_tv.setOverListener(new LeftTimeTextView.OverListener() {
                    @Override
                    public void hasOverListener() {
                        // The countdown does not call timeOut directly; it posts TIME_OUT_MSG so
                        // timeOut runs through mHandler's handleMessage.
                        mHandler.sendEmptyMessage(TIME_OUT_MSG);
                    }
                });
                line_left_buy_time_tv.run();
            }

            @Override
            public void onFailure(String result) {
                // Failure shows the server's message in the retry view; onError below shows the
                // same view without a message.
                mNetRequestLayout.showNoNet(result);
            }

            @Override
            public void onError(Object obj) {
                mNetRequestLayout.showNoNet();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WeChat API is released only if it was set.
        if (weChatApi != null) {
            weChatApi.unregisterApp();
            weChatApi = null;
        }
        // Stops the countdown so its listener cannot post a timeout after the activity is gone.
        line_left_buy_time_tv.stop();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_vacation_alipay_client:
                // The payment screen opens only after a pay-time reply has supplied a non-empty
                // pay URL.
                if (payUrl != null && !payUrl.equals("")) {
                    // Records a statistics event whose label includes qq_id.
                    StatService.onEvent(this, "order_reply", "支付产品ID" + qq_id, 1);
                    Intent zfb_intent = new Intent(this, AlipayPaymentActivity.class);
                    zfb_intent.putExtra("url", payUrl);
                    zfb_intent.putExtra("orderId", orderid);
                    zfb_intent.putExtra("classid", classify_id);
                    startActivity(zfb_intent);
                }
                break;

            case R.id.btn_back_home:
                intent = new Intent();
                intent.setClass(this, QQtravelMainActivity.class);
                // CLEAR_TOP returns to an existing main activity and removes the screens above it,
                // so this flow cannot be reached again with the back key.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

        }
    }

    /**
     * 点击返回重写，支付超时跟正常返回按钮分别处理
     */
    @Override
    public void onBackPressed() {
        // After timeOut, back leads home; before it, back behaves normally.
        if (b_pay_out_time) {
            returnHome();
        } else {
            super.onBackPressed();
        }
    }


    OutPayTimeDialog dialog;

    private void showBackDialog() {
        dialog = new OutPayTimeDialog(SSChoosePaymentActivity.this, new ShowInfoDialogListener() {

            @Override
            public void refreshUI(String sType) {
                // Only the left button acts; any other sType leaves the dialog's own handling in
                // place.
                if (sType.equals("BTN_LEFT")) {
                    returnHome();
                }
            }
        });
        //拦截Dialog的返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dialog.showdialog();
    }

    public void returnHome() {
        Intent intent = new Intent();
        intent.setClass(SSChoosePaymentActivity.this, QQtravelMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Message code shared by the countdown listener and mHandler; handleMessage ignores every
     * other value.
     */
    private final int TIME_OUT_MSG = 123;//倒计时结束

    /**
     * 计时结束，超出支付时间，弹出返回首页对话框
     */
    private void timeOut() {
        b_pay_out_time = true;
        line_left_buy_time_tv.setText("已过期");
        showBackDialog();
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_OUT_MSG:
                    timeOut();
                    break;

                default:
                    break;
            }
        }
    };

}
