/*
 * Shows a paged list of products related to one line product, whose id arrives under
 * ArgsKeyList.TO_GUESSLIKE. onCreate runs initData, initView and run in that order. run shows a
 * loading view and calls requestGetData, which sends the product id, curPage and pageSize through
 * QQTravelProxy. A successful reply goes to refreshData, which replaces or appends products,
 * advances curPage and toggles the pull controls. Pull-to-refresh resets curPage to 1, and
 * load-more asks for the next page while curPage does not exceed totalPage. LineAdapter draws each
 * product, and a tap opens BookingDetailActivity with the product id and row position.
 */
package com.qq.travel.client.hipster;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.normenex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.travel.base.entity.GuessLikeEntity;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.booking.BookingDetailActivity;
import com.qq.travel.client.common.ArgsKeyList;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.imgload.ImageViewDisplayListener;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.LetterSpacingTextView;
import com.qq.travel.client.widget.NetRequestLayout;
import com.qq.travel.client.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 你可能喜欢
 */
public class GuessLikeList extends QQBaseActivity implements XListView.IXListViewListener {

    private XListView listview; 	//下拉刷新列表控件
    private String product_id;		//线路产品id
    private LineAdapter mAdapter; 	//适配器
    private DisplayImageOptions options; 	//imageLoader的option
    private DisplayImageOptions options_head; //imageLoader的option
    private ImageViewDisplayListener mImageViewDisplayListener; //imageLoader的设置
    public ImageLoader mImageLoader;		//imageLoader模板
    public LayoutInflater mLayoutInflater; 	//转换控件工具
    /**
     * totalPage starts at 1 so load-more is allowed before any reply. The first reply then
     * replaces it with the server's total.
     */
    private int totalPage = 1; 	//总页数
    private int pageSize = 10;	//每页size
    /**
     * After a reply, curPage holds the next page to request, not the page last shown.
     */
    private int curPage = 1; 	//当前页
    private long refreshTime;  	//上一次刷新时间
    private NetRequestLayout mNetRequestLayout; 	//网络加载

    /**
     * 线路集合
     */
    private List<GuessLikeEntity.LineProductSimple> products = new ArrayList<GuessLikeEntity.LineProductSimple>();

    /**
     * 请求进行中标记，防止重复请求
     */
    private boolean isRef = false;

    /**
     * The order of these calls matters. initData builds mAdapter before initView attaches it to
     * the list, and initView creates mNetRequestLayout before run uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hipster);
        initData();
        initView();
        run();
    }

    /**
     * 初始化加载数据
     */
    private void initData() {
        setActionBarTitle(getResources().getString(R.string.detail_you_like)); //设置标题
        product_id = getIntent().getStringExtra(ArgsKeyList.TO_GUESSLIKE); //获取线路id
        // Each product image gets the full width and a height of two thirds of it, rounded down. A
        // width of 1080 gives 1080×720.
        mAdapter = new LineAdapter(dm.widthPixels, dm.widthPixels * 2 / 3);

        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoader = ImageLoader.getInstance();
        // The stub, empty-URL and failure cases all show the same placeholder. Images are cached
        // in memory and on disc, and RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
        options = new DisplayImageOptions.Builder()
                // resource or drawable
                .showStubImage(R.drawable.list_default_img)
                        // resource or drawable
                .showImageForEmptyUri(R.drawable.list_default_img)
                        // resource or drawable
                .showImageOnFail(R.drawable.list_default_img)
                .cacheInMemory()
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().build();

        // Header images use their own placeholder but the same cache and pixel settings.
        options_head = new DisplayImageOptions.Builder()
                // resource or drawable
                .showStubImage(R.drawable.list_default_header)
                        // resource or drawable
                .showImageForEmptyUri(R.drawable.list_default_header)
                        // resource or drawable
                .showImageOnFail(R.drawable.list_default_header).cacheInMemory()
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().build();
        // The listener wraps only the product-image options and is passed only for the large
        // product image.
        mImageViewDisplayListener = new ImageViewDisplayListener(options);

    }

    /**
     * 初始化控件
     */
    private void initView() {
        listview = (XListView) findViewById(R.id.lv_dp_list);
        listview.setXListViewListener(this);
        // Both pull gestures stay off until the first successful reply turns them on.
        listview.setPullLoadEnable(false); 			//不允许上拉加载更多
        listview.setPullRefreshEnable(false);		//不允许下拉刷新
        listview.setAdapter(mAdapter);

        View mNoNetLayout = findViewById(R.id.book_net_view); 					//网络加载视图
        mNetRequestLayout = new NetRequestLayout(mNoNetLayout, new NetRequestLayout.NetRetryI() {

            // A retry asks again for the current curPage, so a failed later page does not restart
            // from page 1.
            @Override
            public void retry() {
                mNetRequestLayout.showLoading();
                requestGetData(); //请求数据并加载
            }
        });
    }

