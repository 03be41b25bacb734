/*
 * Shows a booking notice screen whose title and HTML text arrive as intent extras.
 */
package com.qq.travel.client.order;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseActivity;

/**
 * 本项目中的此类用以生成【预定须知】页面。
 * 标题与须知内容通过意图传入。
 */
public class OrderNoticeActivity extends QQBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_order_notice);//填充布局

        //获取意图里标题对应的值
        String title = getIntent().getStringExtra("order_notice_title");
        //标题设置接口
        this.setActionBarTitle(title);

        TextView tView = (TextView) findViewById(R.id.write_order_notice_tv);

        String notice = getIntent().getStringExtra("order_notice");
        // The notice is HTML, so Html.fromHtml turns its tags into styled text before display.
        tView.setText(Html.fromHtml(notice));

        TextView write_order_notice_know_tv = (TextView) findViewById(R.id.write_order_notice_know_tv);
        write_order_notice_know_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The acknowledge button does what the back key does and closes this screen.
                onBackPressed();
            }
        });
    }
}
