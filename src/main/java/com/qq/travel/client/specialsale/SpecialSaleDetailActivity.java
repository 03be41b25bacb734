/*
 * Shows the detail of one special-sale product and lets the user book or share it. onCreate builds
 * the title bar, the derived sizes and the image options, then the views, and finally asks
 * QQTravelProxy for the product using the "id" and "special_to_specialdetail" intent extras. On
 * success, achieveFocus enables the buttons and refreshData binds the entity, starts the
 * one-second countdown loop in handler, sets the three-page ViewPager adapter and configures the
 * shared social controller. Page changes recolour two identical tab rows, move their underline and
 * resize the pager to the chosen page's measured height, while ScrollChanged shows the floating
 * tab row once the header is scrolled past. A full-screen share overlay disables the buttons while
 * open and re-enables them when it closes.
 */
package com.qq.travel.client.specialsale;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.normenex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.travel.base.entity.ProductDetailEntity;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.homepage.fragment.CountDownListData;
import com.qq.travel.client.order.WriteOrderActivity;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.imgload.ImageViewDisplayListener;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.LetterSpacingTextView;
import com.qq.travel.client.widget.TimeTextView;
import com.qq.travel.client.widget.blur.MxxBlurView;
import com.qq.travel.client.widget.scroll.ScrollListener;
import com.qq.travel.client.widget.scroll.VerticalScrollView;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;

/**
 * Acts as the click listener for both tab rows, the submit button and every share button, and as
 * the ScrollListener that myScroll calls with each new offset.
 */
public class SpecialSaleDetailActivity extends QQBaseActivity implements View.OnClickListener, ScrollListener {

