/*
 * Shows the signed-in user's orders in a two-page ViewPager: page 0 holds special-sale orders and
 * page 1 holds booking orders. Each page has its own XListView, backing list, adapter, status
 * layout, page counters and loading flag. onCreate builds the lists and adapters first, then the
 * views that bind them, and then run() requests page 1 of both kinds. Every successful response
 * goes through refreshOrderData, which replaces or appends rows and sets the paging and pull
 * states. Tapping a row opens MyOrderDetail and remembers that order, so onResume can refetch its
 * detail and copy its isSuccess back into the list.
 */
package com.qq.travel.client.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.normenex.R;
import com.qq.travel.base.entity.OrderListEntity;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.center.UserPrefs;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.NetRequestLayout;
import com.qq.travel.client.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class UserOrderListActivity extends QQBaseActivity{

    private ViewPager mViewpage;
    /**
     * Holds the two page views in tab order, special-sale layout at index 0 and booking layout at
     * index 1, matching the indexes given to MyNavOnClickListener and the cases of onPageSelected.
     */
    private List<View> listviews; // Tab页面列表
    private LayoutInflater inflater; // 视图容器
    private View specialSellLayout = null;
    private View bookLayout = null;
    /**
     * Set while a booking-order request is in flight; refresh and load-more start no second
     * request until a response, failure or error clears it.
     */
    private boolean bookLoading = false;
    /**
     * Same in-flight guard for the special-sale list.
     */
    private boolean specialLoading = false;
    private XListView specialListview;
    private XListView bookListview;
    private TextView specialTv;
    private TextView bookTv;
    private OrderPagerAdapter mPagerAdapter;
    private UserPrefs mUserPrefs;
    private ArrayList<OrderListEntity.SpecialOrder> mSpecialSellList;
    private OrderAdapter mSpecialSellAdapter;
    private ArrayList<OrderListEntity.SpecialOrder> mBookList;
    private OrderAdapter mBookAdapter;
    /**
     * Rows per request for special-sale orders; booking requests send the literal "10", and
     * refreshOrderData compares against 10 for both lists.
     */
    private int mPageSize = 10;
    /**
     * Page count from the last special-sale response; load-more keeps fetching only while
     * mSpecialCurPage does not exceed it.
     */
    private int mSpecialTotalPage = 1;
    /**
     * Next page to request, 1-based. refreshOrderData sets it to the server's current page plus
     * one, so it is 3 after the server returns page 2. onRefresh puts it back to 1 so that the
     * next response replaces the list.
     */
    private int mSpecialCurPage = 1;
    /**
     * Booking-list counterparts of the two special-sale counters.
     */
    private int mBookTotalPage = 1;
    private int mBookCurPage = 1;
    private NetRequestLayout mSpecialSellNetRequestLayout;
    private NetRequestLayout mBookSellNetRequestLayout;
    private long specialrefreshTime;
    private long bookrefreshTime;
    /**
     * Class id and order id of the row last opened, saved together with mDetailPos by the item
     * click handlers for requestOrderDetail.
     */
    private String mDetailClassId;
    private String mDetailOrderId;
    /**
     * Index the opened order had in the list matching mDetailClassId, or -1 when no order has been
     * opened.
     */
    private int mDetailPos = -1;
    /**
     * Index of the tab last chosen by tapping a title, written by MyNavOnClickListener.onClick.
     */
    private int flag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_order);
        initActionBar();
        // initData must run before initView, which hands both adapters to their list views, and
        // run() needs the status layouts that initView creates.
        initData();
        initView();
        run();
    }

    public void initActionBar(){
        setActionBarTitle(getResources().getString(R.string.user_center_myorder));
    }
    public void initData(){
        mSpecialSellList = new ArrayList<OrderListEntity.SpecialOrder>();
        mSpecialSellAdapter = new OrderAdapter(this , mSpecialSellList);
        mBookList = new ArrayList<OrderListEntity.SpecialOrder>();
        mBookAdapter = new OrderAdapter(this , mBookList);
        mUserPrefs = UserPrefs.getPrefs(this);
    }

    /**
     * Stops the pull-refresh and load-more indicators of the special-sale list; called from each
     * failure path, from the no-more branch and at the end of refreshOrderData.
     */
    private void specialonLoad() {
        specialListview.stopRefresh();
        specialListview.stopLoadMore();
    }

    /**
     * Same for the booking list.
     */
    private void bookonLoad() {
        bookListview.stopRefresh();
        bookListview.stopLoadMore();
    }
    public void initView(){
        mViewpage = (ViewPager) findViewById(R.id.user_order_page);
        listviews = new ArrayList<View>();
        inflater = getLayoutInflater();
        specialSellLayout = inflater.inflate(R.layout.user_order_special_sell_order_layout,null);
        bookLayout = inflater.inflate(R.layout.user_order_book_order_layout,null);

        // 特卖订单网络视图
        View view = specialSellLayout.findViewById(R.id.user_order_special_sell_net_view);
        // Retrying from the status view shows the spinner again and re-requests the page held in
        // the current page counter.
        mSpecialSellNetRequestLayout = new NetRequestLayout(view, new NetRequestLayout.NetRetryI() {
            @Override
            public void retry() {
                mSpecialSellNetRequestLayout.showLoading();
                requestGetSpecialOrder();
            }
        });

        // 精选订单网络视图
        View book_view = bookLayout.findViewById(R.id.user_order_book_sell_net_view);
        mBookSellNetRequestLayout = new NetRequestLayout(book_view, new NetRequestLayout.NetRetryI() {
            @Override
            public void retry() {
                mBookSellNetRequestLayout.showLoading();
                requestGetBookOrder();
            }
        });
        //精选列表界面
        bookListview = (XListView) bookLayout.findViewById(R.id.user_order_book_sell_order_lv) ;
        // Position 0 is never an order: rows are read at position - 1, so tapping position 3 opens
        // mBookList.get(2). The order is passed whole under travel_to_detail, and the ids and
        // index saved afterwards are what onResume uses to refresh it.
        bookListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(UserOrderListActivity.this, MyOrderDetail.class);
                intent.putExtra("travel_to_detail", mBookList.get(position - 1));
                intent.putExtra("classid", mBookList.get(position -1).classify_id);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                mDetailClassId = mBookList.get(position
                        - 1).classify_id;
                mDetailOrderId = mBookList.get(position
                        - 1).id;
                mDetailPos = position - 1;
            }
        });
        // Pulling stays off until the first response arrives and the request callbacks turn it on.
        bookListview.setPullLoadEnable(false);
        bookListview.setPullRefreshEnable(false);
        bookListview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                bookListview.setPullLoadEnable(true);
                // A refresh restarts at page 1 only when no booking request is already running; an
                // overlapping pull starts nothing and leaves the indicator to be stopped by the
                // running request's callback.
                if (!bookLoading) {
                    mBookCurPage = 1;
                    bookLoading = true;
                    requestGetBookOrder();
                }
            }

            @Override
            public void onLoadMore() {
                // 加载更多
                if (mBookCurPage <= mBookTotalPage) {
                    // More pages remain while the next page number does not exceed the reported
                    // count. With page_count 3, pages 2 and 3 are fetched; once mBookCurPage
                    // becomes 4, the else branch turns load-more off and shows the no-more toast.
                    if (!bookLoading) {
                        bookLoading = true;
                        requestGetBookOrder();
                    }
                } else {
                    bookListview.setPullLoadEnable(false);
                    Toast.makeText(UserOrderListActivity.this,"无更多订单",Toast.LENGTH_SHORT).show();
                    bookonLoad();
                }
            }
        });
        bookListview.setAdapter(mBookAdapter);


        specialListview = (XListView) specialSellLayout.findViewById(R.id.user_order_special_sell_order_lv) ;
        // Same offset by one as the booking list, reading from mSpecialSellList.
        specialListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(UserOrderListActivity.this, MyOrderDetail.class);
                intent.putExtra("travel_to_detail", mSpecialSellList.get(position - 1));
                intent.putExtra("classid", mSpecialSellList.get(position - 1).classify_id);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                mDetailClassId = mSpecialSellList.get(position
                        - 1).classify_id;
                mDetailOrderId = mSpecialSellList.get(position
                        - 1).id;
                mDetailPos = position - 1;
            }
        });
        specialListview.setPullLoadEnable(false);
        specialListview.setPullRefreshEnable(false);
        specialListview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                specialListview.setPullLoadEnable(true);
                // Same refresh and load-more rules as the booking list, driven by the special-sale
                // counters and flag.
                if (!specialLoading) {
                    mSpecialCurPage = 1;
                    specialLoading = true;
                    requestGetSpecialOrder();
                }
            }

            @Override
            public void onLoadMore() {
                // 加载更多
                if (mSpecialCurPage <= mSpecialTotalPage) {
                    if (!specialLoading) {
                        specialLoading = true;
                        requestGetSpecialOrder();
                    }
                } else {
                    specialListview.setPullLoadEnable(false);
                    Toast.makeText(UserOrderListActivity.this,"无更多订单",Toast.LENGTH_SHORT).show();
                    specialonLoad();
                }
            }
        });
        specialListview.setAdapter(mSpecialSellAdapter);

        // The add order fixes each list's page index: special-sale is page 0 and booking is page
        // 1.
        listviews.add(specialSellLayout);
        listviews.add(bookLayout);

        specialTv = (TextView) findViewById(R.id.user_order_special_sell_tv);
        bookTv = (TextView) findViewById(R.id.user_order_book_tv);
        // Title 0 brings up the special-sale page and title 1 the booking page.
        specialTv.setOnClickListener(new MyNavOnClickListener(0));
        bookTv.setOnClickListener(new MyNavOnClickListener(1));

        mPagerAdapter = new OrderPagerAdapter(listviews);
        mViewpage.setAdapter(mPagerAdapter);

        mViewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            public void onPageScrollStateChanged(int state) {

            }
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Logs a page-change event and swaps the colors, so only the shown tab's title
                // uses the selected color.
                switch (position) {
                    case 0:
                            StatService.onEvent(UserOrderListActivity.this, "special_order_pagechange", "pass", 1);

                            specialTv.setBackgroundColor(getResources().getColor(R.color.order_selected_color));
                            bookTv.setBackgroundColor(getResources().getColor(R.color.order_unselected_color));
                        break;
                    case 1:
                            StatService.onEvent(UserOrderListActivity.this, "booking_order_pagechange", "pass", 1);

                            bookTv.setBackgroundColor(getResources().getColor(R.color.order_selected_color));
                            specialTv.setBackgroundColor(getResources().getColor(R.color.order_unselected_color));
                        break;
                    default:
                        break;
                }
            }
        });

        // ViewPager does not call onPageSelected for the first page it shows, so the initial
        // highlight for page 0 is set here.
        specialTv.setBackgroundColor(getResources().getColor(R.color.order_selected_color));
        bookTv.setBackgroundColor(getResources().getColor(R.color.order_unselected_color));
    }

    private void run() {
        // Both lists load at once, each behind its own spinner; both page counters still hold 1,
        // so the first responses replace the empty lists.
        mSpecialSellNetRequestLayout.showLoading();
        mBookSellNetRequestLayout.showLoading();
        requestGetSpecialOrder();
        requestGetBookOrder();
    }

    /**
     * 请求特卖订单
     */
    private void requestGetSpecialOrder() {
        final OrderListEntity.OrderListRequestBody bodySpecial = new OrderListEntity.OrderListRequestBody();
        // Asks for special-sale orders of every pay status for the saved member id, at page
        // mSpecialCurPage with mPageSize rows, with the numbers sent as strings.
        bodySpecial.classid = OrderListEntity.SpecialOrder;
        bodySpecial.payStatus = OrderListEntity.ORDER_TYPE_ALL;
        bodySpecial.userid = mUserPrefs.getGlobalString( UserPrefs.UserMemberId);
        bodySpecial.current = ""+mSpecialCurPage;
        bodySpecial.page_size = ""+mPageSize;
        QQTravelProxy.getInstance().requestGetOrderList(bodySpecial, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                OrderListEntity.OrderListResponseBody body = (OrderListEntity.OrderListResponseBody)obj;
                // The loading flag is cleared and pulling turned on before refreshOrderData, which
                // changes nothing further when the response list is null.
                specialLoading = false;
                specialListview.setPullLoadEnable(true);
                specialListview.setPullRefreshEnable(true);
                refreshOrderData(0,body);
            }

            @Override
            public void onFailure(String error) {
                // Failure and error differ only in the message: slow network for onFailure, no
                // network for onError. Both keep pull-to-refresh and turn load-more off, so the
                // next request the user can start is a refresh from page 1.
                showSpecialSellError(getResources().getString(R.string.net_slow));
                specialLoading = false;
                specialListview.setPullRefreshEnable(true);
                specialListview.setPullLoadEnable(false);
                specialonLoad();
            }

            @Override
            public void onError(Object obj) {
                showSpecialSellError(getResources().getString(R.string.not_net));
                specialLoading = false;
                specialListview.setPullRefreshEnable(true);
                specialListview.setPullLoadEnable(false);
                specialonLoad();
            }
        });
    }

    /**
     * When rows are already shown, the error is only a toast and the list stays visible; when
     * there are no rows, the status layout takes over and shows the message.
     */
    private void showSpecialSellError(String msg){
        if (mSpecialSellList.size() > 0) {
            Utilities.showCustomToast(msg, this);
            mSpecialSellNetRequestLayout.showOk();
        } else {
            mSpecialSellNetRequestLayout.showNoNet(msg);
        }
    }

    /**
     * 请求精选订单
     */
    private void requestGetBookOrder() {
        // Same request as the special-sale one but for booking orders, with the page size sent as
        // the literal "10".
        final OrderListEntity.OrderListRequestBody bodyBook = new OrderListEntity.OrderListRequestBody();
        bodyBook.classid = OrderListEntity.JINGXUNAOrder;
        bodyBook.payStatus = OrderListEntity.ORDER_TYPE_ALL;
        bodyBook.userid = mUserPrefs.getGlobalString(UserPrefs.UserMemberId);
        bodyBook.current = "" + mBookCurPage;
        bodyBook.page_size = "10";
        QQTravelProxy.getInstance().requestGetOrderList(bodyBook, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                OrderListEntity.OrderListResponseBody body = (OrderListEntity.OrderListResponseBody)obj;
                bookLoading = false;
                bookListview.setPullLoadEnable(true);
                bookListview.setPullRefreshEnable(true);
                refreshOrderData(1,body);
            }

            @Override
            public void onFailure(String error) {
                // Same failure and error handling as the special-sale request, applied to the
                // booking views.
                showBookError(getResources().getString(R.string.net_slow));
                bookLoading = false;
                bookListview.setPullRefreshEnable(true);
                bookListview.setPullLoadEnable(false);
                bookonLoad();
            }

            @Override
            public void onError(Object obj) {
                showBookError(getResources().getString(R.string.not_net));
                bookLoading = false;
                bookListview.setPullRefreshEnable(true);
                bookListview.setPullLoadEnable(false);
                bookonLoad();
            }
        });
    }

    /**
     * Same choice as showSpecialSellError, made for the booking list.
     */
    private void showBookError(String msg){
        if(mBookList.size() > 0 ){
            Utilities.showCustomToast(msg,this);
            mBookSellNetRequestLayout.showOk();
        }else{
            mBookSellNetRequestLayout.showNoNet(msg);
        }
    }

    /**
     * flag selects the list, 0 for special-sale and any other value for booking, and it hides the
     * field of the same name. Only a non-null response list leads to any update.
     */
    private void refreshOrderData(int flag,OrderListEntity.OrderListResponseBody data) {
        if (data.list != null) {
            if (flag == 0) {
                specialrefreshTime = System.currentTimeMillis();
                specialListview.setRefreshTime(Utilities.getCurrentTime(specialrefreshTime));
                // Page 1 replaces the list, as after a refresh, and later pages append. The
                // counters then follow the server: a response with current 2 and page_count 5
                // leaves mSpecialCurPage at 3 and mSpecialTotalPage at 5.
                if (mSpecialCurPage == 1) {
                    mSpecialSellList.clear();
                    mSpecialSellList.addAll(data.list);
                } else {
                    mSpecialSellList.addAll(data.list);
                }
                mSpecialCurPage = data.page.current + 1;
                mSpecialTotalPage = data.page.page_count;
                mSpecialSellAdapter.notifyDataSetChanged();

                // A page with fewer than 10 rows turns load-more off, but the total-size check
                // below runs after it and wins. With 14 rows shown after a 4-row page, load-more
                // ends enabled, and the page check in onLoadMore decides whether anything more is
                // fetched.
                if (data.list.size() < 10) {
                    specialListview.setPullLoadEnable(false);
                }

                if (mSpecialSellList.size() >= 10) {
                    specialListview.setPullLoadEnable(true);
                    specialListview.setPullRefreshEnable(true);
                } else {
                    // With fewer than 10 rows in total, the footer is removed and only refresh
                    // stays on.
                    specialListview.delFootView();
                    specialListview.setPullLoadEnable(false);
                    specialListview.setPullRefreshEnable(true);
                }

                // An empty list also drops the header and shows the no-orders message in the
                // status layout.
                if (mSpecialSellList.size() == 0) {
                    specialListview.delHeaderView();
                    mSpecialSellNetRequestLayout.showOrderNoData("暂无特卖订单");
                } else {
                    mSpecialSellNetRequestLayout.showOk();
                }
                // Indicators stop only after the rows, counters and pull states are updated.
                specialonLoad();

            }else {//精选
                // The booking branch mirrors the special-sale one, using the booking list,
                // counters and views.
                bookrefreshTime = System.currentTimeMillis();
                bookListview.setRefreshTime(Utilities.getCurrentTime(bookrefreshTime));
                if ( mBookCurPage == 1) {
                    mBookList.clear();
                    mBookList.addAll(data.list);
                }else {
                    mBookList.addAll(data.list);
                }
                mBookCurPage = data.page.current+ 1;
                mBookTotalPage = data.page.page_count;
                mBookAdapter.notifyDataSetChanged();
                if(data.list.size() <10){
                    bookListview.setPullLoadEnable(false);
                }

                if (mBookList.size() >= 10) {
                    bookListview.setPullLoadEnable(true);
                    bookListview.setPullRefreshEnable(true);
                } else {
                    bookListview.delFootView();
                    bookListview.setPullLoadEnable(false);
                    bookListview.setPullRefreshEnable(true);
                }

                if(mBookList.size() == 0){
                    bookListview.delHeaderView();
                    mBookSellNetRequestLayout.showOrderNoData("暂无精选订单");
                }else {
                    mBookSellNetRequestLayout.showOk();
                }
                bookonLoad();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, when mDetailPos is still
        // -1 and nothing is requested.
        requestOrderDetail();
    }
    private void requestOrderDetail() {
        // mDetailPos is never reset, so once a row has been opened, each later resume refetches
        // that order's detail.
        if (mDetailPos >=0 ) {
            // 刷新刚查看过的订单状态
            OrderDetailEntity.OrderDetailReqBody  rb = new OrderDetailEntity.OrderDetailReqBody();
            rb.userid = UserPrefs.getPrefs(this).getGlobalString(
                    UserPrefs.UserMemberId);
            rb.classid = mDetailClassId;
            rb.orderid = mDetailOrderId;

            QQTravelProxy.getInstance().getOrderDetail(rb, new RequestCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            OrderDetailEntity.OrderDetailResBody deatilobj = (OrderDetailEntity.OrderDetailResBody)obj;
                            OrderDetailEntity.OrderDetail detail = deatilobj.order;
                            // The stored class id decides which list holds the order, found by its
                            // id, as a refresh may have moved or dropped it. Only isSuccess is
                            // copied back from the detail response.
                            if (mDetailClassId
                                    .equals(OrderListEntity.SpecialOrder)) {
                                for (OrderListEntity.SpecialOrder order : mSpecialSellList) {
                                    if (mDetailOrderId.equals(order.id)) {
                                        order.isSuccess = detail.isSuccess;
                                    }
                                }
                                mSpecialSellAdapter.notifyDataSetChanged();
                            } else if (mDetailClassId
                                    .equals(OrderListEntity.JINGXUNAOrder)) {
                                for (OrderListEntity.SpecialOrder order : mBookList) {
                                    if (mDetailOrderId.equals(order.id)) {
                                        order.isSuccess = detail.isSuccess;
                                    }
                                }
                                mBookAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(String error) {

                            // A failed detail refresh only shows a toast; the list keeps the
                            // status it already had.
                            Utilities.showCustomToast(
                                    getResources().getString(R.string.net_slow),
                                    UserOrderListActivity.this);
                        }

                        @Override
                        public void onError(Object obj) {

                            Utilities.showCustomToast(
                                    getResources().getString(R.string.not_net),
                                    UserOrderListActivity.this);
                        }
                    }, null, true);
        }
    }
    /**
     * Tab title listener bound to a fixed page index; its statistics event is sent once, when the
     * listener is built in initView, not on each click.
     */
    public class MyNavOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyNavOnClickListener(int tab) {

            if (tab == 0) {
                StatService.onEvent(UserOrderListActivity.this, "special_order_click", "pass", 1);
            }

            if (tab == 1) {
                StatService.onEvent(UserOrderListActivity.this, "booking_order_click", "pass", 1);
            }

            index = tab;
        }

        @Override
        public void onClick(View v) {
            // When this changes the page, onPageSelected then updates the title highlight.
            mViewpage.setCurrentItem(index);
            flag = index;
        }
    }

}
