/*
 * Builds and submits an order form for one travel line passed in through the intent: the user
 * picks a departure date, sets head counts for each price type, and can add insurance and a red
 * package (a coupon). onCreate reads the extras and builds the views, then setPriceSystem creates
 * one row of counters for the chosen date. It then starts the insurance, red package and
 * member-info requests; the form stays hidden behind a NetRequestLayout until both list requests
 * succeed. Counts and unit prices exist only as text in the row TextViews listed in
 * calculationSum, and every total is rebuilt by parsing that text. Date, insurance and red package
 * screens report back through onActivityResult with request codes 1024, 1025 and 1026.
 */
package com.qq.travel.client.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qq.travel.base.entity.OrderListEntity;
import com.qq.travel.base.entity.ProductDetailEntity;
import com.qq.travel.base.entity.RedPackageOrderEntity;
import com.qq.travel.base.entity.RegisterEntity;
import com.qq.travel.base.entity.SpsSubmitWriteOrderEntity;
import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.center.LoginActivity;
import com.qq.travel.client.center.UserPrefs;
import com.qq.travel.client.order.insurence.InsuranceListActivity;
import com.qq.travel.client.order.insurence.InsuranceListEntity;
import com.qq.travel.client.order.redpackage.RedPackageListActivity;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.NetRequestLayout;
import com.qq.travel.client.widget.dialog.MyShowInfoDialog;
import com.qq.travel.client.widget.dialog.ShowInfoDialogListener;
import com.qq.travel.client.widget.newclendar.NewClendarActivity;
import com.qq.travel.statistic.Track;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 用户下单界面，此界面的作用是填写订单
 */

