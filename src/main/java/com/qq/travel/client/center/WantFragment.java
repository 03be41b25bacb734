/*
 * Shows the signed-in user's paged list of wanted products, loaded through QQTravelProxy into the
 * shared products list that WantAdapter renders. onCreateView must call initData, initView and run
 * in that order: the adapter and image options exist before the list view receives them, and run
 * needs the status layout that initView builds. Pull-to-refresh and load-more go through
 * requestGetData, with curPage, totalPage and isRef tracking paging and in-flight state. A swipe
 * menu removes an entry with a cancel-collect request. A tap opens a similar-products list or a
 * booking detail screen, chosen by the entry's hasNew count.
 */
package com.qq.travel.client.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.normenex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.qq.travel.base.entity.CancelCollectEntity;
import com.qq.travel.base.entity.WantEntity;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.base.QQBaseFragment;
import com.qq.travel.client.booking.BookingDetailActivity;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.imgload.ImageViewDisplayListener;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.NetRequestLayout;
import com.qq.travel.client.widget.dialog.LoadingDialog;
import com.qq.travel.client.widget.xlistview.SwipeMenu;
import com.qq.travel.client.widget.xlistview.SwipeMenuCreator;
import com.qq.travel.client.widget.xlistview.SwipeMenuItem;
import com.qq.travel.client.widget.xlistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint suppression for the constructor that takes the activity. A fragment re-created by the
 * system goes through the no-argument constructor, which leaves mActivity and mLoadingDialog to
 * initData.
 */
@SuppressLint("ValidFragment")
public class WantFragment extends QQBaseFragment implements SwipeMenuListView.IXListViewListener {

    private View rootView;
    /**
     * Total page count from the last successful response; onLoadMore stops once curPage passes it.
     */
    private int totalPage = 1;
    private int pageSize = 10;
    /**
     * Next page to request: run and onRefresh reset it to 1, and refreshData sets it to the
     * server's current page plus one.
     */
    private int curPage = 1;
    private SwipeMenuListView listview;
    private WantAdapter mAdapter;
    /**
     * Backing list shared by the adapter, the tap handler and the delete path; every index used
     * against it must match the adapter's rows.
     */
    private List<WantEntity.WantProductSimple> products = new ArrayList<WantEntity.WantProductSimple>();
    /**
     * A single holder field that getView reassigns for each row, so it only refers to the row
     * currently being bound.
     */
    private ViewHolder holder = null;
    private UserPrefs userPrefs;
    private NetRequestLayout mNetRequestLayout;
    /**
     * Static, so every instance shares it; run sets it and a logged-out onResume clears it, which
     * lets the next logged-in resume reload exactly once.
     */
    private static boolean mLogin;
    private TextView mTitle;
    private ImageView mLeftIv;
    private LinearLayout mActionBarLeftBtn;
    private LoadingDialog mLoadingDialog;
    private long refreshTime;
    /**
     * Set while a paged request is in flight, so a second pull cannot start another one.
     */
    private boolean isRef = false;
    private QQtravelMainActivity mActivity;
    private ImageViewDisplayListener mImageViewDisplayListener;
    private DisplayImageOptions options;

    public WantFragment() {

    }

    /**
     * The dialog is built here with the given activity; back can cancel it, but a touch outside
     * cannot.
     */
    public WantFragment(QQtravelMainActivity activity) {
        mActivity = activity;
        mLoadingDialog = new LoadingDialog(activity);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setCancelable(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_want, container, false);
        initData();
        initView();
        run();
        return rootView;
    }

    public void initData() {
        userPrefs = UserPrefs.getPrefs(getActivity());
        // Row width is a third of dm.widthPixels and height two thirds of that, e.g. 1080 gives
        // 360 by 240.
        mAdapter = new WantAdapter((dm.widthPixels / 3), (dm.widthPixels * 2 / 3 / 3));
        // The default image covers loading, an empty URI and a failed load; bitmaps use RGB_565
        // and are cached in memory and on disc.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.list_default_img).showImageForEmptyUri(R.drawable.list_default_img).showImageOnFail(R.drawable.list_default_img)
                .cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().build();
        mImageViewDisplayListener = new ImageViewDisplayListener(options);
        // Only the no-argument constructor leaves mActivity null; the cast requires the host to be
        // a QQtravelMainActivity.
        if (mActivity == null) {
            mActivity = (QQtravelMainActivity) getActivity();
            mLoadingDialog = new LoadingDialog(mActivity);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setCancelable(true);
        }
    }

