/*
 * Shown when submitting a special-sale order fails. It hides the first two tips unless the
 * classify_id extra is "1". Both the on-screen button and the system back key return to the home
 * screen and clear the screens above it.
 */
package com.qq.travel.client.order.specialsale.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseActivity;

/**
 * 订单提交失败
 */

public class SSsubmitFailedActivity extends QQBaseActivity implements View.OnClickListener {
    /**
     * Read from the classify_id extra; initData calls equals on it, so the extra must be present.
     */
    private String mClassId;
    private TextView mTip1Tv, mTip2Tv;
    private Button mBackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_submit_failed);
        initFromBundle();
        initView();
        initData();
    }

    private void initFromBundle() {
        mClassId = getIntent().getStringExtra("classify_id");
    }

    private void initView() {
        setActionBarTitle("提交失败");
        mTip1Tv = (TextView) findViewById(R.id.tv_sp_tip_1);
        mTip2Tv = (TextView) findViewById(R.id.tv_sp_tip_2);
        mBackBtn = (Button) findViewById(R.id.btn_sp_back_home);
        mBackBtn.setOnClickListener(this);
    }

    private void initData() {
        // classify_id 不为 "1" 时，隐藏前面两条提示
        if (!mClassId.equals("1")) {
            mTip1Tv.setVisibility(View.GONE);
            mTip2Tv.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            goHome();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is overridden so the failed-submit screen never returns to the order form.
        goHome();
    }

    public void goHome() {
        Intent intent = new Intent();
        intent.setClass(SSsubmitFailedActivity.this, QQtravelMainActivity.class);
        // CLEAR_TOP returns to an existing main activity instead of stacking a new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