public class WriteOrderActivity extends QQBaseActivity implements View.OnClickListener {
    private ScrollView new_bottom_layout_of_order;
    private EditText new_et_name_at_order;
    private EditText new_et_phone_number_at_order;
    private UserPrefs userPrefs;
    private TextView write_order_tv_total_price;//总价格
    private LinearLayout layout_totalmoney;//总价格布局
    private TextView tv_hongbaominus;//红包
    private RelativeLayout rl_main;
    private TextView insurance_price_tv;//显示保险价格
    private TextView tv_line_name;//线路名字
    private TextView tv_order_date;//日期
    private TextView tv_line_price;//线路价格
    private TextView write_fee_contain_tv;//费用包含
    private TextView write_order_notice_tv;
    private TextView order_write_btn_submit_order;
    /**
     * Count TextViews of the rows whose priceSystemType is 1, 2, 3, 4 or 8; their sum is the
     * insured head count, the stock check figure and the allPersons value sent with the order.
     */
    private List<TextView> totalPeronNeedInsurance_tvs;
    private LinearLayout order_person_count_ll;//人数布局
    /**
     * One entry per price row of the selected date, replaced whenever setPriceSystem runs; its
     * TextViews are the only record of counts, unit prices and price ids.
     */
    private List<CalculationEntity> calculationSum;//总价计算
    private FrameLayout write_order_net_view;
    private TextView insurancecancel_price_tv;
    private TextView tv_insurencecancel;
    private TextView tv_insurencecancel_line, tv_insurencecancel_desc;
    private LinearLayout layout_insurencecancel;
    private ImageView iv_arrow;
    /**
     * Deserialized from the "line" extra; later code reads its fields without null checks, so the
     * extra is required.
     */
    private ProductDetailEntity.ProductDetailResponseBody line;//产品详情
    /**
     * Stays null when setCalenderArray finds no usable date, and then tapping the date does not
     * open the calendar.
     */
    private ArrayList<ProductDetailEntity.SalePriceCalendar> price_cals;
    // 总价格
    private int totalFee = 0;
    private NetRequestLayout mNetRequestLayout;
    private View error_view;
    private boolean isRepeatOrder = false;
    /**
     * Set true by the insurance and red package success callbacks and false by their error
     * handlers; both true reveals the form and makes back press ask before leaving.
     */
    private boolean mGetData, mGetHongbaoData;
    private InsuranceListEntity.InsuranceResponseBody insuranceBody;
    private RedPackageOrderEntity.RedPackageSearchForOrderResponseBody redpackgeBody;
    /**
     * 0 means no insurance; submitOrder derives isHaveInsurance from whether this is 0.
     */
    private int insuranceTypeId;//保险id
    /**
     * Starts as line.leaveTime in its 年月日 form and becomes yyyy-MM-dd after a calendar pick;
     * submitOrder normalizes both shapes.
     */
    private String selectedLineDate;
    private String couponNo;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Read only once, in setPriceSystem, to form the first total as line.price times this count.
     */
    private String DEFAULT_PERSON_COUNT = "2";//默认显示的总人数
    //选中保险和红包后的价格
    private int selectedInsurance = 0, selectedRedPackage = 0;
    /**
     * -1 means nothing picked yet; the values are sent to the list screens for preselection, and
     * any head count change resets the red package position to -1.
     */
    private int selectedInsurancePosition = -1, selectedRedPackagePosition = -1;
    private boolean isFromSearch = false;//是否是从搜索界面跳转过来的，如果是的话，要特殊处理
    private int isChengyiProduct = 0;//取自 line.isChengYiLine，为 1 时显示取消险
    /**
     * Rule of the chosen red package, set by the automatic pick or the list screen; sent only when
     * it or the red package value is nonzero.
     */
    private int ruleId = 0;
    private int saleDays = 0;//预售天数
    /**
     * Today's date as yyyy-MM-dd, fixed once in onCreate and compared with the travel date for
     * presale red packages.
     */
    private String nowDate = "";
    /**
     * Travel date in yyyy-MM-dd form, used for the presale day gap and passed to the red package
     * list.
     */
    private String selectedDate = "";
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The order of steps matters: the views must exist before initData and setPriceSystem fill
     * them, and the list requests run last because their callbacks touch those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_writeorder_fragment_layout_ateach_product);
        userPrefs = UserPrefs.getPrefs(mContext);
        Date curDate = new Date(System.currentTimeMillis());
        nowDate = format.format(curDate);
        // The extra must be a numeric string; Integer.valueOf throws NumberFormatException on null
        // or non-digit input.
        saleDays = Integer.valueOf(getIntent().getStringExtra("product_redpackagedate"));
        Log.e("订单——下单日期", nowDate);
        Log.e("订单——预售天数", "" + saleDays);
        initActionBar();
        // Read before initDataBundle because setCalenderArray, called from there, already branches
        // on it.
        isFromSearch = getIntent().getBooleanExtra("is_from_search", false);
        initDataBundle();
        // A ParseException is only printed, so creation carries on with whatever views were bound.
        try {
            initView();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        initData();
        // The 年 and 月 markers become hyphens and 日 is dropped, giving the yyyy-MM-dd form that
        // calendar entries are matched against.
        selectedDate = line.leaveTime.replace("年", "-").replace("月", "-").replace("日", "");//添加日期
        Log.e("订单——团期", "" + selectedDate);
        // Builds the price rows for the starting date; the three requests after this run in
        // parallel and their callbacks may arrive in any order.
        setPriceSystem(selectedDate);
//        发送获取保险请求
        getInsurenceListData();
//        发送获取红包请求
        getRedpackageListData();
//        发送获取用户信息请求
        getCustomerInfo();

    }

    /**
     * 获取顾客信息
     */
    private void getCustomerInfo() {
        // The member is looked up by the UserQQ preference value.
        RegisterEntity.QueryMemberInfoRequestBody request = new RegisterEntity.QueryMemberInfoRequestBody();
        request.cooperateUserId = userPrefs.getGlobalString(UserPrefs.UserQQ);
        QQTravelProxy.getInstance().queryMemberInfo(request, new RequestCallback() {

            @Override
            public void onSuccess(Object resObj) {
                RegisterEntity.QueryMemberInfoResponseBody mResponseBody = (RegisterEntity.QueryMemberInfoResponseBody) resObj;
                // A mobile equal to this fixed value is not copied; any other value replaces the
                // phone that initData prefilled, because this callback arrives after initData.
                if (!"12345678900".equals(mResponseBody.mobile)) {
                    new_et_phone_number_at_order.setText(mResponseBody.mobile);
                }
            }

            // Failures are ignored, so the phone field keeps its prefilled value.
            @Override
            public void onFailure(String errorMessage) {

            }

            @Override
            public void onError(Object error) {

            }

        });
    }

    public void initActionBar() {
        setActionBarTitle("填写订单");
    }

    /**
     * Runs after isFromSearch is read, since setCalenderArray depends on it.
     */
    public void initDataBundle() {
        line = (ProductDetailEntity.ProductDetailResponseBody) getIntent().getSerializableExtra("line");
        if (line != null) {
            selectedLineDate = line.leaveTime;
            // Fills price_cals with the dates the calendar may offer.
            setCalenderArray(line);
        }
        // A value of 1 makes initData show the cancellation insurance block.
        isChengyiProduct = line.isChengYiLine;
    }

    /**
     * Binds views and click listeners, then leaves the form hidden behind the loading view until
     * both lists have loaded.
     */
    public void initView() throws ParseException {
        write_order_net_view = (FrameLayout) findViewById(R.id.write_order_net_view);
        layout_insurencecancel = (LinearLayout) findViewById(R.id.layout_insurencecancel);
        insurancecancel_price_tv = (TextView) findViewById(R.id.insurancecancel_price_tv);
        tv_insurencecancel = (TextView) findViewById(R.id.tv_insurencecancel);
        tv_insurencecancel_line = (TextView) findViewById(R.id.tv_insurencecancel_line);
        tv_insurencecancel_desc = (TextView) findViewById(R.id.tv_insurencecancel_desc);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        layout_totalmoney = (LinearLayout) findViewById(R.id.layout_totalmoney);
        tv_hongbaominus = (TextView) findViewById(R.id.tv_hongbaominus);
        tv_hongbaominus.setOnClickListener(this);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        insurance_price_tv = (TextView) findViewById(R.id.insurance_price_tv);
        insurance_price_tv.setOnClickListener(this);
        tv_line_name = (TextView) findViewById(R.id.tv_line_name);
        tv_order_date = (TextView) findViewById(R.id.tv_order_date);
        tv_line_price = (TextView) findViewById(R.id.tv_line_price);
        //设置日期格式
        tv_order_date.setText(line.leaveTime + "  " + Utilities.getWeekOfDate(line.leaveTime));
        write_fee_contain_tv = (TextView) findViewById(R.id.write_fee_contain_tv);
        write_fee_contain_tv.setOnClickListener(this);
        write_order_notice_tv = (TextView) findViewById(R.id.write_order_notice_tv);
        write_order_notice_tv.setOnClickListener(this);
        new_et_name_at_order = (EditText) findViewById(R.id.new_et_name_at_order);
        new_et_phone_number_at_order = (EditText) findViewById(R.id.new_et_phone_number_at_order);
        write_order_tv_total_price = (TextView) findViewById(R.id.write_order_tv_total_price);
        layout_totalmoney.setOnClickListener(this);
        order_write_btn_submit_order = (TextView) findViewById(R.id.order_write_btn_submit_order);
        new_bottom_layout_of_order = (ScrollView) findViewById(R.id.new_bottom_layout_of_order);
        order_person_count_ll = (LinearLayout) findViewById(R.id.order_person_count_ll);
        // The title size is scaled by Utilities.getAdjustSize from a base of 20sp.
        tv_line_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) Utilities.getAdjustSize(activity, 20.0));
        order_write_btn_submit_order.setOnClickListener(this);
        tv_order_date.setOnClickListener(this);
        // The same FrameLayout as write_order_net_view; NetRequestLayout draws loading, error and
        // empty states inside it.
        error_view = findViewById(R.id.write_order_net_view);
        error_view.setVisibility(View.VISIBLE);
        mNetRequestLayout = new NetRequestLayout(error_view, new NetRequestLayout.NetRetryI() {

            @Override
            public void retry() {
                // Retry resends both list requests. A flag that was already true stays true, so
                // only the request that failed has to succeed again. The form stays hidden behind
                // the loading view until both lists are in.
                rl_main.setVisibility(View.GONE);
                // The form stays hidden until both list callbacks report success again.
                write_order_net_view.setVisibility(View.VISIBLE);
                mNetRequestLayout.showLoading();
//                发送两次请求
                getInsurenceListData();
                getRedpackageListData();
            }
        });
        // Initial state: loading shown, form hidden; the list callbacks reveal the form.
        mNetRequestLayout.showLoading();
        rl_main.setVisibility(View.GONE);
    }

    public void initData() {
        tv_line_name.setText(line.title);
        String insurencecanceldesc = getResources().getString(R.string.tv_insurencecancel_desc);
        // Newlines in the string resource become br tags because Html.fromHtml folds plain
        // newlines into spaces.
        tv_insurencecancel_desc.setText(Html.fromHtml(insurencecanceldesc.replace("\n", "<br>")));
        // The cancellation insurance block appears only when isChengyiProduct is 1; otherwise it
        // is hidden and gets no listener.
        if (isChengyiProduct == 1) {
            layout_insurencecancel.setVisibility(View.VISIBLE);
            layout_insurencecancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping toggles the description and divider, with a down arrow when
                    // collapsed and an up arrow when expanded.
                    int visibility = tv_insurencecancel_desc.getVisibility();
                    if (visibility == View.VISIBLE) {
                        tv_insurencecancel_line.setVisibility(View.GONE);
                        tv_insurencecancel_desc.setVisibility(View.GONE);
                        Drawable arrow = mContext.getResources().getDrawable(R.drawable.icon_arrow_down);
                        // setCompoundDrawables draws nothing unless the drawable has bounds, so
                        // they are set to its intrinsic minimum size.
                        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                        insurancecancel_price_tv.setCompoundDrawables(null, null, arrow, null);
                    } else {
                        tv_insurencecancel_line.setVisibility(View.VISIBLE);
                        tv_insurencecancel_desc.setVisibility(View.VISIBLE);
                        Drawable arrow = mContext.getResources().getDrawable(R.drawable.icon_arrow_up);
                        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                        insurancecancel_price_tv.setCompoundDrawables(null, null, arrow, null);
                    }
                }
            });
        } else {
            layout_insurencecancel.setVisibility(View.GONE);
        }
        // Reset here, before onCreate starts the requests whose callbacks set them.
        mGetData = false;
        mGetHongbaoData = false;
        // Saved contact name and phone prefill the form; only non-empty values are used.
        if (userPrefs.getGlobalString(UserPrefs.CONTACT_PERSON_NAME) != null && !userPrefs.getGlobalString(UserPrefs.CONTACT_PERSON_NAME).equals("")) {
            new_et_name_at_order.setText(userPrefs.getGlobalString(UserPrefs.CONTACT_PERSON_NAME));
        }
        if (userPrefs.getGlobalString(UserPrefs.CONTACT_PERSON_PHONE) != null && !userPrefs.getGlobalString(UserPrefs.CONTACT_PERSON_PHONE).equals("")) {
            new_et_phone_number_at_order.setText(userPrefs.getGlobalString(UserPrefs.CONTACT_PERSON_PHONE));
        }
    }

    /**
     * Submit runs a validation chain in which the first failing check shows a toast and returns;
     * the later independent ifs compare distinct ids, so a click triggers at most one action.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_write_btn_submit_order) {
            // A user who is not logged in is sent to the login screen and the form is not
            // validated.
            if (!userPrefs.getGlobalBoolean(UserPrefs.UserLogin)) {
                /*下单验证登录*/
                StatService.onEvent(this, "submit_order_login", "pass", 1);
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.zp_modal_in, R.anim.zp_modal_out);
            } else {
                /*验证选择时间*/
                if (tv_order_date.getText().toString().trim().length() == 0) {
                    // The date text is also set in initView, so this only fails if it was blanked.
                    showToast("请选择出游日期", false);
                    return;
                }
                /*验证联系人*/
                if (new_et_name_at_order.getText().length() == 0) {
                    showToast("请填写联系人姓名", false);
                    return;
                }
                if (!Utilities.IsValidString(new_et_name_at_order.getText().toString())) {
                    showToast("联系人姓名不能含有特殊字符", false);
                    return;
                }
                // A name containing a space is rejected even when Utilities.IsValidString accepts
                // it.
                if (new_et_name_at_order.getText().toString().contains(" ")) {
                    showToast("您输入的联系人姓名格式错误，请检查重新输入", false);
                    return;
                }
            /*验证联系人电话*/
                if (new_et_phone_number_at_order.getText().length() == 0) {
                    showToast("请填写手机号", false);
                    return;
                }
                if (!Utilities.isPhoneNumber(new_et_phone_number_at_order.getText().toString())) {
                    showToast("您输入的联系人手机号码格式不正确", false);
                    return;
                }
            /* 以下均为确定订单信息 */
                StatService.onEvent(this, "submit_order", "产品ID" + line.lineId, 1);
                submitOrder();
            }
        } else if (v.getId() == R.id.tv_order_date) {
            // Opens the date picker; it does nothing when no calendar dates were built.
            showCalendarDialog();
        }
        // Order notice and fee contents both open OrderNoticeActivity with different title and
        // body extras.
        if (v.getId() == R.id.write_order_notice_tv) {
            Intent orderIntent = new Intent(this, OrderNoticeActivity.class);
            orderIntent.putExtra("order_notice_title", getResources().getString(R.string.order_notice));
            orderIntent.putExtra("order_notice", line.orderNotic);
            startActivity(orderIntent);
        }
        if (v.getId() == R.id.write_fee_contain_tv) {
            Intent orderIntent = new Intent(this, OrderNoticeActivity.class);
            orderIntent.putExtra("order_notice", line.costInfo);
            orderIntent.putExtra("order_notice_title", getResources().getString(R.string.fee_contain));
            startActivity(orderIntent);
        }
        if (v.getId() == R.id.insurance_price_tv) {
            // Opens the insurance list; insuranceBody must already be loaded.
            initInsurance();
        }
        // The total bar toggles the fee breakdown, and the red package text opens the red package
        // list.
        if (v.getId() == R.id.layout_totalmoney) {
            displayFeeDetail();
        } else if (v.getId() == R.id.tv_hongbaominus) {
            showHongbao();
        }
    }

    /**
     * 展开收起订单详情
     */
    private void displayFeeDetail() {
        // Each expand rebuilds the breakdown from scratch, so old rows are removed first.
        LinearLayout feeDetailView = (LinearLayout) findViewById(R.id.write_order_layout_fee_detail_layout);
        LinearLayout feeDetailContainerViewLayout = (LinearLayout) findViewById(R.id.write_order_container_layout);
        if (feeDetailView.getChildCount() != 0) {
            feeDetailView.removeAllViews();
        }
        if (feeDetailContainerViewLayout.getVisibility() == View.GONE) {
            feeDetailContainerViewLayout.setVisibility(View.VISIBLE);
            iv_arrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_arrow_down));
