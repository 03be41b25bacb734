/*
 * Shows the detail of one travel order. onCreate takes the order's identifiers either from a
 * serialized order passed by the list or from separate extras sent back by the payment web view,
 * then requestOrderDetail fetches the detail through QQTravelProxy. On success the callback
 * decides whether the order is paid in installments; refreshData then fills the views,
 * bindInsurance builds the insurance rows and sums their fees, and bindPayTimesInfo builds one row
 * per payment. Pay buttons open PayWebViewActivity with the order identifiers and an amount, and
 * cancelling an installment calls cancelPay and reloads the detail. The fields payMoney,
 * outSerilid, totalInstance, payTimesAllAmount and isNeedPayMoreTimes are shared between these
 * steps, so the order in which they are assigned matters.
 */
package com.qq.travel.client.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.travel.base.entity.OrderListEntity;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.center.UserPrefs;
import com.qq.travel.client.payment.PayWebViewActivity;
import com.qq.travel.client.specialsale.ProductDetailActivity;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.NetRequestLayout;

import java.util.List;

@SuppressLint("NewApi")
public class MyOrderDetail extends QQBaseActivity {

	
    private  TextView travel_status_tv, order_date_tv, tv_line_travel, tv_order_start_city;
    private TextView tv_order_start_date, tv_order_back_date, tv_order_person,tv_contact_one_name, tv_contact_one_phone;
    private TextView instance_tv, tv_instance_cancel, tv_instance_cancel_line, tv_order_total_money,tv_order_total_moneydetail;
    private LinearLayout instance_order_lv, layout_linedetail,rl_main,pay_times_info_ll,pay_times_container_ll;
    private Button mPayBtn;
    private View error_view;
    private String DEFAULT_PER_COUNT = "2";
    /**
     * Detail last passed to refreshData; null until the first successful load.
     */
    private OrderDetailEntity.OrderDetailResBody order;
    /**
     * lineType is set only when the screen is opened with a serialized SpecialOrder; otherwise it
     * stays empty and is passed on to the product page as is.
     */
    private String classId,customerSerialId,lineType = "";
    /**
     * Payment serial sent by the main pay button: the only payment's platSerialNo for a single
     * payment, otherwise the serial of the last installment row built.
     */
    private String outSerilid = "";
    private int isCanPay;
    /**
     * Amount handed to the payment page. It is set to the contract total on each refresh and
     * overwritten with a row's amount when an installment is paid.
     */
    private int payMoney;
    private int lineId;
    /**
     * Sum of insurance fees. bindInsurance resets it to zero and rebuilds it on every refresh.
     */
    private int totalInstance;
    private String orderId;
    /**
     * Sum of the server's payment entries. bindPayTimesInfo reads it to decide whether to add a
     * row for the unpaid remainder.
     */
    private int payTimesAllAmount;
    /**
     * True when the payment section with installment rows is shown instead of the single pay
     * button.
     */
    private boolean isNeedPayMoreTimes = false;
    private UserPrefs userPrefs;
    private NetRequestLayout mNetRequestLayout;
    private OrderListEntity.SpecialOrder specialOrder;
    /**
     * When this is 1, the two insurance-cancel views are shown.
     */
    private int IsCYZP = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order);
        userPrefs = UserPrefs.getPrefs(mContext);
        // There are two entry paths: the order list passes a whole SpecialOrder, while the payment
        // web view passes single extras. orderId is kept as a String in both cases and parsed to
        // int only when a payment intent is built.
        specialOrder = (OrderListEntity.SpecialOrder) getIntent().getSerializableExtra("travel_to_detail");
        if(specialOrder != null){
            lineType =  specialOrder.productType;
            isCanPay = specialOrder.isCanPay;
            customerSerialId = specialOrder.customerSerialId;
            lineId = specialOrder.lineId;
            orderId = ""+specialOrder.orderId;
        }else{
            lineId = getIntent().getIntExtra("pay_webView_to_order_detail_lineId", 0);
            isCanPay = getIntent().getIntExtra("pay_webView_to_order_detail_isCanpay", 0);
            customerSerialId = getIntent().getStringExtra("pay_webView_to_order_detail_cusomerSeriaiId");
            orderId = getIntent().getStringExtra("pay_webView_to_order_detail_orderId");
        }
        initActionBar();
        // The identifiers must be set before initView, because initView writes customerSerialId
        // into the order number view.
        initFromBundle();
        initView();

        View view = findViewById(R.id.main);
        // Retry from the loading layout simply re-runs the same request.
        mNetRequestLayout = new NetRequestLayout(view, new NetRequestLayout.NetRetryI() {
            @Override
            public void retry() {
                requestOrderDetail();
            }
        });
        mNetRequestLayout.showOk();
        requestOrderDetail();
    }

    public void initActionBar() {
        setActionBarTitle("订单详情");
    }

    private void initFromBundle() {
        classId = getIntent().getStringExtra("classid");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the activity finishes, the main activity is started with menu_state set to
        // ORDERCENTER, instead of returning to whatever screen was below.
        Intent intent = new Intent(mContext, QQtravelMainActivity.class);
        intent.putExtra("menu_state", "ORDERCENTER");
        startActivity(intent);
    }

    public void initView() {

        rl_main = (LinearLayout) findViewById(R.id.rl_main);
        error_view = findViewById(R.id.error_view);
        travel_status_tv = (TextView) findViewById(R.id.travel_status_tv);// 旅游状态
    	pay_times_info_ll = (LinearLayout) findViewById(R.id.layout_pay_times_out);// 分次付款信息容器
        layout_linedetail = (LinearLayout) findViewById(R.id.layout_linedetail);// 路线详细ll
        order_date_tv = (TextView) findViewById(R.id.order_date_tv);// 下单日期
        TextView tv_order_code = (TextView) findViewById(R.id.tv_order_code);// 订单编号
        tv_order_code.setText(""+customerSerialId);
        tv_order_total_money = (TextView) findViewById(R.id.tv_order_total_money);//产品    合计
        tv_order_total_moneydetail = (TextView) findViewById(R.id.tv_order_total_moneydetail);////产品    合计详细
        pay_times_container_ll = (LinearLayout) findViewById(R.id.pay_times_container_ll);// 分期容器ll
        tv_line_travel = (TextView) findViewById(R.id.tv_line_travel); // 出行线路
        tv_order_start_city = (TextView) findViewById(R.id.tv_order_start_city);// 出发城市
        tv_order_start_date = (TextView) findViewById(R.id.tv_order_start_date);// 出发日期
        tv_order_back_date = (TextView) findViewById(R.id.tv_order_back_date);// 返回时间
        tv_order_person = (TextView) findViewById(R.id.tv_order_person);// 旅游人数
        tv_contact_one_name = (TextView) findViewById(R.id.tv_contact_one_name);// 联系人
        tv_contact_one_phone = (TextView) findViewById(R.id.tv_contact_one_phone);// 联系人电话
        instance_tv = (TextView) findViewById(R.id.instance_tv);// 保险信息，点击展开或收起
        instance_tv.setOnClickListener(myListener);
        layout_linedetail.setOnClickListener(myListener);// 点击跳转至线路详情
        instance_order_lv = (LinearLayout) findViewById(R.id.instance_order_lv);// 保险绑定容器
        tv_instance_cancel = (TextView) findViewById(R.id.instance_cancel);
        tv_instance_cancel_line = (TextView) findViewById(R.id.instance_cancel_line);
        mPayBtn = (Button)findViewById(R.id.pay_btn);// 支付按钮
        // The single pay button sends the whole contract total (payMoney) together with
        // outSerilid. This button is hidden whenever installment rows are shown.
        mPayBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent  intent = new Intent(MyOrderDetail.this,PayWebViewActivity.class);
                intent.putExtra("order_detail_mid", userPrefs.getGlobalString(UserPrefs.userMemberDecryId));
                intent.putExtra("pay_amount",payMoney);
                intent.putExtra("order_detail_out_serilid",outSerilid);
                intent.putExtra("order_detail_lineId",lineId);
                intent.putExtra("order_detail_customerSerialId",customerSerialId);
                intent.putExtra("order_detail_orderId",Integer.parseInt(orderId));
                intent.putExtra("order_detial_is_can_pay", isCanPay);
                intent.putExtra("order_detial_url", true);
                startActivity(intent);
			}
		});
    }

    private View.OnClickListener myListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {// 点击跳转至详情页
                case R.id.layout_linedetail:
                // Opens the product page using the loaded order's title and line id. The line id
                // is sent as a String.
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("tavel_type", lineType);
                intent.putExtra("product_title", order.mainTitle);
                intent.putExtra("line_id", ""+order.lineId);
                startActivity(intent);
                break;
                case R.id.instance_tv:
                    Drawable arrow;
                    // Toggles the insurance list: collapsing it shows a down arrow, and expanding
                    // it shows an up arrow.
                    if (instance_order_lv.getVisibility() == View.VISIBLE) {

                        arrow = mContext.getResources().getDrawable(
                                R.drawable.arrow_down_black);
                        instance_order_lv.setVisibility(View.GONE);

                    } else {
                        instance_order_lv.setVisibility(View.VISIBLE);

                        arrow = mContext.getResources().getDrawable(
                                R.drawable.arrow_up_orange);
                    }
                    // Bounds are set because setCompoundDrawables, unlike the intrinsic-bounds
                    // variant, draws nothing without them.
                    arrow.setBounds(0, 0, arrow.getMinimumWidth(),
                            arrow.getMinimumHeight());
                    // No arrow is drawn when refreshData has written the no-insurance notice,
                    // since there is no list to expand.
                    if(instance_tv.getText().toString().contains("未选择购买保险")){
                        instance_tv.setCompoundDrawables(null, null, null, null);
                    }else{
                        instance_tv.setCompoundDrawables(null, null, arrow, null);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    // 加载详情页
    private void requestOrderDetail(){
        // The request carries the member id stored in UserPrefs together with the order
        // identifiers from onCreate.
        OrderDetailEntity.OrderDetailReqBody rb = new OrderDetailEntity.OrderDetailReqBody();
        rb.memberId = userPrefs.getGlobalString(UserPrefs.userMemberDecryId);
        rb.orderId = orderId;
        rb.customerSerialId = customerSerialId;
        rb.isCanPay = isCanPay;
        QQTravelProxy.getInstance().getOrderDetail(rb, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                rl_main.setVisibility(View.VISIBLE);
                OrderDetailEntity.OrderDetailResBody deatilobj = (OrderDetailEntity.OrderDetailResBody) obj;
                // Installment mode is on when there are two or more payment entries, or one entry
                // whose amount differs from the contract total. For example, one entry of 300 on a
                // 1000 total turns it on. A single entry equal to the total leaves the flag at its
                // current value.
                if(deatilobj.payTimesInfos !=null &&deatilobj.payTimesInfos.size() ==1){
                    outSerilid = deatilobj.payTimesInfos.get(0).platSerialNo;
                   int totalPay = calculationPayTimeListAmount(deatilobj.payTimesInfos);
                   if(totalPay != deatilobj.totalAmountContract){
                       isNeedPayMoreTimes = true;
                   }
                }else{
                    isNeedPayMoreTimes = true;
                }
                // A null or empty payment list always ends with installment mode off, which
                // overrides the true set just above.
                if(deatilobj.payTimesInfos==null||deatilobj.payTimesInfos.size()==0){
                    isNeedPayMoreTimes = false;
                }
                // The flag must be settled before refreshData, because refreshData reads it to
                // choose between the pay button and the installment rows.
                refreshData(deatilobj);

                mNetRequestLayout.showOk();
            }

            @Override
            public void onFailure(String error) {
                showError();
            }

            @Override
            public void onError(Object obj) {
                showError();
            }
        }, this, true);
    }
    public void showError(){
        // A new NetRequestLayout is built over error_view on each failure. Its retry hides the
        // error view and requests again.
        mNetRequestLayout = new NetRequestLayout(error_view, new NetRequestLayout.NetRetryI() {
            @Override
            public void retry() {
                error_view.setVisibility(View.GONE);
                requestOrderDetail();
            }
        });
        mNetRequestLayout.showNoNet("页面加载失败，请重试！");
        error_view.setVisibility(View.VISIBLE);
    }
    // 赋值
    private void refreshData(OrderDetailEntity.OrderDetailResBody orderDetail) {
        if (orderDetail != null) {
            order = orderDetail;
            int totalmoney;
            // The order is stored so that the line-detail click can read its title and line id
            // later.
            IsCYZP = order.isCYZP;

            if(IsCYZP==1){
            	tv_instance_cancel.setVisibility(View.VISIBLE);
            	tv_instance_cancel_line.setVisibility(View.VISIBLE);
            }else{
            tv_instance_cancel.setVisibility(View.GONE);
            tv_instance_cancel_line.setVisibility(View.GONE);
            }
            order_date_tv.setText(order.createDate);

            tv_order_back_date.setText(order.returnDate);
            tv_order_person.setText(order.allPersons + "人");
            tv_contact_one_name.setText(order.contactPerson);
            tv_contact_one_phone.setText(order.contactMobile);
            if (orderDetail.insuranceDetails == null || orderDetail.insuranceDetails.size() == 0) {
                // The notice follows the label's own text. The click handler looks for this text
                // to decide whether to draw an arrow.
                String insuranceMessage = getString(R.string.order_detail_insurance) + "您未选择购买保险";
                instance_tv.setText(insuranceMessage);
                instance_tv.setCompoundDrawables(null, null, null, null);//无没一个保险不显示图片
            }
            Log.e("订单详情状态", Utilities.SetOrderStatus(orderDetail.orderFlag));
            travel_status_tv.setText(orderDetail.orderFlag);
            tv_line_travel.setText(orderDetail.mainTitle);
            tv_order_start_city.setText(orderDetail.leavePortCity);
            tv_order_start_date.setText(orderDetail.startDate);

            tv_order_total_money.setText("¥" + orderDetail.totalAmountContract);
            payMoney = orderDetail.totalAmountContract;
            // A cancelled order never shows the single pay button.
            if(orderDetail.orderFlag.contains("已取消")){
            	mPayBtn.setVisibility(View.GONE);
            }
            // This must run before totalmoney is computed, because it resets and re-sums
            // totalInstance.
            bindInsurance(orderDetail);

            // The product amount is the contract total minus the insurance fees. For example, 1200
            // with two fees of 100 gives "(产品金额¥1000+保险金额¥200)".
            totalmoney = orderDetail.totalAmountContract - totalInstance;
            String moneydetail = "";
            if(totalInstance==0){
                moneydetail = "(产品金额¥"+totalmoney+")";
            }else{
                moneydetail = "(产品金额¥"+totalmoney+"+保险金额¥"+totalInstance+")";
            }
            tv_order_total_moneydetail.setText(moneydetail);

            if(isNeedPayMoreTimes){
                mPayBtn.setVisibility(View.GONE);
                pay_times_container_ll.setVisibility(View.VISIBLE);
            }else{
            	// Outside installment mode, the button is shown only for the exact flag "待支付订单";
            	// for any other flag its visibility is left unchanged.
            	if(orderDetail.orderFlag.equals("待支付订单")){
            		mPayBtn.setVisibility(View.VISIBLE);	
            	}
                pay_times_container_ll.setVisibility(View.GONE);
            }

            // This is computed before bindPayTimesInfo, which compares it with the contract total.
            payTimesAllAmount = calculationPayTimeListAmount(orderDetail.payTimesInfos);
            // The rows are cleared first so that a reload after cancelPay does not stack duplicate
            // rows.
            pay_times_info_ll.removeAllViews();
            if(isNeedPayMoreTimes){
                bindPayTimesInfo(orderDetail.payTimesInfos,orderDetail.totalAmountContract);
            }
        }
    }

    /*支付信息*/
    private int calculationPayTimeListAmount(List<OrderDetailEntity.PayTimesInfo> payTimesInfos){
        // Returns 0 for a null list, and otherwise the plain sum of payAmount over every entry.
        int payTimesAllAmount = 0;
        if (payTimesInfos == null) {
            return payTimesAllAmount;
        }
        for (int i=0;i<payTimesInfos.size();i++){
            payTimesAllAmount +=payTimesInfos.get(i).payAmount;
        }
        return payTimesAllAmount;
    }

    private void bindPayTimesInfo(List<OrderDetailEntity.PayTimesInfo> payTimesInfos,int totalAmount){
        // When the server's entries do not cover the total, a blank entry with an empty serial is
        // appended to the passed list to stand for the remainder.
        if(payTimesAllAmount < totalAmount){
            OrderDetailEntity.PayTimesInfo payTimesInfo = new OrderDetailEntity.PayTimesInfo();
            payTimesInfo.platSerialNo = "";
            payTimesInfos.add(payTimesInfo);
        }
        int timeTotalAmount = 0;
        // Every row except the last shows its own payAmount and adds it to timeTotalAmount. The
        // last row shows the total minus that running sum. For example, with a total of 1000 and
        // entries of 300 and a blank one, the rows show ¥300 and ¥700.
        for(int i=0;i<payTimesInfos.size();i++){
            final OrderDetailEntity.PayTimesInfo payInfo = payTimesInfos.get(i);
            // Each pass overwrites outSerilid, so after the loop it holds the last row's serial.
            outSerilid = payInfo.platSerialNo;
            View convertView = layoutInflater.inflate(R.layout.view_order_pay_item,null);
            final TextView pay_time_order_tv = (TextView) convertView.findViewById(R.id.pay_time_order_tv);
            final TextView pay_cancel_operation_tv = (TextView) convertView.findViewById(R.id.pay_cancel_operation_tv);
            final TextView pay_amount_order_tv = (TextView) convertView.findViewById(R.id.pay_amount_order_tv);

            // Unpaid entries offer the cancel link. Later checks can hide it again for the last
            // blank row or for entries with isPay 1 or 2.
            if(payInfo.isPay == 0){
                pay_cancel_operation_tv.setVisibility(View.VISIBLE);
            }

            if(i == payTimesInfos.size()-1){
              int finalTotalMoney = totalAmount - timeTotalAmount;//剩余金额
                if(TextUtils.isEmpty(payInfo.platSerialNo)) {
                    pay_cancel_operation_tv.setVisibility(View.INVISIBLE);
                }
                pay_amount_order_tv.setText("¥"+finalTotalMoney);
            }else {
                timeTotalAmount+=payInfo.payAmount;
                pay_amount_order_tv.setText("¥"+payInfo.payAmount);
            }
            // The row label is "第1笔", "第2笔" and so on.
            pay_time_order_tv.setText("第A笔".replace("A",""+(i+1)));
            final TextView pay_operation_tv = (TextView) convertView.findViewById(R.id.pay_operation_tv);
            // isPay values of 1 or 2 show the pay control and remove the cancel link.
            if(payInfo.isPay == 1 || payInfo.isPay ==2){
                pay_operation_tv.setVisibility(View.VISIBLE);
                pay_cancel_operation_tv.setVisibility(View.GONE);
            }
            pay_cancel_operation_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
                    // The custom layout is set on the window after show(), once the dialog has
                    // built its own content.
                    dlg.show();
                    Window window = dlg.getWindow();
                    window.setContentView(R.layout.tourist_remove_dlg);

                    TextView tv = (TextView) window.findViewById(R.id.title_tv);
                    tv.setText("确定取消分次付款？");
                    TextView ok = (TextView) window.findViewById(R.id.comit_tv);
                    final TextView cancel = (TextView) window.findViewById(R.id.cancel_tv);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.cancel();
                        }
                    });
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming sends this entry's id to cancelPay; the dialog closes
                            // whatever the result.
                            cancelPay(payInfo.id);
                            dlg.cancel();
                        }
                    });
                }
            });

            // Paid entries keep the pay control visible but disabled, relabelled "已支付", and with
            // the cancel link hidden.
            if (payInfo.isPay == 1) {
                pay_operation_tv.setEnabled(false);
                pay_operation_tv.setBackground(mContext.getResources().getDrawable(R.drawable.orderpay_unenable_shape));
                pay_operation_tv.setText("已支付");
                pay_operation_tv.setPadding(0,5,0,5);
                pay_cancel_operation_tv.setVisibility(View.INVISIBLE);
            }

            pay_operation_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The amount is parsed back from the row's displayed text, so the last row
                    // pays the computed remainder and not its stored payAmount.
                    payMoney = Integer.parseInt(pay_amount_order_tv.getText().toString().replace("¥",""));
                    Intent payIntent = new Intent(mContext,PayWebViewActivity.class);
                    payIntent.putExtra("order_detail_mid", userPrefs.getGlobalString(UserPrefs.userMemberDecryId));
                    Log.e("支付标示",payInfo.platSerialNo);
                    payIntent.putExtra("pay_amount",payMoney);
                    // Each row pays with its own serial instead of the shared outSerilid.
                    payIntent.putExtra("order_detail_out_serilid",payInfo.platSerialNo);
                    payIntent.putExtra("order_detail_lineId",lineId);
                    payIntent.putExtra("order_detail_customerSerialId",customerSerialId);
                    payIntent.putExtra("order_detail_orderId",Integer.parseInt(orderId));
                    payIntent.putExtra("order_detial_is_can_pay", isCanPay);
                    payIntent.putExtra("order_detial_url", true);
                    startActivity(payIntent);
                    
                }
            });
            pay_times_info_ll.addView(convertView);
        }

    }
    private void cancelPay(int id){
        OrderDetailEntity.CancelPayRequestBody body = new OrderDetailEntity.CancelPayRequestBody();
        body.payId = id;
        QQTravelProxy.getInstance().cancelPay(body, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
               // On success the installment flag is cleared before reloading, and the reload's
               // callback sets it again from the server's list. On refusal the server's message is
               // shown as a toast.
               OrderDetailEntity.CancelPayResponseBody body = (OrderDetailEntity.CancelPayResponseBody)obj;
                if(body.isSuccess){
                    isNeedPayMoreTimes = false;
                    requestOrderDetail();

                }else{
                    Utilities.showCustomToast(body.message,mContext);
                }

            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onError(Object obj) {

            }
        });

    }

    /**
     * Rebuilds the insurance rows from scratch and leaves totalInstance equal to the sum of every
     * fee. It stays 0 when the list is null or empty.
     */
    private void bindInsurance(OrderDetailEntity.OrderDetailResBody orderDetail) {
        totalInstance = 0;
        instance_order_lv.removeAllViews();
        if (orderDetail.insuranceDetails == null) {
            return;
        }
        for (OrderDetailEntity.InsuranceDetail insuranceDetail : orderDetail.insuranceDetails) {
            View convertView = layoutInflater.inflate(R.layout.view_order_instance_item,null);
            TextView insurance_date_tv = (TextView) convertView.findViewById(R.id.insurance_date_tv);
            TextView insurance_person_tv = (TextView) convertView.findViewById(R.id.insurance_person_tv);
            TextView insurance_price_tv = (TextView) convertView.findViewById(R.id.insurance_price_tv);
            TextView insurance_status_tv = (TextView) convertView.findViewById(R.id.insurance_status_tv);
            TextView order_insurance_type_tv = (TextView) convertView.findViewById(R.id.order_insurance_type_tv);
            TextView insurance_identity_tv = (TextView) convertView.findViewById(R.id.insurance_identity_tv);
            TextView insurance_code_tv = (TextView) convertView.findViewById(R.id.insurance_code_tv);
            insurance_date_tv.setText(insuranceDetail.insurancePeriodTime);
            insurance_person_tv.setText(insuranceDetail.applicantName);
            // The fee is shown per person, but it is added to totalInstance once per insurance
            // entry.
            insurance_price_tv.setText("¥" + insuranceDetail.fee + "/人");
            insurance_status_tv.setText(insuranceDetail.insuranceFlag);
            order_insurance_type_tv.setText(insuranceDetail.certificate);
            insurance_identity_tv.setText(insuranceDetail.certNo);
            insurance_code_tv.setText(insuranceDetail.insuranceNo);
            instance_order_lv.addView(convertView);
            totalInstance += Integer.valueOf(insuranceDetail.fee);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
