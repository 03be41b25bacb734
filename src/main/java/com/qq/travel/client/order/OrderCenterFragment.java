/*
 * Shows the signed-in user's order list inside the main activity's content area. onCreateView
 * inflates the layout and takes the host activity if none was passed in. initData then checks the
 * login flag and either requests the order list or switches to login, and initView wires up the
 * title bar, the list and the NetRequestLayout. The request callback either fills the list or puts
 * NetRequestLayout into a no-data or no-network state. The noOrders flag it leaves decides whether
 * the retry button returns home or requests again, and tapping a row opens that order's detail
 * screen.
 */
package com.qq.travel.client.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.travel.base.entity.OrderListEntity;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.adapater.OrderListAdapater;
import com.qq.travel.client.base.QQBaseFragment;
import com.qq.travel.client.center.UserPrefs;
import com.qq.travel.client.homepage.fragment.MenuFragment;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.NetRequestLayout;

import java.util.List;

/*
 * 主页面侧滑菜单条目被点击时，填充在主页面的碎片
 * 订单中心碎片类
 */
@SuppressLint("ValidFragment")
public class OrderCenterFragment extends QQBaseFragment {
    private NetRequestLayout mNetRequestLayout;//负责显示加载中、无数据、无网络等请求状态的布局
    private ListView order_center_lv;//订单列表控件
    private int mPageSize = 10;//分页大小
    private int mBookCurPage = 1;//当前页码
    private OrderListAdapater orderListAdapater;//订单列表的适配器
    private UserPrefs mUserPrefs;//用户本地偏好
    private List<OrderListEntity.SpecialOrder> orders;  //请求得到的订单列表
    /**
     * True means the last successful response held no orders. In that case retry() goes to the
     * home page instead of requesting again.
     */
    private boolean noOrders = false;
    /**
     * The one-argument constructor sets this; a fragment the system rebuilds through the
     * no-argument constructor takes its host activity in onCreateView.
     */
    private QQtravelMainActivity mActivity;
    private UserPrefs userPrefs;

    //无参构造器
    public OrderCenterFragment() {
    }

    //传入QQtravelMainActivity对象的有参构造器
    public OrderCenterFragment(QQtravelMainActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 加载订单中心布局，请求订单数据并初始化控件
     *
     * @param inflater
     * @param container           碎片视图的父容器
     * @param savedInstanceState
     * @return 订单中心的碎片视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself;
        // container only supplies layout parameters.
        View fragView = inflater.inflate(R.layout.fragment_order_center, container, false);
        // Null when the system rebuilt the fragment through the no-argument constructor;
        // getActivity() is the attached host at this point, and the cast expects it to be a
        // QQtravelMainActivity.
        if (mActivity == null) {
            mActivity = (QQtravelMainActivity) getActivity();
        }

        initData();
        initView(fragView);

        return fragView;
    }


    /**
     * 为全部订单界面请求下单数据,无参方法
     */
    public void initData() {
        //偏好 参数指针
        userPrefs = UserPrefs.getPrefs(getActivity());
        //用户基本偏好设置的对象
        mUserPrefs = UserPrefs.getPrefs(getActivity());
        //若用户已登录
        if (mUserPrefs.getGlobalBoolean(UserPrefs.UserLogin)) {
            requestGetBookOrder();//获取订单请求,无参方法
        } else {//未登录则切换到登录界面
            Utilities.switchToLogin(getActivity());
        }
    }