//            计算相加总价
            for (CalculationEntity calculation : calculationSum) {
                // Only rows whose count is not "0" are listed. For example, price text "¥300/人"
                // with count "2" appears as "¥300X2".
                View view = layoutInflater.inflate(R.layout.write_order_price_item_layout_ateach_product, null);
                TextView write_order_item_price_name_tv = (TextView) view.findViewById(R.id.write_order_item_price_name_tv);
                write_order_item_price_name_tv.setText(calculation.priceNameTextView.getText().toString());
                String price = calculation.priceTextView.getText().toString();
                String personCount = calculation.persionTextView.getText().toString();
                if (!personCount.equals("0")) {
                    TextView write_order_item_price_tv = (TextView) view.findViewById(R.id.write_order_item_price_tv);
                    write_order_item_price_tv.setText(price.replace("/人", "") + "X" + personCount);
                    feeDetailView.addView(view);
                }
            }
//            保险
            View viewInsurace = layoutInflater.inflate(R.layout.write_order_price_item_layout_ateach_product, null);
            ((TextView) viewInsurace.findViewById(R.id.write_order_item_price_name_tv)).setText("保险");
            // The insurance line appears only when a paid insurance is chosen, showing the
            // per-person price times the insured head count.
            String price = "" + selectedInsurance;
            String personCount = "" + calculationInsuranceCount();
            if (selectedInsurance > 0) {
                TextView write_order_item_price_tv = (TextView) viewInsurace.findViewById(R.id.write_order_item_price_tv);
                write_order_item_price_tv.setText("¥" + price + "X" + personCount);
                feeDetailView.addView(viewInsurace);
            }

