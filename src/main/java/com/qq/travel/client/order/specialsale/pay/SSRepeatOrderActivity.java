/*
 * Shows an existing order again when the user repeats an order, and lets them pay for it. onCreate
 * reads orderId and classify_id from the intent and requests the order detail only when orderId is
 * present. The content stays hidden until the detail reply fills it. A failure swaps in an error
 * view whose retry re-sends the request. The pay button hands the ids to SSChoosePaymentActivity
 * with flag 1, which makes that screen hide its order-detail panel and ignore any "order" extra.
 */
package com.qq.travel.client.order.specialsale.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.center.UserPrefs;
import com.qq.travel.client.order.OrderDetailEntity;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.NetRequestLayout;

/**
 * 重复订单页面
 */
public class SSRepeatOrderActivity extends QQBaseActivity implements View.OnClickListener {


    // 订单编号
    private TextView tv_order_num;

    // 订单状态
    private TextView tv_order_state;

    // 线路标题
    private TextView tv_line_title;

    // 线路状态类别
    private TextView tv_line_state_class;

    // 出发城市
    private TextView tv_order_start_city;

    // 总价格
    private TextView tv_total_price;

    // 价格介绍
    private TextView tv_total_price_introduce;

    // 订票时间
    private TextView tv_order_book_date;

    // 订票人
    private TextView tv_order_person;

    // 出发时间
    private TextView tv_order_start_date;

    // 保险种类
    private TextView tv_insurance_cats;

    // 联系人姓名
    private TextView tv_order_contact_p_name;

    // 联系人手机
    private TextView tv_order_contact_p_phone;
    /**
     * Stays null when the intent has no "orderId", in which case no request is made and the
     * content stays hidden.
     */
    private String orderId = null;

    private Button mPayBtn;

    private String DEFAULT_PER_COUNT = "2";// 出行人数为默认的2人

    /**
     * Read from the classify_id extra and passed on unchanged to the payment screen.
     */
    private String classId ;

    private NetRequestLayout mNetRequestLayout;
    private LinearLayout rl_main;
    private View error_view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_order_again);
        initActionBar();
        initFromBundle();
        initView();

        // Without an order id nothing is requested, so the page shows neither content nor an
        // error.
        if (orderId != null) {
            requestOrderDetail();
        }
    }

    /**
     * 初始化actionnbar
     */
    public void initActionBar() {
        setActionBarTitle("重复订单");
    }

    private void initFromBundle() {
        classId = getIntent().getStringExtra("classify_id");
        orderId = getIntent().getStringExtra("orderId");
    }

    private void initView() {
        // The content container uses the layout id ll and is hidden until a detail reply arrives.
        rl_main = (LinearLayout) findViewById(R.id.ll);
        tv_line_title = (TextView) findViewById(R.id.tv_line_title);
        tv_line_state_class = (TextView) findViewById(R.id.tv_line_state_class);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_order_state = (TextView) findViewById(R.id.tv_order_state);
        tv_order_start_city = (TextView) findViewById(R.id.tv_order_start_city);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_total_price_introduce = (TextView) findViewById(R.id.tv_total_price_introduce);
        tv_order_book_date = (TextView) findViewById(R.id.tv_order_book_date);
        tv_order_person = (TextView) findViewById(R.id.tv_order_person);
        tv_order_start_date = (TextView) findViewById(R.id.tv_order_start_date);
        tv_insurance_cats = (TextView) findViewById(R.id.tv_insurance_cats);
        tv_order_contact_p_name = (TextView) findViewById(R.id.tv_order_contact_p_name);
        tv_order_contact_p_phone = (TextView) findViewById(R.id.tv_order_contact_p_phone);
        mPayBtn = (Button) findViewById(R.id.btn_sp_pay);
        mPayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SSRepeatOrderActivity.this,
                        SSChoosePaymentActivity.class);
                // flag 1 marks the repeat-order entry for SSChoosePaymentActivity.
                intent.putExtra("flag", 1);
                intent.putExtra("orderId", orderId);
                intent.putExtra("classify_id", classId);
                startActivity(intent);
            }
        });
        // The line state category is always hidden on this page.
        tv_line_state_class.setVisibility(View.GONE);

        error_view = findViewById(R.id.vacation_order_error);
        // Both the error view and the content start hidden; exactly one of them is shown once the
        // request finishes.
        error_view.setVisibility(View.GONE);
        rl_main.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

    }

    private void requestOrderDetail() {
        OrderDetailEntity.OrderDetailReqBody rb = new OrderDetailEntity.OrderDetailReqBody();
        // The member id is read from the userMemberDecryId preference, a different key from the
        // one the payment screen sends as userid.
        rb.memberId = UserPrefs.getPrefs(this).getGlobalString(UserPrefs.userMemberDecryId);
        rb.orderId = orderId;
		QQTravelProxy.getInstance().getOrderDetail(rb, new RequestCallback() {
			@Override
			public void onSuccess(Object obj) {
				rl_main.setVisibility(View.VISIBLE);
				OrderDetailEntity.OrderDetailResBody body = (OrderDetailEntity.OrderDetailResBody) obj;
				// The order number shown is the requested orderId, not a field from the reply.
				tv_order_num.setText(orderId);
				tv_order_state.setText(body.orderFlag);
				tv_line_title.setText(body.mainTitle);
				tv_order_start_city.setText(body.leavePortCity);
				tv_total_price.setText("¥" + body.totalAmountContract);
				tv_order_book_date.setText(body.createDate);
				tv_order_person.setText(body.allPersons);
				tv_order_start_date.setText(body.startDate);
				tv_order_contact_p_name.setText(body.contactPerson);
				tv_order_contact_p_phone.setText(body.contactMobile);
			}

			@Override
			public void onFailure(String result) {
				// Failure and error are handled the same way, with a generic retry message.
				showError();
			}

			@Override
			public void onError(Object obj) {
				showError();
			}
		}, SSRepeatOrderActivity.this, true);
    }
    

	public void showError() {
		// A new NetRequestLayout is built on each failure; retry hides the error view and requests
		// again, and the content stays hidden until a later success.
		mNetRequestLayout = new NetRequestLayout(error_view, new NetRequestLayout.NetRetryI() {
			@Override
			public void retry() {
				error_view.setVisibility(View.GONE);
				requestOrderDetail();
			}
		});
		mNetRequestLayout.showNoNet("页面加载失败，请重试！");
		error_view.setVisibility(View.VISIBLE);
		rl_main.setVisibility(View.GONE);
	}

}