    public void initView() {
        listview = (SwipeMenuListView) rootView.findViewById(R.id.lv_want_list);
        listview.setXListViewListener(this);
        // Both pulls stay off until the first request answers; onSuccess turns them on.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        listview.setAdapter(mAdapter);
        View view = rootView.findViewById(R.id.want_net_view);
        // Retry shows the loading state and requests again with the current curPage.
        mNetRequestLayout = new NetRequestLayout(view, new NetRequestLayout.NetRetryI() {
            @Override
            public void retry() {
                mNetRequestLayout.showLoading();
                requestGetData();
            }
        });

        mActionBarLeftBtn = (LinearLayout) rootView.findViewById(R.id.ll_left_icon);
        mLeftIv = (ImageView) rootView.findViewById(R.id.cion_back_iv);
        mLeftIv.setImageResource(R.drawable.select_menu_btn);
        mActionBarLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.toggle();
            }
        });

        mTitle = (TextView) rootView.findViewById(R.id.actionbar_icon);
        mTitle.setText(getResources().getString(R.string.menu_want));

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF7, 0x57, 0x47)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set title
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(20);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // The creator adds one item, so the swipe menu's index 0 is delete and index 1 never
        // occurs.
        listview.setMenuCreator(creator);
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                case 0:
                    delete(position);
                    break;
                case 1:
                    break;
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressWarnings("unused")
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int postion, long id) {
                // The clicked position is one ahead of the products index, so each lookup
                // subtracts one.
                Log.e("TAG", products.get(postion - 1).hasNew);
                // hasNew must be a numeric string, since parseInt throws on anything else; a
                // positive count opens the similar-products list, otherwise the booking detail.
                if (Integer.parseInt(products.get(postion - 1).hasNew) > 0) {
                    StatService.onEvent(getActivity(), "want_list_item_click", "进入相似产品列表", 1);
                    Intent intent = new Intent(mActivity, IWwntGoToList.class);
                    intent.putExtra("to_i_want", products.get(postion - 1).id);
                    startActivity(intent);
                } else {
                    StatService.onEvent(getActivity(), "want_list_item_click", "产品ID：" + products.get(postion - 1).id, 1);
                    Intent intent = new Intent(mActivity, BookingDetailActivity.class);
                    // The detail screen receives the product id, its list index and two fixed
                    // marker extras.
                    intent.putExtra("iwant_to_detail", Integer.MAX_VALUE);
                    intent.putExtra("id", products.get(postion - 1).id);
                    intent.putExtra("position", postion - 1);
                    intent.putExtra("booking_to_bookingdetail", "1002");
                    startActivity(intent);
                }
            }

        });

    }

    /**
     * Restarts from page 1 and shows the loading state over the list before requesting.
     */
    private void run() {
        curPage = 1;
        pageSize = 10;
        mLogin = true;
        mNetRequestLayout.showLoading();
        requestGetData();
    }

    /**
     * Ends both pull indicators; every request outcome reaches this.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    class ViewHolder {
        public ImageView wantIconIv;
        public TextView wantNameTv;
        public TextView wantTimeTv;
        public TextView wantDstTv;
    }

    private void requestGetData() {
        WantEntity.WantRequestBody body = new WantEntity.WantRequestBody();
        body.user_id = userPrefs.getGlobalString(UserPrefs.UserMemberId);
        // Paging values are sent as strings, e.g. page 1 of size 10 as "1" and "10".
        body.current = "" + curPage;
        body.page_size = "" + pageSize;
        Log.e("==>", "请求数据:" + body.current + "   " + body.current);
        QQTravelProxy.getInstance().requestGetWantList(body, new RequestCallback() {

            @Override
            public void onSuccess(Object obj) {
                // Each callback does nothing once the fragment is detached, so no view is touched
                // without an activity.
                if (getActivity() != null) {
                    WantEntity.WantResponseBody hr = (WantEntity.WantResponseBody) obj;
                    isRef = false;
                    // Both pulls are turned on first; refreshData may then turn load-more off
                    // again.
                    listview.setPullLoadEnable(true);
                    listview.setPullRefreshEnable(true);
                    refreshData(hr);
                }
            }

            @Override
            public void onFailure(String error) {
                if (getActivity() != null) {
                    showError(getActivity().getResources().getString(R.string.net_slow));
                    isRef = false;
                    listview.setPullRefreshEnable(true);
                    // After a failure, load-more stays off but refresh is allowed, so pulling down
                    // retries.
                    listview.setPullLoadEnable(false);
                    onLoad();
                }
            }

            @Override
            public void onError(Object obj) {
                if (getActivity() != null) {
                    showError(getActivity().getResources().getString(R.string.not_net));
                    isRef = false;
                    listview.setPullRefreshEnable(true);
                    listview.setPullLoadEnable(false);
                    onLoad();
                }
            }
        });
    }

    /**
     * With rows already shown, the error is a toast over the kept list; with none, the full
     * no-network view with its retry takes over.
     */
    private void showError(String msg) {
        if (products.size() > 0) {
            Utilities.showCustomToast(msg, getActivity());
            mNetRequestLayout.showOk();
        } else {
            mNetRequestLayout.showNoNet(msg);
        }
    }

    /**
     * 刷新界面
     * 
     * @param data
     */
    private void refreshData(WantEntity.WantResponseBody data) {
        refreshTime = System.currentTimeMillis();
        listview.setRefreshTime(Utilities.getCurrentTime(refreshTime));
        // A zero or negative server timestamp is stored as 0.
        if (data.timeStampStr > 0) {
            userPrefs.putGlobalInt(UserPrefs.TIMESTAMPSTR, data.timeStampStr);
        } else {
            userPrefs.putGlobalInt(UserPrefs.TIMESTAMPSTR, 0);
        }
        if (data.list != null) {
            // Page 1 replaces the list and later pages append to it.
            if (curPage == 1) {
                products.clear();
                products.addAll(data.list);
            } else {
                products.addAll(data.list);
            }
            // E.g. a response reporting current page 2 makes the next request ask for page 3.
            curPage = data.page.current + 1;
            totalPage = data.page.total;
            mAdapter.notifyDataSetChanged();
        }
        // Later checks override this one: with pageSize 10, a second page of 4 items turns
        // load-more off here, but 14 products turn it back on below.
        if (data.list == null || data.list.size() < pageSize) {
            listview.setPullLoadEnable(false);
        }

        if (products.size() >= pageSize) {
            listview.setPullLoadEnable(true);
            listview.setPullRefreshEnable(true);
        } else {
            listview.setPullLoadEnable(false);
            listview.setPullRefreshEnable(true);
        }
        // An empty list shows the no-collect tip in place of rows and disables both pulls.
        if (products.size() == 0) {
            mNetRequestLayout.showTip(getString(R.string.no_collect));
            listview.setPullLoadEnable(false);
            listview.setPullRefreshEnable(false);
        } else {
            mNetRequestLayout.showOk();
        }
        onLoad();
    }

    /**
     * getItem and getItemId both return the position itself rather than the entity.
     */
    class WantAdapter extends BaseAdapter {

        private int itemWidth;
        private int itemHeight;

        public WantAdapter(int itemWidth, int itemHeight) {
            super();
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated once and tagged with their holder; recycled rows reuse that
            // tag.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.want_list_item, parent, false);
                holder = new ViewHolder();
                holder.wantIconIv = (ImageView) convertView.findViewById(R.id.want_item_icon_iv);
                holder.wantNameTv = (TextView) convertView.findViewById(R.id.want_item_name_tv);
                holder.wantTimeTv = (TextView) convertView.findViewById(R.id.want_item_time_tv);
                holder.wantDstTv = (TextView) convertView.findViewById(R.id.want_item_dst_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            mImageLoader.displayImage(products.get(position).getImageUrl(), holder.wantIconIv, options, mImageViewDisplayListener);
            holder.wantNameTv.setText(products.get(position).name);
            // A positive hasNew shows the fixed more-items label on its own background; otherwise
            // the destination is shown on the pay background in white.
            if (Integer.parseInt(products.get(position).hasNew) > 0) {
                holder.wantDstTv.setBackgroundResource(R.drawable.i_want_more_item);
                holder.wantDstTv.setText(getString(R.string.i_want_more_item));
                holder.wantDstTv.setTextColor(getResources().getColor(R.color.monery_color));
            } else {
                holder.wantDstTv.setBackgroundResource(R.drawable.order_pay_bg);
                holder.wantDstTv.setText(products.get(position).destination);
                holder.wantDstTv.setTextColor(getResources().getColor(R.color.white));
            }
            holder.wantTimeTv.setText(products.get(position).reply_time);
            return convertView;
        }

    };

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Load-more is off during a refresh, and curPage is reset so the next response replaces
        // the list.
        listview.setPullLoadEnable(false);
        StatService.onEvent(getActivity(), "book_list_down", "pass", 1);
        curPage = 1;
        // isRef keeps a second request from starting while one is in flight. Every callback clears
        // it, but only while attached to an activity.
        if (!isRef) {
            isRef = true;
            requestGetData();
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        StatService.onEvent(getActivity(), "book_list_up", "pass", 1);
        // E.g. with totalPage 3, the page-3 response sets curPage to 4, so the next pull shows the
        // no-more toast and disables load-more.
        if (curPage <= totalPage) {
            if (!isRef) {
                isRef = true;
                requestGetData();
            }
        } else {
            listview.setPullLoadEnable(false);
            Toast.makeText(getActivity(), getString(R.string.no_chanpin_dialogue), Toast.LENGTH_SHORT).show();
            onLoad();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Converts with the screen density, e.g. 90 dp at density 2 gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * The request starts before the dialog shows; each of its callbacks dismisses the dialog.
     */
    private void delete(int position) {
        StatService.onEvent(getActivity(), "detele_collect", "产品ID：" + products.get(position).id, 1);
        requestCancelCollect(position);
        mLoadingDialog.show();
    }

    private void requestCancelCollect(final int position) {

        CancelCollectEntity.CancelCollectRequestBody body = new CancelCollectEntity.CancelCollectRequestBody();
        // The entry is identified by product id and member id, with source_id fixed to "1".
        body.line_id = products.get(position).id;
        body.user_id = userPrefs.getGlobalString(UserPrefs.UserMemberId);
        body.source_id = "1";
        QQTravelProxy.getInstance().requestCancelCollect(body, new RequestCallback() {

            @Override
            public void onSuccess(Object obj) {
                // Removes by the index captured at swipe time, so the row goes away only once the
                // server confirms.
                products.remove(position);
                mAdapter.notifyDataSetChanged();
                mLoadingDialog.dismiss();
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(mActivity, R.string.cancel_error, Toast.LENGTH_SHORT).show();
                mLoadingDialog.dismiss();
            }

            @Override
            public void onError(Object obj) {
                Toast.makeText(mActivity, R.string.zan_error, Toast.LENGTH_SHORT).show();
                mLoadingDialog.dismiss();
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged out: clear the rows, show the login tip, lock both pulls and clear mLogin, so the
        // next resume after login calls run.
        if (!userPrefs.getGlobalBoolean(UserPrefs.UserLogin)) {
            mNetRequestLayout.showTip(getString(R.string.please_login_first));
            products.clear();
            mAdapter.notifyDataSetChanged();
            listview.setPullLoadEnable(false);
            listview.setPullRefreshEnable(false);
            mLogin = false;
        } else {
            // While still logged in, mLogin stays set and resuming does not reload the list.
            if (!mLogin) {
                run();
            }
        }
        // Resume here pairs with the StatService.onPause call in onPause.
        StatService.onResume(this);
    }

    public void onPause() {
        super.onPause();
        System.out.println("FragmentDemoActivity-->onPause");
        StatService.onPause(this);
    }

}
