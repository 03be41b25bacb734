/*
 * Shows a paged list of line products related to the id passed in the "to_i_want" extra. onCreate
 * sets up data, then views, then calls run, which shows the loading state and asks for page 1.
 * requestGetData sends curPage and pageSize through QQTravelProxy. On success, page 1 replaces
 * products and later pages append to it, and curPage moves to the next page. On failure,
 * showFailure either shows the retry layout or a toast. Pull-to-refresh and load-more share the
 * isRef flag so that they don't start overlapping requests. LineAdapter draws rows from products,
 * and tapping a row opens BookingDetailActivity.
 */
package com.qq.travel.client.center;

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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.travel.base.entity.IWantEntity;
import com.qq.travel.client.R;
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

public class IWwntGoToList extends QQBaseActivity implements XListView.IXListViewListener

{

    private NetRequestLayout mNetRequestLayout;
    private XListView listview;
    private LineAdapter mAdapter;

    /**
     * Replaced by the server's page count after each success; onLoadMore compares curPage against
     * it.
     */
    private int totalPage = 1;
    // 每页请求条数
    private int pageSize = 10;
    /**
     * The 1-based page to request next. After a reply for page 2 of 3 it becomes 3, and load-more
     * stays enabled because 3 <= 3. After page 3 it becomes 4 and load-more turns off.
     */
    private int curPage = 1;
    /**
     * The adapter's only data source; getCount and getView read it directly.
     */
    private List<IWantEntity.LineProductSimple> products = new ArrayList<IWantEntity.LineProductSimple>();
    /**
     * Set when refresh or load-more starts a request and cleared in onSuccess and showFailure;
     * while it is set, further pulls start no new request.
     */
    private boolean isRef = false;
    private String product_id;
    public ImageLoader mImageLoader;

    public LayoutInflater mLayoutInflater;

    private ImageViewDisplayListener mImageViewDisplayListener;

    // 头像用
    private DisplayImageOptions options_head;