    /**
     * Static, so every instance of this screen shares one controller; initUmeng overwrites its
     * share content each time a product loads, so the most recently loaded product is what gets
     * posted.
     */
    public static final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",
            RequestType.SOCIAL);

    /**
     * 产品信息  **/
    private ProductDetailEntity.LineProductDetail line;
    private String sourceID;
    private View travelView, costView, explainView;
    private ArrayList<ProductDetailEntity.LineTrip> line_trip;
    private String fee_include, fee_exclude, notes, remind;
    private SpecialSaleTravelView bookTravelView;
    private SpecialSaleCostView bookCostView;
    private SpecialSaleExplainView bookExplainView;
    private String id;
    /**
     * Index of the page last accepted by onPageSelected, 0 until then; the page finish listeners
     * compare against it so that only the page in view resizes the pager.
     */
    private int curpager;
    private FrameLayout.LayoutParams fl;
    private ViewPager pager;
    /**
     * 整个显示层
     */
    private RelativeLayout bottom, ll;
    private LinearLayout ll_bottom, ll_price, ll_buy_time;
    /**
     * 库存
     */
    private TextView line_left_person_count_tv;

    /**
     * 产品图片
     */
    private ImageView line_product_img;
    /**
     * 左右导航
     */
    private ImageView iv_right, iv_left;
    /**
     * 标题,出发时间,角标分类
     */
    private TextView tv_center, line_start_date_tv, line_category_tv;
    /**
     * 特卖价，原价
     */
    private LetterSpacingTextView line_now_price_tv, line_old_price_tv;
    /**
     * 特卖时间倒计时
     */
    private TimeTextView line_quick_buy_time_tv;
    /**
     * 设计师名称，立即预定
     */
    private TextView tv_desgin_name, tv_submit;
    /**
     * 标题，副标题
     */
    private LetterSpacingTextView line_intro_tv, line_title_tv;
    /**
     * 设计师描述
     */
    private TextView tv_question;
    /**
     * ViewPager的Tab
     */
    private TextView text1, text2, text3, text4, text5, text6;
    private ImageView tabLine, tabLine1, circle_iv;
    private RelativeLayout headiv1, headiv2;
    /**
     * 最上层滑动
     */
    private VerticalScrollView myScroll;
    /**
     * 记录图片底下的y轴位置
     */
    private int headerHight;
    /**
     * 白色底下线的宽度
     */
    private int tabWidth;
    private Bitmap bitmap, tabBitmap;
    /**
     * 悬浮Tab是否显示
     */
    private boolean MenuFloat = false;
    /**
     * 图片配置
     */
    private DisplayImageOptions options, options_head;
    public ImageLoader mImageLoader;

    private ImageViewDisplayListener mImageViewDisplayListener;
    // 更新UI
    private Handler handler = new Handler() {
        // Runs on the main thread. The first message comes from refreshData after line is set.
        // While the countdown is not OVER, it greys the submit button and re-posts itself every
        // 1000 ms; once OVER, it switches to the buy selector and hides the countdown row, which
        // ends the loop. The message's what field is never read.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (line_quick_buy_time_tv.getTimeState() != CountDownListData.TimeState.OVER) {
                // 倒计时未结束的时候
                tv_submit.setBackgroundColor(getResources().getColor(R.color.grey_bg));
                Message m = new Message();
                // total_stock arrives as a string and must parse as an integer or parseInt throws
                // here; the countdown row is only shown while stock remains, matching refreshData
                // hiding it at zero.
                if (Integer.parseInt(line.total_stock) > 0) {
                    ll_buy_time.setVisibility(View.VISIBLE);
                }
                // A fresh Message is built for each tick because the one being handled is recycled
                // by the Looper once handleMessage returns.
                handler.sendMessageDelayed(m, 1000);
            } else {
                // 倒计时结束的时候
                tv_submit.setBackgroundResource(R.drawable.buy_selector);
                ll_buy_time.setVisibility(View.GONE);
            }
            // The bottom bar is revealed on the first tick and stays visible; later ticks just set
            // it again.
            bottom.setVisibility(View.VISIBLE);


            // isTcLine equal to 1 reveals the product source block; any other value leaves it as
            // the layout declares it.
            if (line.isTcLine == 1) {//tc，显示产品来源
                rl_product_source.setVisibility(View.VISIBLE);
            }
        }

        ;
    };
    /**
     * 整体布局加载的shareView
     */
    private View mShareView;
    /**
     * 整体布局加载的shareView中的blurView
     */
    private MxxBlurView mShareBlurView;
    /**
     * 线路标题
     */
    private String mShareTitle = "QQ旅游";
    /**
     * 线路内容
     */
    private String mShareContent = "QQ旅游千元出国，特卖限时开抢啦!";

    private ImageView mShareClose;
    private TextView mWenxinShareTv;
    private TextView mCircleShareTv;
    private TextView mSinaBlogShareTv;
    private TextView mTecenBloginShareTv;

    //微信的id与secret
    private final String appID = "YOUR_WEIXIN_APP_ID";
    private final String appSecret = "YOUR_WEIXIN_APP_SECRET";
    // 监听当前的分享状态
    SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {
            // 分享开始
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
        }
    };
    /**
     * Filled by initUmengData from the product's photo1 and share_url; the image URL feeds every
     * UMImage and the link is appended straight after the share text.
     */
    private String mProductImageUrl, mProductHtml5Url;
    private RelativeLayout rl_product_source;
    private Animation animation_in;
    private Animation animation_out;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_sale);

        // The order matters. initTitle creates iv_right, which lostFocus in initView disables.
        // initData builds tabBitmap and fl before initView applies them. The request goes last because its
        // callbacks touch views created above.
        initTitle();
        initData();
        initView();
        requestGetData();
    }

    private void initTitle() {

        // Both animations are loaded once and reused; animation_out is also the one animationend
        // attaches its hide listener to, so each close replaces the previous listener.
        animation_out = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
        animation_in = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_center = (TextView) findViewById(R.id.tv_center);
        tv_center.setText(getString(R.string.book_detail_title));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // iv_right stays disabled until the product request succeeds, so the overlay can
                // only open once line and the share content exist; setEnableTrue, called on every
                // close, reads line.
                StatService.onEvent(SpecialSaleDetailActivity.this, "specialsaledetail_share", "pass", 1);
                //模糊效果，离屏渲染
                mShareBlurView.drawBlurOnce();
                //让布局弹出来
                mShareView.startAnimation(animation_in);
                //显示分享
                mShareView.setVisibility(View.VISIBLE);
                // Disables submit, share and back while the overlay is open; every close path
                // calls setEnableTrue to undo this.
                setEnableFalse();
            }
        });


        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatService.onEvent(SpecialSaleDetailActivity.this, "bookdetail_back", "pass", 1);
                finish();
                // Called after finish so the exit uses the right-slide animations instead of the
                // default transition.
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });

    }

    private void initData() {
        // 底部白色小线的长度值
        tabWidth = dm.widthPixels / 3;
        // 底部白色小线
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_line);
        // Crops a region tabWidth wide and 3dp tall from the top-left of the tab_line drawable, so
        // the drawable must be at least that large or createBitmap throws; with widthPixels of
        // 1080, tabWidth is 360 and the underline spans one of the three tabs.
        tabBitmap = Bitmap.createBitmap(bitmap, 0, 0, tabWidth, Utilities.dp2px
                (SpecialSaleDetailActivity.this, 3));
        // 获取产品ID
        id = getIntent().getStringExtra("id");
        // Sent along with the id in the detail request body; either extra is null if the caller
        // did not set it.
        sourceID = getIntent().getStringExtra("special_to_specialdetail");
        //设置图片大小
        fl = new FrameLayout.LayoutParams(dm.widthPixels, dm.widthPixels * 2 / 3);
        // 下载图片的用到的配置
        mImageLoader = ImageLoader.getInstance();
        // Product images show list_default_img while loading, for an empty URI and on failure,
        // decode as RGB_565 at two bytes per pixel, and are cached in memory and on disc.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.list_default_img)
                .showImageForEmptyUri(R.drawable.list_default_img)
                .showImageOnFail(R.drawable.list_default_img).cacheInMemory()
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().build();
        options_head = new DisplayImageOptions.Builder().showStubImage(R.drawable.desginer_default_head)
                .showImageForEmptyUri(R.drawable.desginer_default_head)
                .showImageOnFail(R.drawable.desginer_default_head)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory()
                .cacheOnDisc().build();
        // Passed to displayImage for the main product image only; the designer photo loads without
        // a listener.
        mImageViewDisplayListener = new ImageViewDisplayListener(options);

    }

    /**
     * 初始化所有控件
     */
    private void initView() {
        //产品来源信息
        rl_product_source = (RelativeLayout) findViewById(R.id.rl_product_source);
        //初始化umeng分享
        mShareView = LayoutInflater.from(this).inflate(R.layout.layout_social_share, null);
        // Inflated with no parent, so its root layout params are ignored and replaced by the
        // MATCH_PARENT params given to addContentView below.
        mShareBlurView = (MxxBlurView) mShareView.findViewById(R.id.share_blur);
        mShareView.setVisibility(View.INVISIBLE);
        mShareClose = (ImageView) mShareView.findViewById(R.id.iv_share_close);
        mShareClose.setOnClickListener(this);
        // addContentView places the overlay after the layout set in onCreate, so it draws above
        // the whole page.
        addContentView(mShareView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Returning true consumes every touch the share buttons do not take, so while the overlay
        // is visible, taps do not fall through to the page beneath.
        mShareView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        mWenxinShareTv = (TextView) mShareView.findViewById(R.id.share_weixin_tv);
        mWenxinShareTv.setOnClickListener(this);

        mCircleShareTv = (TextView) mShareView.findViewById(R.id.share_circle_tv);
        mCircleShareTv.setOnClickListener(this);

        mSinaBlogShareTv = (TextView) mShareView.findViewById(R.id.share_sina_tv);
        mSinaBlogShareTv.setOnClickListener(this);

        mTecenBloginShareTv = (TextView) mShareView.findViewById(R.id.share_tecent_tv);
        mTecenBloginShareTv.setOnClickListener(this);

        tabLine = (ImageView) findViewById(R.id.tabLine);
        tabLine1 = (ImageView) findViewById(R.id.tabLine1);
        // Both tab rows use the same underline bitmap, and onPageScrolled applies the same matrix
        // to each, so the two underlines always sit at the same offset.
        tabLine.setImageBitmap(tabBitmap);
        tabLine1.setImageBitmap(tabBitmap);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        // INVISIBLE keeps their space in the layout while hiding them until refreshData has data
        // to show.
        ll_price.setVisibility(View.INVISIBLE);
        ll_bottom.setVisibility(View.INVISIBLE);
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        // 立即购买倒计时
        ll_buy_time = (LinearLayout) findViewById(R.id.ll_line_buy_time);
        line_now_price_tv = (LetterSpacingTextView) findViewById(R.id.line_now_price_tv);
        line_old_price_tv = (LetterSpacingTextView) findViewById(R.id.line_old_price_tv);
        line_quick_buy_time_tv = (TimeTextView) findViewById(R.id.line_quick_buy_time_tv);

        line_title_tv = (LetterSpacingTextView) findViewById(R.id.line_title_tv);
        line_intro_tv = (LetterSpacingTextView) findViewById(R.id.line_intro_tv);
        line_category_tv = (TextView) findViewById(R.id.line_category_tv);
        line_start_date_tv = (TextView) findViewById(R.id.line_start_date_tv);
        line_left_person_count_tv = (TextView) findViewById(R.id.line_left_person_count_tv);
        circle_iv = (ImageView) findViewById(R.id.circle_iv);
        tv_desgin_name = (TextView) findViewById(R.id.tv_desgin_name);
        tv_question = (TextView) findViewById(R.id.tv_question);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        // Needs iv_right from initTitle and tv_submit from just above; the buttons stay disabled
        // until achieveFocus runs on a successful response, so a failed request leaves them off.
        lostFocus();
        // 上方出现悬浮VIewPager
        text1 = (TextView) findViewById(R.id.text1);
        text1.setOnClickListener(this);
        text2 = (TextView) findViewById(R.id.text2);
        text2.setOnClickListener(this);
        text3 = (TextView) findViewById(R.id.text3);
        text3.setOnClickListener(this);
        text4 = (TextView) findViewById(R.id.text4);
        text4.setOnClickListener(this);
        text5 = (TextView) findViewById(R.id.text5);
        text5.setOnClickListener(this);
        text6 = (TextView) findViewById(R.id.text6);
        text6.setOnClickListener(this);
        headiv1 = (RelativeLayout) findViewById(R.id.headiv1);
        headiv2 = (RelativeLayout) findViewById(R.id.headiv2);
        //悬浮VIewPager
        ll = (RelativeLayout) findViewById(R.id.ll);
        line_product_img = (ImageView) findViewById(R.id.line_product_img);
        // fl sizes the product image to full width at a 3:2 ratio, for example 1080 by 720 when
        // widthPixels is 1080.
        line_product_img.setLayoutParams(fl);
        myScroll = (VerticalScrollView) findViewById(R.id.myscroll);
        myScroll.setScrollListener(this);
        pager = (ViewPager) findViewById(R.id.pager);
        // With a limit of 3 on a 3-page adapter, every page is instantiated and kept, so
        // travelView, costView and explainView stay attached once created.
        pager.setOffscreenPageLimit(3);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // A single Matrix is reused across scroll callbacks; setTranslate resets it each time
            // before the swipe offset is added.
            Matrix matrix = new Matrix();

            @Override
            public void onPageSelected(int currentTab) {
                // 设置Tab上的文字为默认颜色
                text1.setTextColor(getResources().getColor(R.color.tabletextcolor));
                text2.setTextColor(getResources().getColor(R.color.tabletextcolor));
                text3.setTextColor(getResources().getColor(R.color.tabletextcolor));
                text4.setTextColor(getResources().getColor(R.color.tabletextcolor));
                text5.setTextColor(getResources().getColor(R.color.tabletextcolor));
                text6.setTextColor(getResources().getColor(R.color.tabletextcolor));
                text1.setBackgroundResource(R.color.white);
                text2.setBackgroundResource(R.color.white);
                text3.setBackgroundResource(R.color.white);
                text4.setBackgroundResource(R.color.white);
                text5.setBackgroundResource(R.color.white);
                text6.setBackgroundResource(R.color.white);
                // Receives the selected page's height after an UNSPECIFIED measure, that is, its
                // full content height rather than one bounded by the pager.
                int height = 0;
                // 设置当前选中的Tab上的文字颜色
                switch (currentTab) {
                    case 0:
                        // If the page view does not exist yet, the method returns after the reset
                        // above, leaving every tab uncoloured and curpager and the pager height
                        // unchanged.
                        if (travelView != null) {
                            StatService.onEvent(SpecialSaleDetailActivity.this, "specialsale_travel", "pass", 1);
                            travelView = measureWidthHeight(travelView);
                            height = travelView.getMeasuredHeight();
                            // text1 to text3 and text4 to text6 are the same three tabs in the
                            // inline and floating rows, so both members of the pair are
                            // highlighted.
                            text1.setTextColor(getResources().getColor(R.color.tableblue));
                            text4.setTextColor(getResources().getColor(R.color.tableblue));
                        } else {
                            return;
                        }
                        break;
                    case 1:
                        if (costView != null) {
                            StatService.onEvent(SpecialSaleDetailActivity.this, "specialsale_cost", "pass", 1);
                            costView = measureWidthHeight(costView);
                            height = costView.getMeasuredHeight();
                            text2.setTextColor(getResources().getColor(R.color.tableblue));
                            text5.setTextColor(getResources().getColor(R.color.tableblue));
                        } else {
                            return;
                        }
                        break;
                    case 2:
                        if (explainView != null) {
                            StatService.onEvent(SpecialSaleDetailActivity.this, "specialsale_explain", "pass", 1);
                            explainView = measureWidthHeight(explainView);
                            height = explainView.getMeasuredHeight();
                            text3.setTextColor(getResources().getColor(R.color.tableblue));
                            text6.setTextColor(getResources().getColor(R.color.tableblue));
                        } else {
                            return;
                        }
                        break;

                    default:
                        break;
                }
                // 记录当前所在哪个页面
                curpager = currentTab;
                // The pager is given an explicit height equal to the selected page's measured
                // height, so the scroll view's range follows the page in view.
                pager.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels,
                        height));
                // When the floating tabs are showing, jump back to the header boundary so the new
                // page starts from its top just under the floating row instead of at the old
                // page's scroll depth.
                if (MenuFloat == true) {
                    myScroll.scrollTo(0, headerHight);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // position is the leftmost page partly on screen; the base offset is that many tab
                // widths, 0, tabWidth or 2 * tabWidth.
                switch (position) {
                    case 0:
                        matrix.setTranslate(0, 0);
                        break;
                    case 1:
                        matrix.setTranslate(tabWidth, 0);
                        break;
                    case 2:
                        matrix.setTranslate(tabWidth * 2, 0);
                        break;
                    default:
                        break;
                }
                // Adds the swipe fraction of one tab width; with tabWidth 360, position 1 and
                // positionOffset 0.5, the underline sits at 360 + 180 = 540 pixels.
                matrix.postTranslate(tabWidth * positionOffset, 0);
                tabLine.setImageMatrix(matrix);
                tabLine1.setImageMatrix(matrix);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        myScroll.smoothScrollTo(0, 0);
    }

    private void requestGetData() {
        ProductDetailEntity.ProductDetailRequestBody requestBody = new ProductDetailEntity.ProductDetailRequestBody();
        requestBody.id = id;
        requestBody.sourceID = sourceID;
        // The callback is given this activity as context; onSuccess casts the result to
        // ProductDetailResponseBody, so requestProductDetail must deliver that type.
        QQTravelProxy.getInstance().requestProductDetail(requestBody, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                ProductDetailEntity.ProductDetailResponseBody body = (ProductDetailEntity.ProductDetailResponseBody) obj;
                // Buttons are enabled before the data is bound; refreshData then disables submit
                // again if total_stock is zero or less.
                achieveFocus();
                refreshData(body);
            }

            @Override
            public void onFailure(String error) {
                // onFailure shows the slow-network message and onError the no-network one; neither
                // retries, so the page stays unfilled with its buttons disabled.
                showError(getResources().getString(R.string.net_slow));
            }

            @Override
            public void onError(Object obj) {
                showError(getResources().getString(R.string.not_net));
            }
        }, this);
    }

    private void showError(String msg) {
        Utilities.showCustomToast(msg, SpecialSaleDetailActivity.this);
    }

    /**
     * 全角转半角的转换函数
     *
     * @param input 任意字符串
     * @return 半角字符串
     */
    public String ToDBC(String input) {
        // Builds the result from a copy of the characters, changing each one in place and leaving
        // the argument as it was.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The character with code 12288 becomes the plain space, code 32, and skips the range
            // check below.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Codes 65281 to 65374 are shifted down by 65248 onto 33 to 126; for example, 65281
            // becomes 33 and 65313 becomes 65. Characters outside both cases are kept as they are.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    // 获取到的数据设置到UI
    private void refreshData(ProductDetailEntity.ProductDetailResponseBody body) {
        // line is assigned first because the countdown handler, the pager pages and initUmengData
        // all read it; body.line must be non-null, as its fields are read without checks.
        line = body.line;
        StatService.onEvent(this, "show_detail_total", "产品ID"+line.id, 1);
        // 特卖价
        line_now_price_tv.setLetterSpacing(3.0f);
        line_now_price_tv.setText("" + line.qq_price);
        // 原价
        line_old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 加中横线
        // Replaces the text paint's flags with the strike-through flag so the market price is
        // drawn crossed out.
        line_old_price_tv.setLetterSpacing(4.0f);
        line_old_price_tv.setText(line.market_price);

        // With zero or negative stock, the countdown row and text are hidden and setBeignTime is
        // not called; otherwise the countdown is started from begin_time and response_time, and
        // the handler then checks it every second.
        if (Integer.parseInt(line.total_stock) <= 0) {
            ll_buy_time.setVisibility(View.INVISIBLE);
            line_quick_buy_time_tv.setVisibility(View.INVISIBLE);
        } else {
            line_quick_buy_time_tv.setVisibility(View.VISIBLE);
            line_quick_buy_time_tv.setText(getString(R.string.detail_time));
            line_quick_buy_time_tv.setLetterSpacing(2.0f);
            line_quick_buy_time_tv.setBeignTime(line.begin_time, line.response_time);
        }

        // 标题
        line_title_tv.setLetterSpacing(2.0f);
        line_title_tv.setText(line.name);
        // 副标题
        line_intro_tv.setLetterSpacing(2.0f);
        line_intro_tv.setText(line.title);

        // 分类
        line_category_tv.setText(line.classify.name);
        // 产品开始时间
        line_start_date_tv.setText(getString(R.string.see_off_time) + line.calendar_description);
        // 是否还有剩余
        if (Integer.parseInt(line.total_stock) <= 0) {
            // A sold-out product gets a grey, disabled button with the sold-out text here, and the
            // same stock check in setEnableTrue keeps it disabled after the share overlay closes.
            tv_submit.setBackgroundColor(getResources().getColor(R.color.grey_bg));
            tv_submit.setEnabled(false);
            tv_submit.setText(getString(R.string.spc_nothing));
        }
        // 倒计时判断
        handler.sendEmptyMessage(0x1);
        // 剩余人数
        line_left_person_count_tv.setText(getString(R.string.person_surplus) + line.total_stock);
        // 设计师头像
        mImageLoader.displayImage(line.designer.photo1, circle_iv, options_head);
        // 图片
        mImageLoader.displayImage(line.photo1, line_product_img, options, mImageViewDisplayListener);
        // 设计师
        tv_desgin_name.setText(line.designer.name + getString(R.string.spc_detail_desgin));
        // 一句话描述,全角转半角
        // designer_description goes through ToDBC, so a null value throws here.
        tv_question.setText(ToDBC(line.designer_description));
        // 中部
        line_trip = line.line_trip;
        // The pages read these fields when instantiateItem builds them, so they are copied before
        // the adapter is set below.
        fee_include = line.fee_include;
        fee_exclude = line.fee_exclude;
        notes = line.notes;
        remind = line.remind;
        ll_price.setVisibility(View.VISIBLE);
        ll_bottom.setVisibility(View.VISIBLE);
        // Setting the adapter triggers instantiateItem, which builds each page from the fields
        // copied above.
        pager.setAdapter(new MyViewPagerAdapter());

        // Runs after line is set so the share title, text, image and link come from the product.
        initUmengData();
    }

    /**
     * 以UNSPECIFIED方式测量控件，并返回该控件
     */
    public static View measureWidthHeight(View view) {
        // UNSPECIFIED with size 0 lets the view report its full natural size without any parent
        // limit; the same view is returned so callers can measure and read in one expression.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view;
    }

    /**
     * Serves three fixed pages. Each page's builder object is created once and kept in a field,
     * and its view is stored in travelView, costView or explainView so onPageSelected can measure
     * it.
     */
    private class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager to treat every existing page as gone whenever the data
            // set changes, so the pages would be rebuilt through instantiateItem.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            switch (position) {
                case 0:
                    try {
                        // The builder is created only the first time; a repeated call for the same
                        // position reuses it and just re-attaches its view.
                        if (bookTravelView == null) {
                            bookTravelView = new SpecialSaleTravelView(SpecialSaleDetailActivity.this, line_trip, new SpecialSaleTravelView.ShowFinishListener() {

                                @Override
                                public void eventType(Boolean isFinish) {
                                    int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                    int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                    // Fired when the trip page reports it has finished; the view
                                    // is remeasured and, if it is the page in view, the pager
                                    // height is updated to the new measured height.
                                    travelView.measure(w, h);
                                    // 如果刷新的界面是当前显示的界面，重新设置一下界面的(首次)
                                    if (curpager == 0) {
                                        pager.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, travelView
                                                .getMeasuredHeight()));
                                    }
                                }
                            });
                        }
                        travelView = bookTravelView.getview();
                        container.addView(travelView);
                        return travelView;
                    } catch (Exception e) {
                    }
                    // Any exception while building a page is swallowed and the method falls
                    // through to return null, so that position gets no view.
                    break;
                case 1:
                    try {
                        if (bookCostView == null) {
                            bookCostView = new SpecialSaleCostView(pager, SpecialSaleDetailActivity.this, fee_include, fee_exclude, new SpecialSaleCostView.ShowCostFinishListener() {

                                @Override
                                public void eventType(Boolean isFinish) {
                                    int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                    int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                    costView.measure(w, h);
                                    // 如果刷新的界面是当前显示的界面，重新设置一下界面的(首次)
                                    if (curpager == 1) {
                                        pager.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels,
                                                costView.getMeasuredHeight()));
                                    }
                                }
                            });
                        }
                        costView = bookCostView.getview();
                        container.addView(costView);
                        return costView;
                    } catch (Exception e) {
                    }
                    break;
                case 2:
                    try {
                        if (bookExplainView == null) {
                            bookExplainView = new SpecialSaleExplainView(pager, SpecialSaleDetailActivity.this, notes, remind, new SpecialSaleExplainView.ShowExplainFinishListener() {

                                @Override
                                public void eventType(Boolean isFinish) {
                                    int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                    int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                    explainView.measure(w, h);
                                    // 如果刷新的界面是当前显示的界面，重新设置一下界面的(首次)
                                    if (curpager == 2) {
                                        pager.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, explainView
                                                .getMeasuredHeight()));
                                    }
                                }
                            });
                        }
                        explainView = bookExplainView.getview();
                        container.addView(explainView);
                        return explainView;
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
            return null;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // text1 to text3 and text4 to text6 act in pairs: each pair selects the same pager page
        // and logs the same click event, and setCurrentItem then drives onPageSelected.
        switch (v.getId()) {
            case R.id.text4:
                StatService.onEvent(SpecialSaleDetailActivity.this, "specialsale_travel_click", "pass", 1);
                pager.setCurrentItem(0);
                break;
            case R.id.text5:
                StatService.onEvent(SpecialSaleDetailActivity.this, "specialsale_cost_click", "pass", 1);
                pager.setCurrentItem(1);
                break;
            case R.id.text6:
                StatService.onEvent(SpecialSaleDetailActivity.this, "specialsale_explain_click", "pass", 1);
                pager.setCurrentItem(2);
                break;
            // 跳转到订单填写界面
            case R.id.tv_submit:
                // Taps that Utilities.isFastDoubleClick reports as too quick are ignored.
                if (!Utilities.isFastDoubleClick()) {
                    // The order form opens only when the countdown reports OVER; in any other
                    // state, a toast is shown instead.
                    if (line_quick_buy_time_tv.getTimeState() == CountDownListData.TimeState.OVER) {
                        StatService.onEvent(SpecialSaleDetailActivity.this, "specialsale_order", "pass", 1);
                        switchToOrderWrite();
                    } else {
                        Toast.makeText(SpecialSaleDetailActivity.this, getString(R.string.spc_detail_not_begin), Toast.LENGTH_SHORT).show();
                    }
                }
                ;
                break;
            case R.id.text1:
                StatService.onEvent(SpecialSaleDetailActivity.this, "specialsale_travel_click", "pass", 1);
                pager.setCurrentItem(0);
                break;
            case R.id.text2:
                StatService.onEvent(SpecialSaleDetailActivity.this, "specialsale_cost_click", "pass", 1);
                pager.setCurrentItem(1);
                break;
            case R.id.text3:
                StatService.onEvent(SpecialSaleDetailActivity.this, "specialsale_explain_click", "pass", 1);
                pager.setCurrentItem(2);
                break;


            case R.id.iv_share_close:

                animationend(mShareView);
                setEnableTrue();
                break;
            case R.id.share_weixin_tv:
                // Each share button posts to its platform, then closes the overlay and restores
                // the buttons the same way the close icon does.
                share_WxFriend();
                animationend(mShareView);
                setEnableTrue();
                break;
            case R.id.share_circle_tv:
                share_CircleFriend();
                animationend(mShareView);
                setEnableTrue();
                break;
            case R.id.share_tecent_tv:
                share_QQ_WB();
                animationend(mShareView);
                setEnableTrue();
                break;
            case R.id.share_sina_tv:
                share_SinaWeibo();
                animationend(mShareView);
                setEnableTrue();
                break;
        }
    }

    private void animationend(final View view) {
        // Only a visible overlay is animated out, so repeated close calls while hidden do nothing;
        // the view animation alone does not change visibility, so the listener sets INVISIBLE when
        // it ends.
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(animation_out);
            // The listener is attached after startAnimation but before the first animated frame,
            // so onAnimationEnd still fires; it replaces any listener set by an earlier close.
            animation_out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * 跳转到订单填写界面
     */
    private void switchToOrderWrite() {
        Intent intent = new Intent();
        intent.setClass(this, WriteOrderActivity.class);
        // line is the entity from the last response, carried to WriteOrderActivity as an extra.
        intent.putExtra("line", line);
        // The order form also reads the presale days and the activity; a sale has neither.
        intent.putExtra("product_redpackagedate", "0");
        intent.putExtra("product_detail_activity_id", "0");
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * 按钮可点击
     */
    private void achieveFocus() {
        // Enables only submit and share; back was never disabled by lostFocus.
        tv_submit.setEnabled(true);
        iv_right.setEnabled(true);
    }

    /**
     * 按钮不可点击
     */
    private void lostFocus() {
        tv_submit.setEnabled(false);
        iv_right.setEnabled(false);
    }

    private void setEnableFalse() {
        tv_submit.setEnabled(false);
        iv_right.setEnabled(false);
        iv_left.setEnabled(false);
    }

    private void setEnableTrue() {
        // Submit is re-enabled only while stock remains, so a sold-out product keeps the disabled
        // button set in refreshData; share and back are always restored.
        if (Integer.parseInt(line.total_stock) > 0) {
            tv_submit.setEnabled(true);
        }
        iv_right.setEnabled(true);
        iv_left.setEnabled(true);
    }

    @Override
    public void ScrollChanged(int x, int y) {
        // 记录距离
        headerHight = headiv1.getHeight() + headiv2.getHeight();
        // headerHight is recomputed on every scroll from the current heights of the two header
        // blocks; for example, 600 plus 120 gives 720, and at y of 720 or more the floating tab
        // row appears and MenuFloat becomes true.
        if (y >= headerHight) {
            ll.setVisibility(View.VISIBLE);
            MenuFloat = true;
        } else {
            ll.setVisibility(View.GONE);
            MenuFloat = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share overlay and restores the buttons; only with the overlay
        // hidden does it finish the screen with the same transition as the back icon.
        if (mShareView.getVisibility() == View.VISIBLE) {
            animationend(mShareView);
            setEnableTrue();
        } else {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with StatService.onPause below so the statistics service can time this page.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown re-posts itself every second; its pending tick goes with the screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 从line中获取需要umeng显示的数据
     */
    private void initUmengData() {
        // Only refreshData calls this, after setting line, so the product's values replace the
        // field defaults before the controller is configured.
        if (line != null) {
            mProductImageUrl = line.photo1;
            mProductHtml5Url = line.share_url;
            mShareTitle = line.name;
            mShareContent = line.title;
        }
        initUmeng(this);
    }

    /**
     * 初始化umeng的分享功能
     * 初始化所有的事件
     */
    private void initUmeng(Context context) {
        // 1，初始化umeng，所有分享的信息
        mController.getConfig().openToast();
        // 设置平台编辑页的分享内容
        mController.setShareContent(mShareContent + mProductHtml5Url);
        // 设置平台编辑页的分享图片
        mController.setShareMedia(new UMImage(context, mProductImageUrl));//网络图片

        // 设置微信好友的分享内容，分享链接，分享图片
        UMWXHandler wxHandler = new UMWXHandler(context, appID, appSecret);
        // Registers a WeChat handler built from appID and appSecret; a second handler flagged with
        // setToCircle covers circle sharing, and each gets its own content object with the same
        // text, title, link and image.
        wxHandler.addToSocialSDK();
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(mShareContent);//微信分享内容
        weixinContent.setTitle(mShareTitle);//微信标题
        weixinContent.setTargetUrl(mProductHtml5Url);//微信分享链接
        weixinContent.setShareImage(new UMImage(context, mProductImageUrl));//微信分享图片
        mController.setShareMedia(weixinContent);


        // 设置微信朋友圈分享内容，标题，分享链接，分享图片
        UMWXHandler wxCircleHandler = new UMWXHandler(context, appID, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(mShareContent);
        circleMedia.setTitle(mShareTitle);
        circleMedia.setTargetUrl(mProductHtml5Url);
        circleMedia.setShareImage(new UMImage(context, mProductImageUrl));
        mController.setShareMedia(circleMedia);


        // Logging, error codes and the controller toast are turned off once configuration is done,
        // undoing the openToast made at the start of this method.
        Log.LOG = false;// 关闭日志
        SocializeConstants.SHOW_ERROR_CODE = false;
        mController.getConfig().closeToast();
    }

    /**
     * 微信朋友圈分享
     */
    private void share_CircleFriend() {
        // Each share method logs an "sp_share" event labelled with the platform, then posts
        // through the shared controller; snsPostListener receives the result, and its callbacks do
        // nothing.
        StatService.onEvent(this, "sp_share", "朋友圈", 1);
        mController.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, snsPostListener);
    }

    /**
     * 微信分享
     */
    private void share_WxFriend() {
        StatService.onEvent(this, "sp_share", "微信", 1);
        mController.postShare(this, SHARE_MEDIA.WEIXIN, snsPostListener);
    }

    /**
     * 腾讯微博
     */
    private void share_QQ_WB() {
        StatService.onEvent(this, "sp_share", "腾讯微博", 1);
        mController.postShare(this, SHARE_MEDIA.TENCENT, snsPostListener);
    }

    /**
     * 新浪微博
     */
    private void share_SinaWeibo() {
        StatService.onEvent(this, "sp_share", "新浪微博", 1);
        mController.postShare(this, SHARE_MEDIA.SINA, snsPostListener);
    }
}
