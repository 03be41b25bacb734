/*
 * Shows the member's coupons (red packages) for one status at a time, loaded page by page through
 * QQTravelProxy into a pull-to-refresh XListView. onCreateView reads the member id from UserPrefs,
 * builds the views and requests page 1, and onResume resets and reloads again when the user is
 * logged in. Tab clicks change status, rebuild the adapter over the same listCoupon and reload.
 * Pull-refresh and load-more move curPage and call qqTravelHongbao, whose callbacks pass data to
 * refreshData. listCoupon, curPage, totalPage, status and isRef are shared by every request and
 * callback, and NetRequestLayout switches between loading, error, empty and content views.
 */
package com.qq.travel.client.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qq.travel.base.entity.MemberCouponInfoEntity;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.WebViewActivity;
import com.qq.travel.client.adapater.RedpackageAdapter;
import com.qq.travel.client.base.QQBaseFragment;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.NetRequestLayout;
import com.qq.travel.client.widget.dialog.RedpackageDialog;
import com.qq.travel.client.widget.dialog.ShowInfoDialogListener;
import com.qq.travel.client.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class RedPackageFragment extends QQBaseFragment implements XListView.IXListViewListener {
    private NetRequestLayout mNetRequestLayout;
    private View loadingView;

    private LinearLayout layout_empty;
    private TextView tv_empty_type;
    private ImageView iv_getredpackage;

    private TextView footTextView;
    /**
     * Starts at 1, so load-more before any response does not advance. It is updated from the
     * response's pageCount only when the response carries a coupon list.
     */
    private int totalPage = 1;
    /**
     * One-based page index sent with each request. Page 1 replaces listCoupon and any later page
     * appends to it.
     */
    private int curPage = 1;
    private long refreshTime;
    /**
     * Guards onRefresh against sending a second refresh while one is in flight. It is set in
     * onRefresh and cleared by every callback of qqTravelHongbao.
     */
    private boolean isRef = false;
    private String memberId;
    private XListView listview;
    private RedpackageAdapter mAdapter;
    /**
     * One list instance shared with every adapter built here. It is only cleared and refilled,
     * never replaced, so each adapter sees new rows after notifyDataSetChanged.
     */
    private List<MemberCouponInfoEntity.MemberCouponInfo> listCoupon = new ArrayList<MemberCouponInfoEntity.MemberCouponInfo>();

    private LinearLayout typeLayout;
    private TextView tv_nouse;
    private TextView tv_haveuse;
    private TextView tv_overdate;
    /**
     * The three flags are read only by setTitleStyle, which checks them in the order nouse,
     * haveuse, then falls back to overdate. With the initial values the unused tab wins.
     */
    private boolean isNouseSelected = true;
    private boolean isHaveuseSelected = false;
    private boolean isOverdateSelected = true;
    /**
     * Sent as the request status, and refreshData uses it to pick which empty-state view to show.
     */
    private int status;// 1-未使用,3-已使用,4-已过期

    private UserPrefs mUserPrefs;
    private View viewFoot;
    private LinearLayout mActionBarLeftBtn;
    private ImageView mLeftIv;
    private TextView mTitle;
    private QQtravelMainActivity mActivity;

    public RedPackageFragment() {
    }

    /**
     * mActivity is the only source for menu toggling, tab colours and resources in callbacks. With
     * the no-argument constructor onCreateView takes it from the host activity.
     */
    @SuppressLint("ValidFragment")
    public RedPackageFragment(QQtravelMainActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_redpackage, container, false);
        // With the no-argument constructor the field is still null here, so the host activity is
        // cast to QQtravelMainActivity before initView wires callbacks that use it.
        if (mActivity == null) {
            mActivity = (QQtravelMainActivity) getActivity();
        }
        // Must be set before initView, because the click handlers and refreshRedpackage read
        // mUserPrefs.
        mUserPrefs = UserPrefs.getPrefs(getActivity());
        memberId = mUserPrefs.getGlobalString(UserPrefs.userMemberDecryId);
        initView(root);
        // initView has just cleared listCoupon, so this always shows loading and sends a page-1
        // request. onResume, which follows, sends another one when the user is logged in.
        requestGetRedpackage();
        return root;
    }

    /**
     * Sends a request only when no coupons are held. Otherwise it just shows the content, so any
     * caller wanting fresh data must clear listCoupon first, as refreshRedpackage and the tab
     * clicks do.
     */
    private void requestGetRedpackage() {
        if (listCoupon.size() > 0) {
            mNetRequestLayout.showOk();
        } else {
            mNetRequestLayout.showLoading();
            qqTravelHongbao(memberId, status, curPage);
        }
    }

    public void initView(View root) {
        mActionBarLeftBtn = (LinearLayout) root.findViewById(R.id.my_actionbar_left_btn);
        mLeftIv = (ImageView) root.findViewById(R.id.my_actionbar_left_btn_iv);
        mLeftIv.setImageResource(R.drawable.slide_menu);
        mActionBarLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.toggle();
            }
        });
        mTitle = (TextView) root.findViewById(R.id.my_actionBar_title);
        mTitle.setText(getResources().getString(R.string.menu_redpackage));

        // Set before the adapter is built, because the adapter receives status when it is
        // constructed.
        status = 1;

        layout_empty = (LinearLayout) root.findViewById(R.id.layout_empty);
        tv_empty_type = (TextView) root.findViewById(R.id.tv_empty_type);
        iv_getredpackage = (ImageView) root.findViewById(R.id.iv_getredpackage);

        typeLayout = (LinearLayout) root.findViewById(R.id.layout_type);
        tv_nouse = (TextView) typeLayout.findViewById(R.id.tv_nouse);
        tv_haveuse = (TextView) typeLayout.findViewById(R.id.tv_haveuse);
        tv_overdate = (TextView) typeLayout.findViewById(R.id.tv_overdate);

        tv_nouse.setOnClickListener(myClickListener);
        tv_haveuse.setOnClickListener(myClickListener);
        tv_overdate.setOnClickListener(myClickListener);
        iv_getredpackage.setOnClickListener(myClickListener);

        listview = (XListView) root.findViewById(R.id.lv_redpackage_main);
        listview.setXListViewListener(this);
        // Both pull gestures stay off until the first successful response turns them on.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        listview.setHeaderDividersEnabled(true);
        listCoupon.clear();
        // The adapter takes status at construction, which is why each tab click builds a new
        // adapter instead of updating this one.
        mAdapter = new RedpackageAdapter(mActivity, listCoupon, mLayoutInflater, status);
        listview.setAdapter(mAdapter);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Both branches keep the tab bar visible. Once the first visible row is index 2 or
                // more, the tab colours are also reapplied from the selection flags.
                if (firstVisibleItem >= 2) {
                    typeLayout.setVisibility(View.VISIBLE);
                    setTitleStyle();
                } else {
                    typeLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Item positions are offset by one: position 1 maps to listCoupon index 0, and
                // position 0 never maps to a coupon here.
                MemberCouponInfoEntity.MemberCouponInfo couponInfo = listCoupon.get(position - 1);

                String redpackagename;
                redpackagename = couponInfo.batchName;
                String redpackagetype;
                // The dialog text is chosen by substrings of batchName, tested in this order, and
                // the first match wins. A name matching none of them opens no dialog. The valid
                // days are fixed at "30", and smallAmount is passed as text, so 50 becomes "50".
                if (redpackagename.contains("程意")) {
                    redpackagetype = "程意正品线路";
                    String effectiveDays = "30";
                    int smallAmount = couponInfo.smallAmount;
                    showRedpackageDialog(redpackagetype, effectiveDays, smallAmount + "");
                } else if (redpackagename.contains("满就减")) {
                    redpackagetype = "在线支付";
                    String effectiveDays = "30";
                    int smallAmount = couponInfo.smallAmount;
                    showRedpackageDialog(redpackagetype, effectiveDays, smallAmount + "");
                } else if (redpackagename.contains("预售")) {
                    redpackagetype = "指定预售路线";
                    String effectiveDays = "30";
                    int smallAmount = couponInfo.smallAmount;
                    showRedpackageDialog(redpackagetype, effectiveDays, smallAmount + "");
                }
            }
        });

        loadingView = root.findViewById(R.id.LoadingView_redpackage);
        // Retry re-sends the current status and page without clearing listCoupon.
        mNetRequestLayout = new NetRequestLayout(loadingView, new NetRequestLayout.NetRetryI() {
            @Override
            public void retry() {
                mNetRequestLayout.showLoading();
                qqTravelHongbao(memberId, status, curPage);
            }
        });
    }

    private void showRedpackageDialog(String redpackagetype, String effectiveDays, String smallAmount) {
        // refreshUI is empty, so closing or acting in the dialog does not change this list.
        RedpackageDialog dialog = new RedpackageDialog(getActivity(), new ShowInfoDialogListener() {
            @Override
            public void refreshUI(String stack) {
            }

        }, redpackagetype, effectiveDays, smallAmount);
        dialog.showdialog();
    }

    /**
     * Colours exactly one tab orange and the others dark. For example, after the used tab is
     * tapped isNouseSelected is false and isHaveuseSelected is true, so only tv_haveuse turns
     * orange.
     */
    private void setTitleStyle() {
        if (isNouseSelected) {
            tv_nouse.setTextColor(mActivity.getResources().getColor(R.color.orange));
            tv_haveuse.setTextColor(mActivity.getResources().getColor(R.color.dark));
            tv_overdate.setTextColor(mActivity.getResources().getColor(R.color.dark));
        } else if (isHaveuseSelected) {
            tv_nouse.setTextColor(mActivity.getResources().getColor(R.color.dark));
            tv_haveuse.setTextColor(mActivity.getResources().getColor(R.color.orange));
            tv_overdate.setTextColor(mActivity.getResources().getColor(R.color.dark));
        } else {
            tv_nouse.setTextColor(mActivity.getResources().getColor(R.color.dark));
            tv_haveuse.setTextColor(mActivity.getResources().getColor(R.color.dark));
            tv_overdate.setTextColor(mActivity.getResources().getColor(R.color.orange));
        }
    }

    /**
     * The parameters shadow the fields, so the body holds the values at call time. Callbacks read
     * the fields again, which may have changed by the time a response arrives.
     */
    private void qqTravelHongbao(String memberId, int status, int curPage) {
        final MemberCouponInfoEntity.HongbaoRequestBody body = new MemberCouponInfoEntity.HongbaoRequestBody();
        body.memberId = memberId;
        body.status = status;
        body.pageIndex = curPage;

        // The footer is dropped and nulled before each request, so setFootViewVisiable can build a
        // new one when the response is handled.
        listview.removeFooterView(viewFoot);
        viewFoot = null;

        QQTravelProxy.getInstance().getHongbaoURL(body, new RequestCallback() {
            @Override
            public void onSuccess(Object ob) {
                // Assumes the proxy hands this callback a HongbaoResponseBody.
                MemberCouponInfoEntity.HongbaoResponseBody body = (MemberCouponInfoEntity.HongbaoResponseBody)ob;
                mNetRequestLayout.showLoading();
                // Clearing isRef lets the next pull-refresh send a request. Both pulls are turned
                // on here, and refreshData then narrows them.
                isRef = false;
                listview.setPullLoadEnable(true);
                listview.setPullRefreshEnable(true);
                refreshData(body);
            }

            @Override
            public void onFailure(String str) {
                // Nothing here runs when mActivity is null. Load-more is re-enabled only when more
                // than one page is known.
                if (mActivity != null) {
                    showError(mActivity.getResources().getString(R.string.net_error_hint_server));
                    isRef = false;
                    listview.setPullRefreshEnable(true);
                    if (totalPage > 1) {
                        listview.setPullLoadEnable(true);
                    }
                    onLoad();
                }
            }

            @Override
            public void onError(Object ob) {
                // Same handling as onFailure, except that load-more comes back only when curPage
                // is above 1 rather than when totalPage is.
                if (mActivity != null) {
                    showError(mActivity.getResources().getString(R.string.net_error_hint));
                    isRef = false;
                    listview.setPullRefreshEnable(true);
                    if (curPage > 1) {
                        listview.setPullLoadEnable(true);
                    }
                    onLoad();
                }
            }
        });
    }

    /**
     * Keeps the list on screen when coupons are already held, for example when page 3 fails after
     * 20 loaded coupons. The no-network view with msg appears only when the list is empty.
     */
    private void showError(String msg) {
        if (listCoupon.size() > 0) {
            mNetRequestLayout.showOk();
        } else {
            mNetRequestLayout.showNoNet(msg);
        }
    }

    /**
     * Ends both the refresh and load-more indicators, whichever of them was running.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    /**
     * The steps run in order, and later ones override the pull flags set earlier. Example: page 1
     * returns 7 coupons with pageCount 1, so the list is shown, listCoupon holds 7, load-more goes
     * off because 7 is below 10, and refresh stays on. Then curPage equals totalPage, so the
     * footer is handled, and showOk is called.
     */
    private void refreshData(MemberCouponInfoEntity.HongbaoResponseBody data) {
        refreshTime = System.currentTimeMillis();
        listview.setRefreshTime(Utilities.getCurrentTime(refreshTime));
        loadingView.setVisibility(View.GONE);

        // The empty view appears only for an empty first page. An empty later page keeps the list
        // visible with the coupons already loaded.
        if ((data.memberCouponInfos == null || data.memberCouponInfos.size() == 0) && curPage == 1) {
            listview.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);
            // Status 1 shows the get-coupons image. Status 3 shows the used hint, and any other
            // status shows the expired hint.
            if (status == 1) {
                iv_getredpackage.setVisibility(View.VISIBLE);
                tv_empty_type.setVisibility(View.GONE);
            } else if (status == 3) {
                iv_getredpackage.setVisibility(View.GONE);
                tv_empty_type.setVisibility(View.VISIBLE);
                tv_empty_type.setText(mActivity.getResources().getString(R.string.str_empty_hintuse));
            } else {
                iv_getredpackage.setVisibility(View.GONE);
                tv_empty_type.setVisibility(View.VISIBLE);
                tv_empty_type.setText(mActivity.getResources().getString(R.string.str_empty_hintoverdate));
            }
        } else {
            listview.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);
        }

        if (data.memberCouponInfos != null) {
            if (curPage == 1) {
                listCoupon.clear();
                listCoupon.addAll(data.memberCouponInfos);
            } else {
                listCoupon.addAll(data.memberCouponInfos);
            }
            totalPage = data.pageCount;
            mAdapter.notifyDataSetChanged();
        }

        // A page with fewer than 10 coupons is taken as the last one.
        if (data.memberCouponInfos == null || data.memberCouponInfos.size() < 10) {
            listview.setPullLoadEnable(false);
        }

        // Overrides the previous step. Example: page 2 returns 3 coupons after 10 were loaded, so
        // 13 is at least 10 and load-more turns back on. Only the last-page check below can then
        // turn it off.
        if (listCoupon.size() >= 10) {
            listview.setPullLoadEnable(true);
            listview.setPullRefreshEnable(true);
        } else {
            listview.setPullLoadEnable(false);
            listview.setPullRefreshEnable(true);
        }
        // 已到最后一页，关闭加载更多
        if (curPage == totalPage) {
            listview.setPullLoadEnable(false);
            listview.setPullRefreshEnable(true);
            setFootViewVisiable(false);
        }
        // Done last so that an empty list shows the no-data view with both pulls off, whatever the
        // earlier steps set.
        if (listCoupon.size() == 0) {
            mNetRequestLayout.showNoData("暂无任何产品");
            listview.setPullLoadEnable(false);
            listview.setPullRefreshEnable(false);
            setFootViewVisiable(false);
        } else {
            mNetRequestLayout.showOk();
        }
        onLoad();
    }

    /**
     * Acts only when viewFoot is null, which means on the first call after qqTravelHongbao cleared
     * it, and later calls ignore flag. With false the footer is inflated hidden and never added to
     * the list.
     */
    private void setFootViewVisiable(boolean flag) {
        if (viewFoot == null) {
            viewFoot = mLayoutInflater.inflate(R.layout.view_list_footer, null);
            footTextView = (TextView) viewFoot.findViewById(R.id.foot_goto_top);
            footTextView.setOnClickListener(myClickListener);

            if (flag) {
                viewFoot.setVisibility(View.VISIBLE);
                listview.addFooterView(viewFoot);
            } else {
                viewFoot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with StatService.onPause in onPause for page statistics.
        StatService.onResume(this);
        refreshRedpackage();
    }

    /**
     * Does nothing until onCreateView has set mUserPrefs. When logged in it resets to page 1 and
     * clears listCoupon so requestGetRedpackage really sends. When logged out it clears the list,
     * disables both pulls, hides the empty layout and sends no request.
     */
    private void refreshRedpackage() {
        if (mUserPrefs != null) {
            if (mUserPrefs.getGlobalBoolean(UserPrefs.UserLogin)) {
                curPage = 1;
                listCoupon.clear();
                mAdapter.notifyDataSetChanged();
                memberId = mUserPrefs.getGlobalString(UserPrefs.userMemberDecryId);
                requestGetRedpackage();
            } else {
                curPage = 1;
                memberId = "";
                listCoupon.clear();
                mAdapter.notifyDataSetChanged();
                listview.setPullLoadEnable(false);
                listview.setPullRefreshEnable(false);
                layout_empty.setVisibility(View.GONE);
                if (viewFoot != null) {
                    viewFoot.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * The three tab cases follow one pattern: set colours and the underline drawable, reset
     * curPage to 1, set status and the flags, clear listCoupon, install a new adapter for that
     * status, then either reload or open the login screen.
     */
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_nouse:
                    tv_nouse.setTextColor(mActivity.getResources().getColor(R.color.orange));
                    tv_haveuse.setTextColor(
                            mActivity.getResources().getColor(R.color.dark));
                    tv_overdate.setTextColor(mActivity.getResources().getColor(R.color.dark));
                    // setCompoundDrawables draws with the drawable's own bounds, so setBounds to
                    // its minimum size is needed or the underline would not show.
                    Drawable drawable = mActivity.getResources().getDrawable(
                            R.drawable.img_selected_bg);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    tv_nouse.setCompoundDrawables(null, null, null, drawable);
                    tv_haveuse.setCompoundDrawables(null, null, null, null);
                    tv_overdate.setCompoundDrawables(null, null, null, null);
                    curPage = 1;
                    status = 1;
                    isNouseSelected = true;
                    isHaveuseSelected = false;
                    isOverdateSelected = false;

                    listCoupon.clear();
                    mAdapter = new RedpackageAdapter(mActivity, listCoupon, mLayoutInflater, status);
                    listview.setAdapter(mAdapter);
                    if (mUserPrefs.getGlobalBoolean(UserPrefs.UserLogin)) {
                        memberId = mUserPrefs.getGlobalString(UserPrefs.userMemberDecryId);
                        requestGetRedpackage();
                    } else {
                        // When logged out, the tab state changes and the list is cleared, but no
                        // request is sent here.
                        Utilities.switchToLogin(getActivity());
                    }
                    break;
                case R.id.tv_haveuse:
                    tv_nouse.setTextColor(
                            mActivity.getResources().getColor(R.color.dark));
                    tv_haveuse.setTextColor(
                            mActivity.getResources().getColor(R.color.orange));
                    tv_overdate.setTextColor(mActivity.getResources().getColor(R.color.dark));
                    Drawable drawable2 = mActivity.getResources().getDrawable(
                            R.drawable.img_selected_bg);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
                            drawable2.getMinimumHeight());

                    tv_nouse.setCompoundDrawables(null, null, null, null);
                    tv_haveuse.setCompoundDrawables(null, null, null, drawable2);
                    tv_overdate.setCompoundDrawables(null, null, null, null);
                    curPage = 1;
                    status = 3;
                    isNouseSelected = false;
                    isHaveuseSelected = true;
                    isOverdateSelected = false;

                    listCoupon.clear();
                    mAdapter = new RedpackageAdapter(mActivity, listCoupon, mLayoutInflater, status);
                    listview.setAdapter(mAdapter);
                    if (mUserPrefs.getGlobalBoolean(UserPrefs.UserLogin)) {
                        memberId = mUserPrefs.getGlobalString(UserPrefs.userMemberDecryId);
                        requestGetRedpackage();
                    } else {
                        Utilities.switchToLogin(getActivity());
                    }
                    break;
                case R.id.tv_overdate:
                    tv_nouse.setTextColor(
                            mActivity.getResources().getColor(R.color.dark));
                    tv_haveuse
                            .setTextColor(mActivity.getResources().getColor(R.color.dark));
                    tv_overdate.setTextColor(mActivity.getResources().getColor(R.color.orange));
                    Drawable drawable3 = mActivity.getResources().getDrawable(
                            R.drawable.img_selected_bg);
                    drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),
                            drawable3.getMinimumHeight());
                    tv_nouse.setCompoundDrawables(null, null, null, null);
                    tv_haveuse.setCompoundDrawables(null, null, null, null);
                    tv_overdate.setCompoundDrawables(null, null, null, drawable3);
                    curPage = 1;
                    status = 4;
                    isNouseSelected = false;
                    isHaveuseSelected = false;
                    isOverdateSelected = true;

                    listCoupon.clear();
                    mAdapter = new RedpackageAdapter(mActivity, listCoupon, mLayoutInflater, status);
                    listview.setAdapter(mAdapter);
                    if (mUserPrefs.getGlobalBoolean(UserPrefs.UserLogin)) {
                        memberId = mUserPrefs.getGlobalString(UserPrefs.userMemberDecryId);
                        requestGetRedpackage();
                    } else {
                        Utilities.switchToLogin(getActivity());
                    }
                    break;
                case R.id.foot_goto_top:
                    // The footer's tap target scrolls back to the first row.
                    listview.setSelection(0);
                    break;

                case R.id.iv_getredpackage:
                    // Opens the web page for claiming coupons. It passes UserMemberId rather than
                    // the userMemberDecryId that the coupon requests use.
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("transer_member_id",
                            mUserPrefs.getGlobalString(UserPrefs.UserMemberId));
                    intent.putExtra("NAME", "一键领取红包");
                    intent.putExtra("URL", "http://m.redpackage.example/dujia/hongbaoji/qqtravel.html");
                    intent.putExtra("ACTIONIAMGE", "");
                    intent.putExtra("webview_from", "redpackage_my");
                    getActivity().startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Load-more is turned on and curPage reset to 1 even when a refresh is already running and
        // no new request is sent.
        listview.setPullLoadEnable(true);
        StatService.onEvent(mActivity, "scrollToTop", "Refresh");
        curPage = 1;
        if (!isRef) {
            isRef = true;
            qqTravelHongbao(memberId, status, curPage);
        }
    }

    @Override
    public void onLoadMore() {
        // For example, with curPage 2 and totalPage 3 this requests page 3. At page 3 the next
        // pull turns load-more off instead.
        if (curPage < totalPage) {
            curPage++;
            qqTravelHongbao(memberId, status, curPage);
        } else {
            listview.setPullLoadEnable(false);
        }
    }

}