    // 商品图片用
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.i_want_lineproduct_list);
        initData();
        initView();
        run();
    }

    private void initData()
    {
        setActionBarTitle(getResources().getString(
                R.string.i_want_all_good_product));
        product_id = this.getIntent().getStringExtra("to_i_want");
        // Row images are as wide as dm.widthPixels and two thirds as tall; for example, a width of
        // 1080 gives 720.
        mAdapter = new LineAdapter(dm.widthPixels, dm.widthPixels * 2 / 3);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoader = ImageLoader.getInstance();

        // Product images show the same default picture while loading, for an empty URI and on
        // failure. They are cached in memory and on disk as RGB_565, which uses less memory per
        // bitmap than ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_line_product_img)
                .showImageForEmptyUri(R.drawable.default_line_product_img)
                .showImageOnFail(R.drawable.default_line_product_img)
                .cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc().build();

        options_head = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_avar)
                .showImageForEmptyUri(R.drawable.default_avar)
                .showImageOnFail(R.drawable.default_avar)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory().cacheOnDisc().build();

        // Used only for the product image; avatars are displayed without a listener.
        mImageViewDisplayListener = new ImageViewDisplayListener(options);
    }

    private void initView()
    {
        listview = (XListView) findViewById(R.id.line_list);
        listview.setXListViewListener(this);
        // Both pull gestures stay off until the first successful load turns them on.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        listview.setAdapter(mAdapter);
        View view = findViewById(R.id.load_layout);
        mNetRequestLayout = new NetRequestLayout(view, new NetRequestLayout.NetRetryI()
        {
            @Override
            public void retry()
            {
                // A retry asks again for the current curPage, which is still 1 if the first load
                // failed.
                mNetRequestLayout.showLoading();
                requestGetData();
            }

        });
    }

    private void run()
    {
        mNetRequestLayout.showLoading();
        requestGetData();
    }

    private void onLoad()
    {
        // Called after every outcome so that neither the refresh nor the load-more indicator keeps
        // spinning.
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    private void requestGetData()
    {
        IWantEntity.IWantRequestBody body = new IWantEntity.IWantRequestBody();
        body.LineId = product_id;
        // The API takes the page number and page size as strings.
        body.current = curPage + "";
        body.page_size = pageSize + "";
        QQTravelProxy.getInstance().requestSameLine(body, new RequestCallback()
        {
            @Override
            public void onSuccess(Object object)
            {
                IWantEntity.IWantResponseBody reply = (IWantEntity.IWantResponseBody) object;
                isRef = false;
                // Page 1 (the first load or a refresh) replaces the list; later pages append.
                if (curPage == 1)
                {
                    products.clear();
                }
                products.addAll(reply.list);
                curPage = reply.page.current + 1;
                totalPage = reply.page.page_count;
                mAdapter.notifyDataSetChanged();
                listview.setPullRefreshEnable(true);
                // Load-more is offered only while pages remain, using the curPage just computed.
                listview.setPullLoadEnable(curPage <= totalPage);
                if (products.isEmpty())
                {
                    // An empty result replaces the list with the no-data message.
                    mNetRequestLayout.showNoData(getString(R.string.not_data));
                } else
                {
                    mNetRequestLayout.showOk();
                }
                onLoad();
            }

            @Override
            public void onFailure(String msg)
            {
                // A failed request and an error report show different messages, but both go
                // through showFailure.
                showFailure(getString(R.string.net_slow));
            }

            @Override
            public void onError(Object msg)
            {
                showFailure(getString(R.string.not_net));
            }
        });
    }

    /**
     * Lines already shown stay and the failure is toasted; with none, the failure replaces the list
     * with its retry.
     */
    private void showFailure(String text)
    {
        isRef = false;
        if (products.isEmpty())
        {
            mNetRequestLayout.showNoNet(text);
        } else
        {
            Utilities.showCustomToast(text, this);
        }
        onLoad();
    }

    @Override
    public void onRefresh()
    {
        // Resetting curPage to 1 makes the next success clear the list instead of appending to it.
        listview.setPullLoadEnable(true);
        // 首页
        curPage = 1;
        if (!isRef)
        {
            isRef = true;
            requestGetData();
        }
    }

    @Override
    public void onLoadMore()
    {
        // Past the last page, no request is sent; load-more is turned off, a toast says the list
        // is complete, and the indicator is stopped.
        if (curPage <= totalPage)
        {
            if (!isRef)
            {
                isRef = true;
                requestGetData();
            }
        } else
        {
            listview.setPullLoadEnable(false);
            Toast.makeText(this, getString(R.string.hot_line_request_finished),
                    Toast.LENGTH_SHORT).show();
            onLoad();
        }
    }

    /**
     * Rows share the image size fixed at construction, so every product image gets the same box.
     */
    class LineAdapter extends BaseAdapter
    {
        private int itemWidth, itemHeight;

        public LineAdapter(int itemWidth, int itemHeight)
        {
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
        }

        @Override
        public int getCount()
        {
            return products.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position itself rather than the product; callers read products by index.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent)
        {
            ViewHolder holder = null;
            // Only a newly inflated row looks up its views and sizes its image; a recycled row
            // reuses the holder stored in its tag.
            if (convertView == null)
            {
                convertView = mLayoutInflater.inflate(
                        R.layout.i_want_lineproduct_list_item, parent, false);
                holder = new ViewHolder();
                holder.line_product_img = (ImageView) convertView
                        .findViewById(R.id.line_product_img);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        itemWidth, itemHeight);
                holder.line_product_img.setLayoutParams(lp);
                holder.line_now_price_tv = (LetterSpacingTextView) convertView
                        .findViewById(R.id.line_now_price_tv);
                holder.line_quick_buy_time_tv = (TextView) convertView
                        .findViewById(R.id.line_quick_buy_time_tv);
                holder.circle_iv = (ImageView) convertView
                        .findViewById(R.id.circle_iv);
                holder.line_title_tv = (LetterSpacingTextView) convertView
                        .findViewById(R.id.line_title_tv);
                holder.line_intro_tv = (LetterSpacingTextView) convertView
                        .findViewById(R.id.line_intro_tv);
                holder.line_category_tv = (TextView) convertView
                        .findViewById(R.id.line_category_tv);
                holder.line_start_date_tv = (TextView) convertView
                        .findViewById(R.id.line_start_date_tv);
                holder.line_left_person_count_tv = (TextView) convertView
                        .findViewById(R.id.line_left_person_count_tv);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every field is rebound on each call, because a recycled row still shows the product
            // it last displayed.
            mImageLoader.displayImage(products.get(position).getImageUrl(),
                    holder.line_product_img,
                    options, mImageViewDisplayListener);

            mImageLoader.displayImage(products.get(position).desingerPho,
                    holder.circle_iv, options_head);

            holder.line_now_price_tv.setLetterSpacing(3f);
            holder.line_now_price_tv.setText(""
                    + products.get(position).qq_price);

            holder.line_title_tv.setText(products.get(position).name);

            holder.line_intro_tv.setLetterSpacing(2f);
            holder.line_intro_tv.setText(products.get(position).title);
            holder.line_category_tv.setText(products.get(position).classify.name);
            holder.line_start_date_tv.setText(getString(R.string.start_date)+products.get(position).calendar_description);
            // The sales amount is followed by the pay_num_left text.
            holder.line_left_person_count_tv.setText(products.get(position).sales_amount
                    + getString(R.string.pay_num_left));

            // A new listener is set on each bind so that it captures the current position;
            // otherwise a recycled row would open its previous product.
            convertView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View clickedView)
                {
                    // isFastDoubleClick drops rapid repeat taps, so one tap opens one detail
                    // screen.
                    if (!Utilities.isFastDoubleClick())
                    {
                        // Logs a click event tagged with the product's id before the detail screen
                        // opens.
                        StatService.onEvent(IWwntGoToList.this,"cuesslike_item_click","猜你喜欢ID"+products.get(position).id,1);
                        Intent intent = new Intent(IWwntGoToList.this, BookingDetailActivity.class);
                        intent.putExtra(ArgsKeyList.BOOKING_LIST_ID, products.get(position).id);
                        intent.putExtra(ArgsKeyList.BOOKING_LIST_POSITION, position);
                        intent.putExtra(ArgsKeyList.BOOKING_TO_BOOKINGDETAIL, "1001");
                        startActivity(intent);
                        IWwntGoToList.this.overridePendingTransition(
                                R.anim.activity_right_in,
                                R.anim.activity_left_out);
                    }
                }
            });

            return convertView;
        }

    }

    class ViewHolder
    {
        public ImageView line_product_img;
        public TextView line_quick_buy_time_tv, line_category_tv,
                line_start_date_tv, line_left_person_count_tv;
        public ImageView circle_iv;
        public LetterSpacingTextView line_title_tv, line_now_price_tv,
                line_intro_tv;
    }

	@Override
    public void onBackPressed()
    {
        // Finishes with the left-in and right-out animations, the reverse of the ones used when a
        // detail screen opens.
        finish();
        overridePendingTransition(R.anim.activity_left_in,
                R.anim.activity_right_out);
    }
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Paired with StatService.onPause below so that each visible period is reported to the
		// statistics service.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}

}