    /**
     * 加载数据
     */
    private void run() {
        mNetRequestLayout.showLoading();
        requestGetData();
    }

    /**
     * 结束刷新控件
     */
    private void onLoad() {
        // Both indicators are stopped whichever gesture started the request.
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    /**
     * 请求猜你喜欢的数据
     */
    private void requestGetData() {
        // The page numbers are sent as strings, so curPage 1 becomes "1".
        GuessLikeEntity.GuessLikeRequestBody body = new GuessLikeEntity.GuessLikeRequestBody();
        body.LineId = product_id;
        body.current = curPage + ""; //当前页数
        body.page_size = pageSize + ""; //每页size
        QQTravelProxy.getInstance().requestGuessLike(body, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                GuessLikeEntity.GuessLikeResponseBody hr = (GuessLikeEntity.GuessLikeResponseBody) object;
                isRef = false;
                // Both pulls are enabled before refreshData, and refreshData may turn load-more
                // off again for a short or empty page.
                listview.setPullLoadEnable(true); //允许上拉加载更多
                listview.setPullRefreshEnable(true); //允许下拉刷新
                refreshData(hr); //刷新数据
            }

            @Override
            public void onFailure(String msg) {
                showError(getResources().getString(R.string.net_slow));
                listview.setPullRefreshEnable(false); //不允许下拉刷新
                listview.setPullLoadEnable(false); //不允许上拉加载更多
                onLoad();
            }

            @Override
            public void onError(Object msg) {
                showError(getResources().getString(R.string.not_net));
                listview.setPullRefreshEnable(false); //不允许下拉刷新
                listview.setPullLoadEnable(false); //不允许上拉加载更多
                onLoad();

            }
        });
    }

    private void showError(String text) {
        // If rows are already on screen, the error appears only as a toast and the list stays
        // visible. With no rows, the full no-network view with its retry is shown.
        if (products.size() > 0) {
            Utilities.showCustomToast(text, this);
            mNetRequestLayout.showOk();
        } else {
            mNetRequestLayout.showNoNet(text);
        }
    }


    /**
     * 刷新列表
     */
    private void refreshData(GuessLikeEntity.GuessLikeResponseBody data) {

        // The pull header shows the time of this successful reply, formatted by
        // Utilities.getCurrentTime.
        refreshTime = System.currentTimeMillis(); //刷新时间
        listview.setRefreshTime(Utilities.getCurrentTime(refreshTime)); //设置刷新时间

        if (data.list != null) {
            // Page 1 replaces the list, so a refresh does not pile old and new rows together.
            // Later pages are appended.
            if (curPage == 1) { //如果为第一页，则清除数据在加载
                products.clear();
                products.addAll(data.list); //添加新数据
            } else {
                products.addAll(data.list);
            }
            // data.page must be non-null whenever data.list is. The server's current page + 1 becomes
            // the next request, so a server reply of page 2 sets curPage to 3.
            curPage = data.page.current + 1;
            // onLoadMore compares totalPage with curPage to decide whether another request is
            // allowed.
            totalPage = data.page.total;
            mAdapter.notifyDataSetChanged();

        }
        // A null list, or one shorter than pageSize, counts as the last page.
        if (data.list == null || data.list.size() < pageSize) {
            listview.setPullLoadEnable(false); //不许上拉刷新
        }

        // This check looks at the accumulated count, not the last page. Page 1 with 10 rows plus
        // page 2 with 3 gives 13, so load-more is turned off above and back on here. onLoadMore
        // then relies on totalPage.
        if (products.size() >= pageSize) {
            listview.setPullLoadEnable(true);
            listview.setPullRefreshEnable(true);
        } else {
            // With fewer than pageSize rows in total, everything fits on one page, so the footer
            // is removed.
            listview.delFootView();     //条目数小于pagesize的时候，显示的最后一页
            listview.setPullLoadEnable(false);//如果刷新回来的数据条目小于加载，上拉加载不显示
            listview.setPullRefreshEnable(true);
        }

        // An empty result shows the no-data view and disables both pulls.
        if (products.size() == 0) {
            mNetRequestLayout.showNoData(getString(R.string.not_data));
            listview.setPullLoadEnable(false);
            listview.setPullRefreshEnable(false);
        } else {
            mNetRequestLayout.showOk();
        }
        onLoad();
    }


    @Override
    public void onRefresh() {
        // curPage is reset before the isRef check, so a refresh during a running request does not
        // start a second one.
        listview.setPullLoadEnable(true);
        curPage = 1;
        if (!isRef) {
            isRef = true;
            requestGetData();
        }
    }

    @Override
    public void onLoadMore() {
        // curPage is the next page, so with totalPage 3 a reply for page 3 leaves curPage at 4.
        // That ends paging with a toast.
        if (curPage <= totalPage) {
            if (!isRef) {
                isRef = true;
                requestGetData();
            }
        } else {
            listview.setPullLoadEnable(false); //不允许上拉加载更多
            Toast.makeText(this, getString(R.string.no_chanpin_dialogue),
                    Toast.LENGTH_SHORT).show();
            onLoad();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen with a right-slide animation, mirroring the left-slide used when
        // opening a detail.
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The statistics calls are paired in onResume and onPause so time on this screen is
        // counted.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


    /**
     * The constructor fixes the image size once, and each newly inflated row reuses it.
     */
    class LineAdapter extends BaseAdapter {
        private int itemWidth;
        private int itemHeight;

        public LineAdapter(int itemWidth, int itemHeight) {
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
        }

        @Override
        public int getCount() {
            return products.size();
        }

        /**
         * getItem returns the position rather than the product, so callers must index products
         * themselves.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Rows are inflated and their views looked up only when no recycled view exists.
            // Recycled rows get their holder back from the tag, so layout params are set only once
            // per row view.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.booking_list, parent, false);
                holder = new ViewHolder();
                holder.line_product_img = (ImageView) convertView.findViewById(R.id.line_product_img);
                // 设置特卖缩略图宽高
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(itemWidth, itemHeight);
                holder.line_product_img.setLayoutParams(fl);
                holder.line_now_price_tv = (LetterSpacingTextView) convertView.findViewById(R.id.line_now_price_tv);
                holder.line_quick_buy_time_tv = (TextView) convertView.findViewById(R.id.line_quick_buy_time_tv);
                holder.circle_iv = (ImageView) convertView.findViewById(R.id.circle_iv);
                holder.line_title_tv = (LetterSpacingTextView) convertView.findViewById(R.id.line_title_tv);
                holder.line_intro_tv = (LetterSpacingTextView) convertView.findViewById(R.id.line_intro_tv);
                holder.line_category_tv = (TextView) convertView.findViewById(R.id.line_category_tv);
                holder.line_start_date_tv = (TextView) convertView.findViewById(R.id.line_start_date_tv);
                holder.line_left_person_count_tv = (TextView) convertView.findViewById(R.id.line_left_person_count_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // The product image uses the display listener, and the designer header image uses
            // options_head without one.
            mImageLoader.displayImage(products.get(position).getImageUrl(), holder.line_product_img, options, mImageViewDisplayListener);
            mImageLoader.displayImage(products.get(position).desingerPho, holder.circle_iv, options_head);
            holder.line_now_price_tv.setLetterSpacing(3);
            holder.line_now_price_tv.setText(products.get(position).qq_price + "");
            holder.line_title_tv.setText(products.get(position).name);
            holder.line_intro_tv.setLetterSpacing(2);
            holder.line_intro_tv.setText(products.get(position).title);
            // The code expects every product to carry a non-null classify.
            holder.line_category_tv.setText(products.get(position).classify.name);
            holder.line_start_date_tv.setText(getString(R.string.see_off_time) + products.get(position).calendar_description);
            holder.line_left_person_count_tv.setText(products.get(position).sales_amount + getString(R.string.book_buy));
            // The listener is recreated on every bind, so it captures the position of the row
            // currently shown rather than the one first inflated.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // isFastDoubleClick drops rapid repeat taps, which would otherwise open the
                    // detail screen twice.
                    if (!Utilities.isFastDoubleClick()) {
                        StatService.onEvent(GuessLikeList.this, "cuesslike_item_click",
                                "猜你喜欢ID" + products.get(position).id, 1);
                        Intent intent = new Intent(GuessLikeList.this,
                                BookingDetailActivity.class);
                        // BOOKING_LIST_ID has the value "id". BookingDetailActivity receives the
                        // id, the row position and the source marker "1001".
                        intent.putExtra(ArgsKeyList.BOOKING_LIST_ID, products.get(position).id);
                        intent.putExtra(ArgsKeyList.BOOKING_LIST_POSITION, position);
                        intent.putExtra(ArgsKeyList.BOOKING_TO_BOOKINGDETAIL, "1001"); //表示从猜你喜欢来
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * This holder caches the row's views so getView does not repeat findViewById on recycled rows.
     */
    class ViewHolder {

        public ImageView line_product_img;
        public LetterSpacingTextView line_now_price_tv;
        public TextView line_quick_buy_time_tv;
        public ImageView circle_iv;
        public LetterSpacingTextView line_title_tv;
        public LetterSpacingTextView line_intro_tv;
        public TextView line_category_tv;
        public TextView line_start_date_tv;
        public TextView line_left_person_count_tv;

    }


}