//            红包
            View viewRedPackage = layoutInflater.inflate(R.layout.write_order_price_item_layout_ateach_product, null);
            // The red package line is shown as a negative amount and only when its value is above
            // 0.
            TextView write_order_item_name_redpackage_tv = (TextView) viewRedPackage.findViewById(R.id.write_order_item_price_name_tv);
            TextView write_order_item_price_redpackage_tv = (TextView) viewRedPackage.findViewById(R.id.write_order_item_price_tv);
            write_order_item_name_redpackage_tv.setText("红包");
            write_order_item_price_redpackage_tv.setText("-¥" + selectedRedPackage);
            if (selectedRedPackage > 0) {
                feeDetailView.addView(viewRedPackage);
            }
        } else {
            // Collapsing just hides the container; rows are rebuilt on the next expand.
            feeDetailContainerViewLayout.setVisibility(View.GONE);
            iv_arrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_arrow_up));
        }
    }

    /**
     * 调用日历
     */
    private void showCalendarDialog() {
        // The calendar opens only when setCalenderArray found at least one date.
        if (price_cals != null && price_cals.size() != 0) {
            // For text of the form yyyy年MM月dd日 followed by a weekday, the first ten characters end
            // just before 日, and the two replaces give yyyy-MM-dd for the picker's current date.
            String leaveTime = tv_order_date.getText().toString().substring(0, 10).replace("年", "-").replace("月", "-").replace("日", "");
            Intent intent = new Intent();
            intent.setClass(WriteOrderActivity.this, NewClendarActivity.class);
            intent.putExtra("activityCode", 1024);
            intent.putExtra("date", leaveTime);
            Bundle bundle = new Bundle();
            bundle.putSerializable("cal", price_cals);
            intent.putExtras(bundle);
            intent.putExtra("lineId", line.lineId);
            // Request code 1024 is also sent as the activityCode extra; onActivityResult uses it
            // to spot the calendar result.
            startActivityForResult(intent, 1024);
            overridePendingTransition(R.anim.zp_smme1, R.anim.zp_smme2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent is ignored, so the current choices stay unchanged.
        if (data != null) {
            if (requestCode == 1024) {
                /*获得点击日历相应的日期*/
                selectedLineDate = data.getStringExtra("date");
                // The calendar returns yyyy-MM-dd, and the field keeps that form for red package
                // checks.
                selectedDate = selectedLineDate;
                Log.e("订单——团期", selectedDate);
                // This local shadows the field. Two replaceFirst calls turn yyyy-MM-dd into
                // yyyy年MM月dd, and 日 is appended for display.
                String selectedDate = selectedLineDate.replaceFirst("-", "年").replaceFirst("-", "月") + "日";
                tv_order_date.setText(selectedDate);
                // A new date clears the insurance choice and rebuilds the rows, which resets the
                // counts; the totals and the automatic red package pick then follow from the new
                // rows.
                totalFee = 0;
                insurance_price_tv.setText("¥0/人");
                selectedInsurancePosition = -1;
                selectedInsurance = 0;
                insuranceTypeId = 0;
                setPriceSystem(selectedLineDate);
                calculationTotalFee();
                updateCouponMoney();
            }
            // Insurance result: the price string must be numeric. An empty type means "no
            // insurance" and is stored as 0, so the order is sent without insurance.
            if (requestCode == 1025) {
                selectedInsurance = Integer.parseInt(data.getStringExtra("selectedInsurancePrice"));
                insurance_price_tv.setText("¥" + selectedInsurance + "/人");
                if (TextUtils.isEmpty(data.getStringExtra("selectedInsuranceType"))) {
                    insuranceTypeId = 0;
                } else {
                    insuranceTypeId = Integer.parseInt(data.getStringExtra("selectedInsuranceType"));
                }
                selectedInsurancePosition = data.getIntExtra("selectedInsurancePosition", -1);
                calculationTotalFee();
            } else if (requestCode == 1026) {
                // Red package result: a value of 0 shows the "not using a red package" label, and
                // a missing rule id becomes 0.
                selectedRedPackage = Integer.parseInt(data.getStringExtra("selectedHongbaoPrice"));
                if (selectedRedPackage == 0) {
                    tv_hongbaominus.setText("暂不使用红包");
                } else {
                    tv_hongbaominus.setText("立减¥" + selectedRedPackage);
                }
                if (TextUtils.isEmpty(data.getStringExtra("selectedHongbaoType"))) {
                    couponNo = "";
                } else {
                    couponNo = data.getStringExtra("selectedHongbaoType");
                }
                ruleId = data.getIntExtra("selectedHongbaoRuleId", 0);
                selectedRedPackagePosition = data.getIntExtra("selectedHongbaoPosition", -1);
                calculationTotalFee();
            }
        }
    }

    /**
     * Clears the counter rows and rebuilds one for each calendar entry whose travel_date contains
     * the given date; every row shows name, unit price, count, minus and plus buttons and a hidden
     * price id.
     */
    private void setPriceSystem(String selectedLineDate) {
        Log.e("selectedLineDate",selectedLineDate);
        order_person_count_ll.removeAllViews();
        totalPeronNeedInsurance_tvs = new ArrayList<TextView>();
        calculationSum = new ArrayList<CalculationEntity>();
        for (final ProductDetailEntity.PriceCalendar price : line.calendar) {
            Log.e("price.travel_date",price.travel_date);
            // Matching uses contains, so the date only has to appear inside travel_date.
            if (price.travel_date.contains(selectedLineDate)) {
                View convertView = layoutInflater.inflate(R.layout.write_order_price_system_layout_ateach_product, null);
                final TextView order_person_price_name_tv = (TextView) convertView.findViewById(R.id.order_person_price_name_tv);
                order_person_price_name_tv.setText(price.priceName);
                final TextView tv_line_price = (TextView) convertView.findViewById(R.id.tv_line_price);
                tv_line_price.setText("¥" + price.travel_price + "/人");

                tv_line_price.setTag(price.travel_price);

                final Button write_order_person_sub_tv = (Button) convertView.findViewById(R.id.write_order_person_sub_tv);
                /* person tv */
                final TextView write_order_person_number_tv = (TextView) convertView.findViewById(R.id.write_order_person_number_tv);
                // Rows of these price types count toward the insured head count and allPersons.
                if (price.priceSystemType == 1 || price.priceSystemType == 3
                        || price.priceSystemType == 2 ||
                        price.priceSystemType == 8 || price.priceSystemType == 4) {
                    totalPeronNeedInsurance_tvs.add(write_order_person_number_tv);
                }
                // Rows other than type 1 start at 0 with a grey minus button; type 1 rows keep the
                // count from the layout.
                if (price.priceSystemType != 1) {
                    setDecreaseBackgroundGray(write_order_person_sub_tv);
                    write_order_person_number_tv.setText("0");
                }

                // Rows of other types already show "0" at this point, so only an earlier type 1
                // row with a nonzero count can trigger this; a second type 1 row is then zeroed.
                if (price.priceSystemType == 1
                        && calculationSum != null && calculationSum.size() > 0) {
                    for (int i = 0; i < calculationSum.size(); i++) {
                        if (!calculationSum.get(i).persionTextView.getText().toString().equals("0")) {
                            write_order_person_number_tv.setText("0");
                            setDecreaseBackgroundGray(write_order_person_sub_tv);
                        }
                    }
                }

                /* price id tv */
                final TextView order_person_price_id_tv = (TextView) convertView.findViewById(R.id.order_person_price_id_tv);
                // The price id is kept as text and parsed back by getPrices.
                order_person_price_id_tv.setText(price.priceId + "");

                // Registers the row's TextViews so totals, the breakdown and the order prices can
                // read them later.
                CalculationEntity calculationEntity = new CalculationEntity();
                calculationEntity.persionTextView = write_order_person_number_tv;
                calculationEntity.priceTextView = tv_line_price;
                calculationEntity.priceNameTextView = order_person_price_name_tv;
                calculationEntity.priceIdTextView = order_person_price_id_tv;
                calculationSum.add(calculationEntity);
                /*减人数*/
                write_order_person_sub_tv.setTag(price.priceSystemType);
                // The tag holds priceSystemType and sets the minimum count: 1 for type 1, 0 for
                // others. For example, a type 1 row at 2 drops to 1 and turns grey, and at 1 it
                // stays at 1.
                write_order_person_sub_tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String stringPerson = write_order_person_number_tv.getText().toString();
                        int mPersonNumber = Integer.parseInt(stringPerson);
                        if (Integer.parseInt(write_order_person_sub_tv.getTag().toString()) == 1) {
                            if (mPersonNumber > 1) {
                                mPersonNumber--;
                                write_order_person_number_tv.setText(Integer.toString(mPersonNumber));
                            }
                            if (mPersonNumber == 1) {
                                setDecreaseBackgroundGray(write_order_person_sub_tv);
                            }
                        } else {
                            if (mPersonNumber > 0) {
                                mPersonNumber--;
                            }
                            write_order_person_number_tv.setText(Integer.toString(mPersonNumber));
                            if (mPersonNumber == 0) {
                                setDecreaseBackgroundGray(write_order_person_sub_tv);
                            }
                        }
                        // Any count change drops the chosen red package position and repeats the
                        // automatic pick, which reads redpackgeBody; the rows stay hidden until
                        // that list has loaded.
                        selectedRedPackagePosition = -1;
                        updateCouponMoney();
                    }
                });

                /*加人数*/
                Button write_order_person_add_tv = (Button) convertView.findViewById(R.id.write_order_person_add_tv);
                write_order_person_add_tv.setTag(price.priceSystemType);
                write_order_person_add_tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String stringPerson = write_order_person_number_tv.getText().toString();
                        int mPersonNumber = Integer.parseInt(stringPerson);
                        // There is no upper limit here; stock is checked only in submitOrder.
                        mPersonNumber++;
                        write_order_person_number_tv.setText(Integer.toString(mPersonNumber));
                        setDecreaseBackgroudLight(write_order_person_sub_tv);
                        selectedRedPackagePosition = -1;
                        updateCouponMoney();
                    }
                });

                // Rows are added in calendar order, which is also the order of calculationSum and
                // of the order prices.
                order_person_count_ll.addView(convertView);
            }
        }

        // 计算总价格
        totalFee = Integer.parseInt(line.price) * Integer.parseInt(DEFAULT_PERSON_COUNT);
        // The first total is line.price times the default count, for example "500" gives ¥1000;
        // line.price must be an integer string. updateCouponMoney later replaces it with the real
        // sum.
        write_order_tv_total_price.setText("¥" + totalFee);
    }


    /**
     * A grey minus button marks a row that has reached its minimum count.
     */
    private void setDecreaseBackgroundGray(Button write_order_person_sub_tv) {
        write_order_person_sub_tv.setBackground(mContext.getResources().getDrawable(R.drawable.order_person_cut_bg_gray));
    }

    private void setDecreaseBackgroudLight(Button write_order_person_sub) {
        write_order_person_sub.setBackground(mContext.getResources().getDrawable(R.drawable.order_person_cut_bg));
    }

    /*总价计算器*/
    private void calculationTotalFee() {
        // Sums count times unit price parsed from "¥X/人", adds the insurance price for each
        // insured person and subtracts the red package. For example, 2×300 plus 1×150 is 750, plus
        // 20×3 insurance is 810, minus a 50 red package gives ¥760, assuming all three rows are
        // insured types.
        int totalFeeCalcuation = 0;
        for (CalculationEntity calculation : calculationSum) {
            totalFeeCalcuation = totalFeeCalcuation + (Integer.parseInt(calculation.persionTextView.getText().toString())) * (Integer.parseInt(calculation.priceTextView.getText().toString().replace("¥", "").replace("/人", "")));
        }
        totalFeeCalcuation = totalFeeCalcuation + calculationInsuranceCount() * selectedInsurance - selectedRedPackage;
        // submitOrder parses this text back into totalAmount, so it must stay "¥" followed by an
        // integer.
        write_order_tv_total_price.setText("¥" + totalFeeCalcuation);
    }

    /**
     * 计算需要买保险人的数量
     */
    private int calculationInsuranceCount() {
        // Sums the counts of the insurable rows; the result feeds the fee breakdown, the stock
        // check and allPersons.
        int totalCount = 0;
        for (TextView tv : totalPeronNeedInsurance_tvs) {
            totalCount = totalCount + Integer.parseInt(tv.getText().toString());
        }
        return totalCount;
    }

    @Override
    public void onBackPressed() {
        // The confirmation dialog appears only once the form has loaded; otherwise the page closes
        // with the modal exit animation.
        if (mGetData && mGetHongbaoData) {
            showCancleDialog();
        } else {
            finish();
            overridePendingTransition(R.anim.zp_modal_in_cancel, R.anim.zp_modal_out_cancel);
        }
    }

    private void showCancleDialog() {
        // The left button keeps the user on the page, and the right button finishes the activity.
        MyShowInfoDialog dialog = new MyShowInfoDialog(this, new ShowInfoDialogListener() {

            @Override
            public void refreshUI(String sType) {
                if (sType.equals("BTN_LEFT")) {
                    // 继续填写，留在当前页
                } else if (sType.equals("BTN_RIGHT")) {
                    finish();
                }
            }
        }, 0, "订单就要完成了，你确定要离开吗？", "继续填写", "确定");
        dialog.showdialogWithoutClose();
    }

    /**
     * Override of the base activity hook; here it only shows a fixed toast.
     */
    @Override
    public void jumpToOther() {
        showToast("说明", false);
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // The insured head count is the figure compared with each date's stock.
        final int totalPerson = calculationInsuranceCount();
        // Normalizes either date shape to yyyy-MM-dd for the stock lookup and the request.
        String selectedDate = selectedLineDate.replace("年", "-").replace("月", "-").replace("日", "");
        // Unless opened from search, an exact date match whose stock is below the head count shows
        // a dialog and aborts. For example, stock "3" with 4 people sends no request.
        if (!isFromSearch) {//所选团期库存不足时弹框提示
            for (final ProductDetailEntity.PriceCalendar calendar : line.calendar) {
                if (calendar.travel_date.equals(selectedDate) && Integer.parseInt(calendar.travel_stock) < totalPerson) {
                    //                对话框
                    final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
                    dlg.show();
                    Window window = dlg.getWindow();
                    window.setContentView(R.layout.tm_dialog_confirm);
                    TextView ok = (TextView) window.findViewById(R.id.use_ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.cancel();
                        }
                    });
                    return;
                }
            }
        }

        SpsSubmitWriteOrderEntity.SpecialSaleSubmitOrderReqBody request = new SpsSubmitWriteOrderEntity.SpecialSaleSubmitOrderReqBody();
        request.lineId = line.lineId;
        // Red package fields are sent only when a rule or a value is set.
        if (ruleId != 0 || selectedRedPackage != 0) {
            request.ruleId = ruleId;
            request.virtualAmount = selectedRedPackage;
            request.virtualCouponNo = "" + couponNo;
        }
        request.allPersons = calculationInsuranceCount();
        request.b2CUserId = userPrefs.getGlobalString(UserPrefs.userMemberDecryId);
        request.chuJingDate = selectedDate;
        request.contactMail = userPrefs.getGlobalString(UserPrefs.UserEmail);
        // The mobile and phone fields both take the same phone input.
        request.contactMoblie = ((EditText) findViewById(R.id.new_et_phone_number_at_order)).getText().toString();
        request.contactPerson = ((EditText) findViewById(R.id.new_et_name_at_order)).getText().toString();
        request.contactPhone = ((EditText) findViewById(R.id.new_et_phone_number_at_order)).getText().toString();
        request.insuranceType = insuranceTypeId;
        // Parsed from the displayed total, so it carries insurance and the red package discount.
        request.totalAmount = Integer.parseInt(write_order_tv_total_price.getText().toString().replace("¥", ""));
        if (insuranceTypeId == 0) {
            request.isHaveInsurance = false;
        } else {
            request.isHaveInsurance = true;
        }
        // The activity id extra must be a numeric string, or parseInt throws before anything is
        // sent.
        request.newActivityId = Integer.parseInt(getIntent().getStringExtra("product_detail_activity_id"));
        request.periodsId = getIntent().getIntExtra("product_detail_activity_period_id", 0);
        request.prices = getPrices();
        Log.e("WriteOrder_activityId", "" + request.newActivityId);
        Log.e("WriteOrder_periodId", "" + request.periodsId);
        request.productConfig = getIntent().getIntExtra("product_detail_config_id", 0);
        request.startDate = selectedDate;
        QQTravelProxy.getInstance().submitTMwriteOrder(request, new RequestCallback() {

            @Override
            public void onSuccess(Object resObj) {
                SpsSubmitWriteOrderEntity.SpecialSaleSubmitOrderResBody result = (SpsSubmitWriteOrderEntity.SpecialSaleSubmitOrderResBody) resObj;
                // On success the order detail screen opens with the new order's serial, id, line
                // id and payability, and an order tracking event is sent.
                if (result.isSuccess) {
                    Intent orderDetailIntent = new Intent(mContext, MyOrderDetail.class);
                    OrderListEntity.SpecialOrder order = new OrderListEntity.SpecialOrder();
                    order.customerSerialId = result.customerSerialid;
                    order.orderId = result.orderId;
                    order.lineId = Integer.parseInt(line.lineId);
                    order.isCanPay = result.isCanPay;
                    orderDetailIntent.putExtra("travel_to_detail", order);
                    mContext.startActivity(orderDetailIntent);
                    Track.setOrderEvent(mContext, "",result.customerSerialid,"");
                } else {
                    // A rejected order hides the form and shows an empty-state notice; its retry
                    // button runs the NetRequestLayout callback, which reloads the two lists
                    // rather than resending the order.
                    rl_main.setVisibility(View.GONE);
                    write_order_net_view.setVisibility(View.VISIBLE);
                    mNetRequestLayout.showNoDataNotify("订单提交失败 系统繁忙", "重新下单", R.drawable.bg_colled_error);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                Utilities.showToast(errorMessage, mContext);
            }

            @Override
            public void onError(Object error) {
                // The error object is cast to the response body, and its message is shown.
                SpsSubmitWriteOrderEntity.SpecialSaleSubmitOrderResBody result = (SpsSubmitWriteOrderEntity.SpecialSaleSubmitOrderResBody) error;
                Utilities.showToast(result.message, mContext);
            }
        }, this, true);
    }

    /**
     * Builds one price id and count pair per row, including rows with count 0.
     */
    private List<SpsSubmitWriteOrderEntity.OrderPriceEntity> getPrices() {
        List<SpsSubmitWriteOrderEntity.OrderPriceEntity> prices = new ArrayList<SpsSubmitWriteOrderEntity.OrderPriceEntity>();
        for (CalculationEntity calculation : calculationSum) {
            SpsSubmitWriteOrderEntity.OrderPriceEntity price = new SpsSubmitWriteOrderEntity.OrderPriceEntity();
            price.priceId = Integer.parseInt(calculation.priceIdTextView.getText().toString());
            price.personCount = Integer.parseInt(calculation.persionTextView.getText().toString());
            prices.add(price);
        }
        return prices;
    }

    /**
     * 获取保险信息
     */
    private void getInsurenceListData() {
        // Fetches the insurance options for this line; the result is stored for the insurance list
        // screen.
        InsuranceListEntity.InsuranceRequestBody request = new InsuranceListEntity.InsuranceRequestBody();
        request.lineid = line.lineId;
        QQTravelProxy.getInstance().getInsurenceList(request, new RequestCallback() {

            @Override
            public void onSuccess(Object resObj) {
                insuranceBody = (InsuranceListEntity.InsuranceResponseBody) resObj;
                InsuranceListEntity.Insurance insurance = new InsuranceListEntity.Insurance();
                int index = insuranceBody.insurances.size();
                insurance.id = "";
                insurance.detail = "我不需要保险";
                insurance.name = "我不需要保险";
                insurance.priceUpdate = "";
                // Each option gets a display price string before the "no insurance" entry is
                // added, so that entry keeps an empty one.
                for (InsuranceListEntity.Insurance insuranceUpdate : insuranceBody.insurances) {
                    insuranceUpdate.priceUpdate = "¥ " + insuranceUpdate.price + "元/份";
                }
                // "No insurance" is appended last with an empty id; initInsurance preselects that
                // last index.
                insuranceBody.insurances.add(index, insurance);
                // Marks insurance as loaded and reveals the form only if the red package list is
                // already in.
                if (insuranceBody != null) {
                    mGetData = true;
                    if (mGetData && mGetHongbaoData) {
                        rl_main.setVisibility(View.VISIBLE);
                        mNetRequestLayout.showOk();
                    }

                }
            }

            @Override
            public void onFailure(String errorMessage) {
                showError();
            }

            @Override
            public void onError(Object error) {
                showError();
            }
        });
    }

    /**
     * 获取红包信息
     */
    private void getRedpackageListData() {
        // The request uses the activity and period ids from the intent and the stored member id.
        String activityId = getIntent().getStringExtra("product_detail_activity_id");
        int periodsId = getIntent().getIntExtra("product_detail_activity_period_id", 0);
        String memberId = userPrefs.getGlobalString(UserPrefs.userMemberDecryId);
        String lineId = line.lineId;
        RedPackageOrderEntity.RedPackageSearchForOrderRequestBody request = new RedPackageOrderEntity.RedPackageSearchForOrderRequestBody();
        request.lineId = lineId;
        request.memberId = memberId;
        request.activityId = activityId;
        request.periodsId = periodsId;
        QQTravelProxy.getInstance().getHongbaoListOrderURL(request, new RequestCallback() {

            @Override
            public void onSuccess(Object resObj) {
                Log.e("订单红包列表", resObj.toString());
                redpackgeBody = (RedPackageOrderEntity.RedPackageSearchForOrderResponseBody) resObj;
                // An empty list still gets the "no red package" entry, so the page shows.
                if (redpackgeBody.orderRedPackages != null) {
                    int index = redpackgeBody.orderRedPackages.size();
                    RedPackageOrderEntity.OrderRedPackage orderRedPackagenouse = new RedPackageOrderEntity.OrderRedPackage();
                    orderRedPackagenouse.ruleId = 0;
                    orderRedPackagenouse.couponNo = "";
                    orderRedPackagenouse.activityName = "暂不使用红包";
                    orderRedPackagenouse.parValue = 0;
                    orderRedPackagenouse.smallAmount = 0;
                    orderRedPackagenouse.markId = "";
                    orderRedPackagenouse.batchNo = "";
                    orderRedPackagenouse.beginDate = "";
                    orderRedPackagenouse.endDate = "";
                    // The "no red package" entry has value 0, a threshold of 0 and a markId other
                    // than "12", so it passes the filter whenever the row subtotal is not
                    // negative.
                    redpackgeBody.orderRedPackages.add(index, orderRedPackagenouse);
                    if (redpackgeBody != null) {
                        mGetHongbaoData = true;
                        if (mGetData && mGetHongbaoData) {
                            rl_main.setVisibility(View.VISIBLE);
                            mNetRequestLayout.showOk();
                        }

                    }
                    // After loading, the best red package is picked automatically and the total is
                    // refreshed.
                    updateCouponMoney();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                showError_Honghao();
            }

            @Override
            public void onError(Object error) {
                showError_Honghao();
            }
        });
    }

    /**
     * 取两个日期间隔天数（begin 减 end），解析失败时返回 0
     */
    public int getDateDays(String begin, String end) {
        // For example, a begin date ten days after the end date gives 10. Integer division drops
        // partial days, and the sign is negative when begin comes first.
        try {
            Date beginDate = sdf.parse(begin);
            Date endDate = sdf.parse(end);
            return (int) ((beginDate.getTime() -
                    endDate.getTime()) / 1000 / 60 / 60 / 24);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 按当前金额自动选出面值最大的可用红包并刷新总价
     */
    private void updateCouponMoney() {
        // Subtotal of the rows only, without insurance, because red package thresholds are checked
        // against it.
        int totalFeeCalcuation = 0;
        for (CalculationEntity calculation : calculationSum) {
            totalFeeCalcuation = totalFeeCalcuation + (Integer.parseInt(calculation.persionTextView.getText().toString())) * (Integer.parseInt(calculation.priceTextView.getText().toString().replace("¥", "").replace("/人", "")));
        }
        List<RedPackageOrderEntity.OrderRedPackage> list = new ArrayList<RedPackageOrderEntity.OrderRedPackage>();
        for (int i = 0; i < redpackgeBody.orderRedPackages.size(); i++) {
            // A package qualifies when its smallAmount is at most the subtotal; presale packages
            // also need the travel date to be at least saleDays after today. For example, with
            // saleDays 7, a trip 10 days out qualifies and one 5 days out does not.
            if (totalFeeCalcuation >= redpackgeBody.orderRedPackages.get(i).smallAmount) {
                String markId = redpackgeBody.orderRedPackages.get(i).markId;
                Log.e("订单——红包类型", markId);
                if ("12".equals(markId)) { //预售红包
                    int betweenDays = getDateDays(selectedDate, nowDate);
                    Log.e("订单——团期与下单日期间隔天数", "" + betweenDays);
                    if (betweenDays >= saleDays) {
                        list.add(redpackgeBody.orderRedPackages.get(i));
                    }
                } else {
                    list.add(redpackgeBody.orderRedPackages.get(i));
                }
            }
        }
        // After the descending sort, index 0 holds the largest qualifying value; Collections.sort
        // is stable, so equal values keep list order.
        Collections.sort(list, new SortByParValue());
        // Reading index 0 relies on the "no red package" entry having passed the filter.
        ruleId = list.get(0).ruleId;
        selectedRedPackage = list.get(0).parValue;
        if (selectedRedPackage == 0) {
            tv_hongbaominus.setText("暂不使用红包");
        } else {
            tv_hongbaominus.setText("立减¥" + selectedRedPackage);
        }
        if (TextUtils.isEmpty(list.get(0).couponNo)) {
            couponNo = "";
        } else {
            couponNo = list.get(0).couponNo;
        }
        calculationTotalFee();
    }

    /* 按面值从大到小排序 */
    class SortByParValue implements Comparator {
        /**
         * Descending by parValue: comparing a 20 package with a 50 package returns 1, so the 50
         * package sorts first.
         */
        @Override
        public int compare(Object o1, Object o2) {
            RedPackageOrderEntity.OrderRedPackage s1 = (RedPackageOrderEntity.OrderRedPackage) o1;
            RedPackageOrderEntity.OrderRedPackage s2 = (RedPackageOrderEntity.OrderRedPackage) o2;
            return s2.parValue > s1.parValue ? 1
                    : (s2.parValue == s1.parValue ? 0 : -1);
        }
    }

    /**
     * An insurance failure shows the retry view and clears only the insurance flag, so the red
     * package flag survives a retry.
     */
    public void showError() {
        mNetRequestLayout.showNoNet("页面加载失败，请重试！");
        rl_main.setVisibility(View.GONE);
        mGetData = false;
    }

    /**
     * The red package counterpart of showError; it clears only mGetHongbaoData.
     */
    public void showError_Honghao() {
        mNetRequestLayout.showNoNet("页面加载失败，请重试！");
        rl_main.setVisibility(View.GONE);
        mGetHongbaoData = false;
    }

    /**
     * Turns the line's calendar into the picker's date list: entries with empty stock are skipped,
     * and so are entries with stock 0 and isAutoClose 1.
     */
    public void setCalenderArray(ProductDetailEntity.ProductDetailResponseBody line) {
        List<ProductDetailEntity.SalePriceCalendar> priceList = new ArrayList<ProductDetailEntity.SalePriceCalendar>();
        for (int i = 0; i < line.calendar.size(); i++) {
            if (!line.calendar.get(i).travel_stock.trim().isEmpty() && (Integer.parseInt(line.calendar.get(i).travel_stock) != 0 || line.calendar.get(i).isAutoClose != 1)) {
                // Dates with non-negative stock are offered as open dates.
                if (Integer.parseInt(line.calendar.get(i).travel_stock.trim()) >= 0) {
                    ProductDetailEntity.SalePriceCalendar salePriceCalendar = new ProductDetailEntity.SalePriceCalendar();
                    salePriceCalendar.priceDate = line.calendar.get(i).travel_date;
                    salePriceCalendar.isAutoClose = false;
                    priceList.add(salePriceCalendar);
                }
                // From search, stock of -1 or -2 still lists the date, marked as auto-closed.
                if (isFromSearch && (Integer.parseInt(line.calendar.get(i).travel_stock) == -1 || Integer.parseInt(line.calendar.get(i).travel_stock) == -2)) {
                    ProductDetailEntity.SalePriceCalendar salePriceCalendar = new ProductDetailEntity.SalePriceCalendar();
                    salePriceCalendar.priceDate = line.calendar.get(i).travel_date;
                    salePriceCalendar.isAutoClose = true;
                    priceList.add(salePriceCalendar);
                }
            }
        }
        /*将对象存入价格历中*/
        if (priceList.size() > 0) {
            // price_cals is created only when at least one date qualified, and it is filled with
            // copies of the collected entries.
            price_cals = new ArrayList<ProductDetailEntity.SalePriceCalendar>();
            for (int i = 0; i < priceList.size(); i++) {
                ProductDetailEntity.SalePriceCalendar sc = new ProductDetailEntity.SalePriceCalendar();
                sc.priceDate = priceList.get(i).priceDate;
                sc.isAutoClose = priceList.get(i).isAutoClose;
                price_cals.add(sc);
            }
        }
    }


    /**
     * Groups the four TextViews of one price row; the views themselves hold the state that totals
     * and the order read.
     */
    class CalculationEntity {
        public TextView persionTextView;
        public TextView priceTextView;
        public TextView priceNameTextView;
        public TextView priceIdTextView;
    }

    public void initInsurance() {
        // With nothing picked yet, the last entry, "no insurance", is preselected. insuranceBody must
        // already be loaded.
        if (selectedInsurancePosition < 0) {
            // A nonnegative index is the position the insurance screen returned earlier.
            selectedInsurancePosition = insuranceBody.insurances.size() - 1;
        }
        // The result comes back to onActivityResult under request code 1025.
        Intent intent = new Intent(this, InsuranceListActivity.class);
        intent.putExtra("order_write_insurance", insuranceBody);
        intent.putExtra("order_selected_insuranceId", selectedInsurancePosition);
        startActivityForResult(intent, 1025);

    }

    /**
     * Passes the row subtotal, without insurance, so the list screen can check thresholds, along
     * with the current pick, the travel date and saleDays as a string; the result returns under
     * 1026.
     */
    private void showHongbao() {
        int totalFeeCalcuation = 0;
        for (CalculationEntity calculation : calculationSum) {
            totalFeeCalcuation = totalFeeCalcuation + (Integer.parseInt(calculation.persionTextView.getText().toString())) * (Integer.parseInt(calculation.priceTextView.getText().toString().replace("¥", "").replace("/人", "")));
        }
        Intent intent = new Intent(this, RedPackageListActivity.class);
        intent.putExtra("order_write_total", totalFeeCalcuation);
        intent.putExtra("order_write_hongbao", redpackgeBody);
        intent.putExtra("order_selected_hongbaoId", selectedRedPackagePosition);
        intent.putExtra("product_orderdate", selectedDate);
        intent.putExtra("product_redpackagedate", "" + saleDays);
        startActivityForResult(intent, 1026);

    }

    @Override
    public void onResume() {
        super.onResume();
        // StatService page timing is started here and ended in onPause, so the two calls stay
        // paired.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