    /**
     * 用来请求全部订单的方法,无参
     */
    private void requestGetBookOrder() {
        //new一个OrderListRequestBody对象，bodyBook
        OrderListEntity.OrderListRequestBody bodyBook = new OrderListEntity.OrderListRequestBody();
        //将用户会员ID写入请求体
        bodyBook.memberId = mUserPrefs.getGlobalString(UserPrefs.userMemberDecryId);
        // Only the member id stored under userMemberDecryId goes into the request body. The
        // callback handles three outcomes: a response body, an error object or a failure string.
        QQTravelProxy.getInstance().requestGetOrderList(bodyBook, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {//请求成功时的回调方法
                //订单列表响应体
                OrderListEntity.OrderListResponseBody body = (OrderListEntity.OrderListResponseBody) obj;
                //响应体中的订单列表
                orders = body.orderInfos;
                // A null list and an empty list are handled alike. orders is replaced before this
                // check, so after an empty reply a later error finds no earlier orders, and
                // showError shows the no-network view instead of a toast.
                if (orders == null || orders.size() == 0) {//若订单数为0
                    //显示无数据内容提醒界面
                    mNetRequestLayout.showNoDataWithImageResource("客官您还没有下过单呢，快去选购吧！", R.drawable.midsummer_no_order);
                    noOrders = true;//重试按钮此时跳转到首页
                    return;
                }
                //实例化OrderListAdapater适配器对象，传入订单集合、加载器、主activity和用户偏好
                orderListAdapater = new OrderListAdapater(body.orderInfos, mLayoutInflater, mActivity, mUserPrefs);
                //设置适配器
                order_center_lv.setAdapter(orderListAdapater);
                //显示加载正常的界面
                mNetRequestLayout.showOk();
            }

            // Both error paths go through showError. When an earlier success left orders on
            // screen, the message shows as a toast and the list stays. Otherwise, for example when
            // the first load fails, the no-network view shows the message with its retry button.
            @Override
            public void onError(Object obj) {//请求出错时的回调方法
                // 提示：未获取订单信息
                showError(mActivity.getResources().getString(R.string.getorderinfoerror));
                // Clearing the flag matters after an earlier empty reply has set it; otherwise
                // retry would still go to the home page.
                noOrders = false;//重试按钮此时重新请求
            }

            @Override
            public void onFailure(String error) {//请求失败时的回调方法
                // 提示：服务请求失败
                showError(mActivity.getResources().getString(R.string.servererror));
                noOrders = false;//重试按钮此时重新请求
            }
        });

    }

    /**
     * 显示请求失败的界面
     *
     * @param msg 请求失败的提醒文字
     */
    private void showError(String msg) {
        //若已有订单数据
        if (orders != null && orders.size() > 0) {
            //显示自定义吐司
            Utilities.showCustomToast(msg, mActivity);
            //显示网络请求正常的界面
            mNetRequestLayout.showOk();
        } else {
            //显示无网络的界面
            mNetRequestLayout.showNoNet(msg);
        }
    }

    /**
     * 初始化标题栏、订单列表和请求状态布局
     *
     * @param fragView this碎片视图对象
     */
    public void initView(View fragView) {
        //订单碎片视图中的标题栏布局
        View barView = fragView.findViewById(R.id.id_action_bar);
        //标题栏中的id_title_tv文本框控件被引入初始化
        TextView titleTextView = (TextView) barView.findViewById(R.id.id_title_tv);
        //对标题栏中的id_title_tv文本框控件设置自定义xml里的标题文字
        titleTextView.setText(mActivity.getResources().getString(R.string.orderCenter));

        //对标题栏左侧按钮控件设置自定义xml里的图标
        ImageView goBackImageView = (ImageView) barView.findViewById(R.id.id_left_btn);
        // The left button shows the menu icon rather than a back arrow, since this fragment is
        // opened from the side menu.
        goBackImageView.setImageResource(R.drawable.menu_icon);
        //点击左侧按钮切换侧滑菜单
        goBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.toggle();
            }
        });

        //初始化订单列表控件
        order_center_lv = (ListView) fragView.findViewById(R.id.order_center_lv);
        //设置点击某条目时监听事件
        order_center_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //跳转到订单详情页面的意图对象
                Intent intent = new Intent(mActivity, MyOrderDetail.class);
                //被点击的订单对象
                OrderListEntity.SpecialOrder order = orders.get(position);
                // The flag is written onto the order object held in orders, so it stays set for
                // later taps and travels with the order in the intent extra. Other flags leave
                // isCanPay at the value from the response.
                if (order.orderFlag.equals("N") || order.orderFlag.equals("L")) {//订单标志为N或L时标记为可支付
                    order.isCanPay = 1;
                }
                //以"travel_to_detail"为键将订单对象放入意图
                intent.putExtra("travel_to_detail", order);
                //启动订单详情页面
                mActivity.startActivity(intent);
            }
        });

        //请求状态视图
        View view = fragView.findViewById(R.id.view_id_no_net);
        //创建请求状态布局，并设置重试时的回调
        mNetRequestLayout = new NetRequestLayout(view, new NetRequestLayout.NetRetryI() {
            @Override
            public void retry() {
                // noOrders is true only after a successful reply with no orders, and then retry
                // switches both the content and the side menu to home. After an error or failure
                // it is false, so retry shows loading and requests again.
                if (noOrders) {//无订单时跳转到首页
                    //主activity切换到首页内容
                    mActivity.switchContent(MenuFragment.MenuState.HOME);
                    //主activity设置菜单为首页状态
                    mActivity.setMenu(MenuFragment.MenuState.HOME);
                } else {
                    //当前的网络布局显示加载中界面
                    mNetRequestLayout.showLoading();
                    //重新请求获取数据
                    requestGetBookOrder();
                }
            }
        });
    }

}
