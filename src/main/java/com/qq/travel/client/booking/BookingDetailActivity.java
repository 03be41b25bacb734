/*
 * Shows one travel product's detail screen. onCreate sets up the title bar, the screen-derived
 * sizes and the views, then requests the product by the line id and source activity id from the
 * launching Intent; the success callback refreshData fills the header, the recommendation list,
 * the three-page ViewPager and the share content, then re-enables the buttons that lostFocus
 * disabled. Two full-screen overlays sit over the content: the recommendation panel (view) and the
 * share panel (mShareView). Opening either calls setEnableFalse, and closing it through its close
 * button, a share choice or Back calls setEnableTrue. ScrollChanged tracks whether the scroll has
 * passed the header, which decides whether the floating tab row ll is shown and whether a page
 * change scrolls back to the header's bottom.
 */
package com.qq.travel.client.booking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.normenex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.travel.base.entity.AddCollectEntity;
import com.qq.travel.base.entity.ProductDetailEntity;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.center.LoginActivity;
import com.qq.travel.client.center.UserPrefs;
import com.qq.travel.client.common.ArgsKeyList;
import com.qq.travel.client.hipster.GuessLikeList;
import com.qq.travel.client.hipster.HipsterHome;
import com.qq.travel.client.order.WriteOrderActivity;
import com.qq.travel.client.question.QuestionActivity;
import com.qq.travel.client.question.SubmitQuestion;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.imgload.ImageViewDisplayListener;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.LetterSpacingTextView;
import com.qq.travel.client.widget.blur.MxxBlurView;
import com.qq.travel.client.widget.dialog.MyShowInfoDialog;
import com.qq.travel.client.widget.dialog.ShowInfoDialogListener;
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
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;

/**
 * Registered with myScroll as its ScrollListener, so ScrollChanged runs on each scroll of the
 * outer scroll view; onClick serves every button whose listener is this.
 */
public class BookingDetailActivity extends QQBaseActivity implements View.OnClickListener, ScrollListener {

	private VerticalScrollView myScroll;
	/**
	 * Recomputed on every scroll as the sum of headiv1's and headiv2's heights; onPageSelected
	 * scrolls back to it while the tabs float.
	 */
	private int headerHight;
	/**
	 * True while the last scroll y was at or below the header's bottom, that is y >= headerHight.
	 */
	private boolean MenuFloat = false;
	/**
	 * Index of the last page whose view existed when selected; each page's finish listener resizes
	 * the pager only if its own index matches this.
	 */
	private int curpager;
	private int slip;// 0提问,其他回答
	private UserPrefs userPrefs;
	private ViewPager pager;
	/**
	 * Both indicators show tabBitmap and get the same matrix in onPageScrolled, so they move in
	 * step.
	 */
	private ImageView tabLine, tabLine1;
	private TextView tv_title, tv_center, tv_padding;
	private ImageView iv_left, iv_right_phone, line_product_img, desgin_iv, iv_right;
	private TextView tv_iwant, tv_youlike;
	private TextView tv_submit;
	private TextView line_category_tv, line_start_date_tv, line_left_person_count_tv;
	private LetterSpacingTextView line_title_tv, line_intro_tv, line_now_price_tv;
	private ImageView circle_iv; // 头像
	private TextView desgin_tv; // 说明内容
	private TextView tv_recommend_title, tv_travel_info, tv_free;// 推荐线路
																	// // 行程信息
																	// //推荐信息
	private TextView text4, text5, text6;
	// 更多推荐说明按钮
	private TextView more_tv;
	private LinearLayout blurDialog, ll_detail_sold_out, ll_price, ll_bottom;
	// 弹出的详细推荐说明View
	private View view, travelView, costView, explainView;
	// 弹出的详细推荐说明界面内的ListView
	private ListView lv_desgin_detail;
	// 弹出推荐说明界面的关闭按钮
	private ImageView iv_close_describe;
	// 图片加上按钮的容器
	private RelativeLayout ll, rl_product_source, bottom;

	/**
	 * Their heights summed give headerHight, the scroll offset at which the floating tab row
	 * appears.
	 */
	private FrameLayout headiv1;
	private RelativeLayout headiv2;
	/**
	 * Size for desgin_iv: screen width minus 24dp at 16:9, e.g. 1080px at density 3 gives 1008 x
	 * 567.
	 */
	private RelativeLayout.LayoutParams rl;
	/**
	 * Size for line_product_img: full screen width by two thirds of it, e.g. 1080 x 720.
	 */
	private FrameLayout.LayoutParams fl;
	// 获取到的详情私有变量
	private String id, line_id, notes, remind, fee_include, fee_exclude;
	// 来源活动ID
	private String sourceID;
	/**
	 * Null until refreshData runs; the handlers that read it are behind buttons that stay disabled
	 * until achieveFocus.
	 */
	private ProductDetailEntity.ProductDetailResponseBody line;
	/**
	 * Shared by both overlays; every close path reuses animation_out and replaces its listener.
	 */
	private Animation animation_in, animation_out;
	// 模糊视图
	MxxBlurView blur;
	// 图片加载器
	public ImageLoader mImageLoader;
	// 跳转推荐人首页
	private TextView goto_desgin_home;
	// 提问/回答入口
	private TextView desgin_explain;
	// 设置图片的属性
	private DisplayImageOptions options, options_des, options_head;
	/**
	 * bitmap is the decoded tab_line resource and tabBitmap its crop; both are recycled in
	 * onDestroy.
	 */
	private Bitmap bitmap, tabBitmap;
	private ImageViewDisplayListener mImageViewDisplayListener, mImageViewDisplayListenerDes, mImageViewDisplayListenerHead;
	// Tab Cursor
	private int tabWidth;
	private TextView tv_question_desgin;

	private MxxBlurView blurView;
	/**
	 * Horizontal margins in px, 24dp for the recommender image and 36dp for the images in the
	 * recommendation list.
	 */
	private int dpx, dpx_des;

	/**
	 * Page builders, created on first instantiateItem for their page and reused afterwards.
	 */
	private BookTravelView bookTravelView;
	private BookExplainView bookExplainView;
	private BookCostView bookCostView;

	/**
	 * Read from the "iwant_to_detail" extra, default 0; any value above 0 makes the handler hide
	 * the bottom bar.
	 */
	private int want = 0;

	// 友盟分享信息
	// 主信息分享
	public static final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	// 产品Url
	private String mProductHtml5Url;
	// 产品ImageUrl
	private String mProductImageUrl;
	//
	private MxxBlurView mShareBlurView;
	private View mShareView;
	private ImageView mShareClose;
	private TextView mWenxinShareTv;
	private TextView mCircleShareTv;
	private TextView mTecenBloginShareTv;
	private TextView mSinaBlogShareTv;
	// 微信分享配置
	private final String appID = "YOUR_WX_APP_ID";
	private final String appSecret = "YOUR_WX_APP_SECRET";
	// 友盟分享Title
	private String mShareTitle = "QQ旅游";
	// 友盟分享内容
	private String mShareContent = "QQ旅游千元出国，特卖限时开抢啦!";

	// 从“我想去”进入时隐藏底部栏
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message content is ignored; want alone decides, and the message is posted only
			// from refreshData, so the bar changes after the data is shown.
			if (want > 0) {
				tv_padding.setVisibility(View.GONE);
				bottom.setVisibility(View.GONE);
			} else {
				bottom.setVisibility(View.VISIBLE);
			}
		}
	};

	// 分享回调
	SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {

		// Both callbacks are empty, so the result of a share is not acted on here.
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {
		}
	};

	/**
	 * Order matters: initData builds tabBitmap, fl and rl that initView uses, initView's lostFocus
	 * needs iv_right and iv_right_phone from initTitle, and the request goes last because its
	 * callback fills the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking);
		initTitle();
		initData();
		initView();
		requestGetData();
	}

	/**
	 * Sets up the title bar. The share button's listener reads mShareBlurView and mShareView,
	 * which initView creates; that works because the listener runs only on a click, after onCreate
	 * has finished.
	 */
	private void initTitle() {
		animation_out = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
		animation_in = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right_phone = (ImageView) findViewById(R.id.iv_right_phone);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setText(getString(R.string.book_detail_title));
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(BookingDetailActivity.this, "bookdetail_share", "pass", 1);
				// Draws the blur once from the current screen before the panel slides in.
				mShareBlurView.drawBlurOnce();
				mShareView.startAnimation(animation_in);
				mShareView.setVisibility(View.VISIBLE);
				// Disables the buttons behind the panel, including back, until a close path calls
				// setEnableTrue.
				setEnableFalse();
			}
		});
		iv_right_phone.setVisibility(View.VISIBLE);
		iv_right_phone.setImageResource(R.drawable.iv_right_phone);
		iv_right_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchToPhone();
			}
		});
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatService.onEvent(BookingDetailActivity.this, "bookdetail_back", "pass", 1);
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
		});
	}

	private void initData() {
		// Each of the three tabs gets a third of the screen, e.g. 1080px gives 360px.
		tabWidth = dm.widthPixels / 3;
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_line);
		// Crops tab_line to one tab wide and 3dp high; createBitmap throws if the drawable is
		// smaller than that.
		tabBitmap = Bitmap.createBitmap(bitmap, 0, 0, tabWidth, Utilities.dp2px(this, 3));
		userPrefs = UserPrefs.getPrefs(this);
		mImageLoader = ImageLoader.getInstance();
		// id and sourceID stay null if the caller left them out, and are sent that way as LineId
		// and ActivityId.
		want = getIntent().getIntExtra("iwant_to_detail", 0);
		id = getIntent().getStringExtra("id");
		sourceID = getIntent().getStringExtra("booking_to_bookingdetail");
		fl = new FrameLayout.LayoutParams(dm.widthPixels, dm.widthPixels * 2 / 3);
		dpx = Utilities.dp2px(this, 24);
		dpx_des = Utilities.dp2px(this, 36);
		rl = new RelativeLayout.LayoutParams(dm.widthPixels - dpx, (dm.widthPixels - dpx) * 9 / 16);
		// One placeholder serves as stub, empty-URI and failure image. RGB_565 stores no alpha and
		// takes half the memory of ARGB_8888.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.list_default_img).showImageForEmptyUri(R.drawable.list_default_img)
				.showImageOnFail(R.drawable.list_default_img).cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().build();
		options_des = new DisplayImageOptions.Builder().showStubImage(R.drawable.desgin_recommend).showImageForEmptyUri(R.drawable.desgin_recommend)
				.showImageOnFail(R.drawable.desgin_recommend).cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().build();
		options_head = new DisplayImageOptions.Builder().showStubImage(R.drawable.test_header).showImageForEmptyUri(R.drawable.test_header)
				.showImageOnFail(R.drawable.test_header).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory().cacheOnDisc().build();
		// The three listeners go with the product image, the recommender head image and, by name,
		// the recommender image; the list rows in DesignerAdapter pass no listener.
		mImageViewDisplayListener = new ImageViewDisplayListener(options);
		mImageViewDisplayListenerDes = new ImageViewDisplayListener(options_des);
		mImageViewDisplayListenerHead = new ImageViewDisplayListener(options_head);

	}

	/**
	 * Finds and wires every view. lostFocus runs once all the buttons it touches are found, so
	 * nothing can be tapped before refreshData.
	 */
	private void initView() {
		rl_product_source = (RelativeLayout) findViewById(R.id.rl_product_source);
		tv_padding = (TextView) findViewById(R.id.tv_padding);
		ll_detail_sold_out = (LinearLayout) findViewById(R.id.ll_detail_sold_out);
		goto_desgin_home = (TextView) findViewById(R.id.goto_desgin_home);
		goto_desgin_home.setOnClickListener(this);
		tv_iwant = (TextView) findViewById(R.id.tv_iwant);
		tv_youlike = (TextView) findViewById(R.id.tv_youlike);
		tv_iwant.setOnClickListener(this);
		tv_youlike.setOnClickListener(this);
		tabLine = (ImageView) findViewById(R.id.tabLine);
		tabLine1 = (ImageView) findViewById(R.id.tabLine1);
		tabLine.setImageBitmap(tabBitmap);
		tabLine1.setImageBitmap(tabBitmap);
		bottom = (RelativeLayout) findViewById(R.id.bottom);
		// 价格和预定
		ll_price = (LinearLayout) findViewById(R.id.ll_price);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		// INVISIBLE rather than GONE keeps their space in the layout until refreshData shows them.
		ll_price.setVisibility(View.INVISIBLE);
		ll_bottom.setVisibility(View.INVISIBLE);
		// 推荐详细弹框
		view = LayoutInflater.from(this).inflate(R.layout.desgin_more_describe, null);
		blurDialog = (LinearLayout) view.findViewById(R.id.blur_dialog);
		view.setVisibility(View.INVISIBLE);
		blurView = (MxxBlurView) view.findViewById(R.id.blur);
		// 推荐详细页面的ListView，系统传递各推荐人的详细信息
		lv_desgin_detail = (ListView) view.findViewById(R.id.lv_desgin_detail);
		// 推荐详细页的关闭按钮
		iv_close_describe = (ImageView) view.findViewById(R.id.iv_close_describe);
		iv_close_describe.setOnClickListener(this);
		addContentView(view, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		// 拦截点击
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch stops taps from reaching the screen beneath while the
				// panel is shown.
				return true;
			}
		});
		// 初始化友盟分享 分享布局View
		mShareView = LayoutInflater.from(this).inflate(R.layout.layout_social_share, null);
		// 分享背景模糊
		mShareBlurView = (MxxBlurView) mShareView.findViewById(R.id.share_blur);
		// 分享页面隐藏
		mShareView.setVisibility(View.INVISIBLE);
		// 关闭按钮
		mShareClose = (ImageView) mShareView.findViewById(R.id.iv_share_close);
		mShareClose.setOnClickListener(this);
		addContentView(mShareView, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		// 拦截点击
		mShareView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Same as for the recommendation panel: the share panel swallows touches so the
				// screen beneath cannot be tapped.
				return true;
			}
		});
		// 初始化分享按钮
		mWenxinShareTv = (TextView) mShareView.findViewById(R.id.share_weixin_tv);
		mWenxinShareTv.setOnClickListener(this);
		mCircleShareTv = (TextView) mShareView.findViewById(R.id.share_circle_tv);
		mCircleShareTv.setOnClickListener(this);
		mSinaBlogShareTv = (TextView) mShareView.findViewById(R.id.share_sina_tv);
		mSinaBlogShareTv.setOnClickListener(this);
		mTecenBloginShareTv = (TextView) mShareView.findViewById(R.id.share_tecent_tv);
		mTecenBloginShareTv.setOnClickListener(this);
		line_now_price_tv = (LetterSpacingTextView) findViewById(R.id.line_now_price_tv);
		line_title_tv = (LetterSpacingTextView) findViewById(R.id.line_title_tv);
		line_intro_tv = (LetterSpacingTextView) findViewById(R.id.line_intro_tv);
		line_category_tv = (TextView) findViewById(R.id.line_category_tv);
		line_start_date_tv = (TextView) findViewById(R.id.line_start_date_tv);
		line_left_person_count_tv = (TextView) findViewById(R.id.line_left_person_count_tv);
		tv_title = (TextView) findViewById(R.id.tv_title);
		circle_iv = (ImageView) findViewById(R.id.circle_iv);
		circle_iv.setOnClickListener(this);
		desgin_tv = (TextView) findViewById(R.id.desgin_tv);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		// 更多推荐说明按钮
		more_tv = (TextView) findViewById(R.id.more_tv);
		more_tv.setOnClickListener(this);
		tv_recommend_title = (TextView) findViewById(R.id.tv_recommend_title);
		tv_recommend_title.setOnClickListener(this);
		tv_travel_info = (TextView) findViewById(R.id.tv_travel_info);
		tv_travel_info.setOnClickListener(this);
		tv_free = (TextView) findViewById(R.id.tv_free);
		tv_free.setOnClickListener(this);
		text4 = (TextView) findViewById(R.id.text4);
		text4.setOnClickListener(this);
		text5 = (TextView) findViewById(R.id.text5);
		text5.setOnClickListener(this);
		text6 = (TextView) findViewById(R.id.text6);
		text6.setOnClickListener(this);
		// 产品的HeaderView和推荐HeaderView
		headiv1 = (FrameLayout) findViewById(R.id.headiv1);
		headiv2 = (RelativeLayout) findViewById(R.id.headiv2);
		// 游记/行程滚动到顶部后带背景图的TextView和 推荐、行程、自由行的底色
		ll = (RelativeLayout) findViewById(R.id.ll);
		line_product_img = (ImageView) findViewById(R.id.line_product_img);
		desgin_iv = (ImageView) findViewById(R.id.desgin_iv);
		line_product_img.setLayoutParams(fl);
		// The 54dp top margin is applied to rl before it is set on desgin_iv.
		rl.setMargins(0, Utilities.dp2px(this, 54), 0, 0);
		desgin_iv.setLayoutParams(rl);
		// 提问布局
		desgin_explain = (TextView) findViewById(R.id.desgin_explain);
		desgin_explain.setOnClickListener(this);
		// Called after desgin_explain and more_tv are found, since it disables them.
		lostFocus();
		myScroll = (VerticalScrollView) findViewById(R.id.myscroll);
		myScroll.setScrollListener(this);
		pager = (ViewPager) findViewById(R.id.pager);
		// With three pages and a limit of 3, every page stays attached once created, so each page
		// view is added to the pager once.
		pager.setOffscreenPageLimit(3);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int currentTab;
			Matrix matrix = new Matrix();
			float offset;

			@Override
			public void onPageSelected(int arg0) {
				currentTab = arg0;
				tv_recommend_title.setTextColor(getResources().getColor(R.color.tabletextcolor));
				tv_travel_info.setTextColor(getResources().getColor(R.color.tabletextcolor));
				tv_free.setTextColor(getResources().getColor(R.color.tabletextcolor));
				text4.setTextColor(getResources().getColor(R.color.tabletextcolor));
				text5.setTextColor(getResources().getColor(R.color.tabletextcolor));
				text6.setTextColor(getResources().getColor(R.color.tabletextcolor));
				tv_recommend_title.setBackgroundResource(R.color.white);
				tv_travel_info.setBackgroundResource(R.color.white);
				tv_free.setBackgroundResource(R.color.white);
				text4.setBackgroundResource(R.color.white);
				text5.setBackgroundResource(R.color.white);
				text6.setBackgroundResource(R.color.white);
				int height = 0;
				switch (arg0) {
				case 0:
					if (null == travelView) {
						return;
					}
					StatService.onEvent(BookingDetailActivity.this, "bookdetail_travel", "pass", 1);
					// An UNSPECIFIED measure gives the page's full natural height, which becomes
					// the pager's exact height so the outer scroll view scrolls the whole page.
					travelView = measureWidthHeight(travelView);
					height = travelView.getMeasuredHeight();
					tv_recommend_title.setTextColor(getResources().getColor(R.color.tableblue));
					text4.setTextColor(getResources().getColor(R.color.tableblue));
					break;
				case 1:
					if (null == costView) {
						return;
					}
					StatService.onEvent(BookingDetailActivity.this, "bookdetail_cost", "pass", 1);
					costView = measureWidthHeight(costView);
					height = costView.getMeasuredHeight();
					tv_travel_info.setTextColor(getResources().getColor(R.color.tableblue));
					text5.setTextColor(getResources().getColor(R.color.tableblue));
					break;
				case 2:
					if (null == explainView) {
						return;
					}
					StatService.onEvent(BookingDetailActivity.this, "bookdetail_explain", "pass", 1);
					explainView = measureWidthHeight(explainView);
					height = explainView.getMeasuredHeight();
					tv_free.setTextColor(getResources().getColor(R.color.tableblue));
					text6.setTextColor(getResources().getColor(R.color.tableblue));
					break;
				}
				curpager = currentTab;
				pager.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, height));
				// While the tabs float, jump back to the header's bottom so the new page starts at
				// its top under the tabs.
				if (MenuFloat) {
					myScroll.scrollTo(0, headerHight);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				switch (arg0) {
				case 0:
					matrix.setTranslate(0, 0);
					break;
				case 1:
					matrix.setTranslate(tabWidth, 0);
					break;
				case 2:
					matrix.setTranslate(tabWidth * 2, 0);
					break;
				}
				offset = tabWidth * arg1;
				matrix.postTranslate(offset, 0);
				tabLine.setImageMatrix(matrix);
				tabLine1.setImageMatrix(matrix);
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Starts the screen at the top.
		myScroll.smoothScrollTo(0, 0);
	}

	// 请求网络，获取数据
	private void requestGetData() {
		ProductDetailEntity.ProductDetailRequestBody mBody = new ProductDetailEntity.ProductDetailRequestBody();
		mBody.LineId = id;
		mBody.ActivityId = sourceID;
		QQTravelProxy.getInstance().requestProductDetail(false, mBody, new RequestCallback() {
			@Override
			public void onSuccess(Object obj) {
				ProductDetailEntity.ProductDetailResponseBody body = (ProductDetailEntity.ProductDetailResponseBody) obj;
				refreshData(body);
			}

			@Override
			public void onFailure(String error) {
				showError(getResources().getString(R.string.net_slow));
			}

			@Override
			public void onError(Object obj) {
				showError(getResources().getString(R.string.not_net));
			}
		}, this);
	}

	// 异步请求加收藏
	private void requestAddCollect() {
		AddCollectEntity.AddCollectRequestBody mBody = new AddCollectEntity.AddCollectRequestBody();
		mBody.line_id = line.lineId;
		mBody.user_id = userPrefs.getGlobalString(UserPrefs.UserMemberId);
		mBody.source_id = "1";
		QQTravelProxy.getInstance().requestAddCollect(mBody, new RequestCallback() {
			@Override
			public void onSuccess(Object obj) {
				showAddLikeSuccess();
			}

			@Override
			public void onFailure(String error) {
				Toast.makeText(BookingDetailActivity.this, R.string.collect_down, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(Object obj) {
				Toast.makeText(BookingDetailActivity.this, R.string.zan_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void showError(String error) {
		Utilities.showCustomToast(error, this);
	}

	/**
	 * Copies the response into the header views and the fields that the cost and explain pages
	 * read, builds the recommendation list, then sets the pager adapter and share content, which
	 * both need line.
	 */
	@SuppressLint("NewApi")
	private void refreshData(ProductDetailEntity.ProductDetailResponseBody body) {
		line = body;
		line_id = line.lineId;
		fee_include = line.costInfo;
		fee_exclude = line.withoutCostInfo;
		notes = line.orderNotic;
		remind = line.warmNotic;
		// Logs a view event whose label carries the product id.
		StatService.onEvent(this, "show_detail_total", "产品ID" + line.lineId, 1);
		line_now_price_tv.setCustomMaxWidth(6);
		line_now_price_tv.setText(line.price);
		line_title_tv.setText(line.title);
		line_intro_tv.setText(line.leaveCityPlayDays);
		line_start_date_tv.setText(getString(R.string.see_off_time) + line.leaveTime);
		mImageLoader.displayImage(line.photo1, line_product_img, options, mImageViewDisplayListener);
		mImageLoader.displayImage(line.desingerPho, circle_iv, options_head, mImageViewDisplayListenerHead);
		// Recommender nickname, a fixed string, a line break, then the recommendation text.
		desgin_tv.setText(line.nickName + getString(R.string.spc_detail_desgin) + "\n" + line.recommendContent);
		// 更多推荐说明: each recommendation detail with its first image, as wide as the screen less 36dp at 16:9.
		ArrayList<ProductDetailEntity.DesignerContent> contents = new ArrayList<ProductDetailEntity.DesignerContent>();
		// recommendReasonDetails must be non-null here. The imageUrl is split on commas and the
		// first piece kept; with no comma the whole string is used.
		for (ProductDetailEntity.RecommendReasonDetail detail : line.recommendReasonDetails) {
			ProductDetailEntity.DesignerContent content = new ProductDetailEntity.DesignerContent();
			content.imgurl = detail.imageUrl.split(",")[0];
			// The HTML body becomes plain text and is trimmed before it is appended under the
			// title.
			content.content = detail.title + "\n" + Html.fromHtml(detail.content).toString().trim();
			contents.add(content);
		}
		// E.g. 1080px at density 3: 1080 - 108 = 972 wide and 972 * 9 / 16 = 546 high, after
		// integer division.
		lv_desgin_detail.setAdapter(new DesignerAdapter(contents, dm.widthPixels - dpx_des, (dm.widthPixels - dpx_des) * 9 / 16));
		ll_price.setVisibility(View.VISIBLE);
		ll_bottom.setVisibility(View.VISIBLE);
		// Re-enables what lostFocus disabled; iv_left is left as it was since lostFocus never
		// touched it.
		achieveFocus();
		
		// The message is queued and handled after refreshData returns.
		handler.sendEmptyMessage(1);
		if (slip <= 0) {
			desgin_explain.setText(getString(R.string.put_question));
		}
		Log.e("请求返回", "详情请求返回");
		// Set only now because instantiateItem reads line, fee_include, fee_exclude, notes and
		// remind.
		pager.setAdapter(new MyViewPagerAdapter());
		initUmengData();
	}

	// 测量Item的宽度和高度
	public static View measureWidthHeight(View child) {
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		child.measure(w, h);
		return child;
	}

	// Daapter Item的ViewHolder
	class ViewHolderDesigner {
		public ImageView designer_iv;
		public TextView designer_tv;
	}

	// 潜逃的 适配器
	class DesignerAdapter extends BaseAdapter {

		private ArrayList<ProductDetailEntity.DesignerContent> data;
		private int itemWidth;
		private int itemHeight;

		// 构造函数
		public DesignerAdapter(ArrayList<ProductDetailEntity.DesignerContent> data, int itemWidth, int itemHeight) {
			this.data = data;
			this.itemWidth = itemWidth;
			this.itemHeight = itemHeight;
		}

		@Override
		public int getCount() {
			// A null list gives an empty panel instead of an exception.
			return data != null ? data.size() : 0;
		}

		@Override
		public ProductDetailEntity.DesignerContent getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * New rows get the fixed image size and a holder in their tag; recycled rows reuse both
		 * and only get new content.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderDesigner holder;

			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.desgin_more_item, parent, false);
				holder = new ViewHolderDesigner();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
				Log.i("TAG", itemWidth + "+" + itemHeight);
				holder.designer_iv = (ImageView) convertView.findViewById(R.id.desginer_more_item_iv);
				holder.designer_iv.setLayoutParams(layoutParams);
				holder.designer_tv = (TextView) convertView.findViewById(R.id.desginer_more_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderDesigner) convertView.getTag();
			}

			ProductDetailEntity.DesignerContent sp = getItem(position);
			// Without a display listener, the image goes in as loaded into the fixed-size view.
			mImageLoader.displayImage(sp.imgurl, holder.designer_iv, options_des);
			holder.designer_tv.setText(sp.content);
			return convertView;
		}

	}


	// ViewPager的Adapter
	private class MyViewPagerAdapter extends PagerAdapter {
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		/**
		 * 将考虑到各个子View是否需要单独加载，采用独立添加形式
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			try {
				switch (position) {
				case 0:
					if (bookTravelView == null) {
						// The travel page gets its own copy of the recommendation details list.
						bookTravelView = new BookTravelView(BookingDetailActivity.this, new ArrayList<ProductDetailEntity.RecommendReasonDetail>(line.recommendReasonDetails),
								new BookTravelView.ShowFinishListener() {
									@Override
									public void eventType(Boolean isFinish) {
										int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
										int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
										travelView.measure(w, h);
										if (curpager == 0) {
											pager.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, travelView.getMeasuredHeight()));
										}
									}
								});
					}
					travelView = bookTravelView.getview();
					container.addView(travelView);
					return travelView;
				case 1:
					if (bookCostView == null) {
						bookCostView = new BookCostView(BookingDetailActivity.this, fee_include, fee_exclude,
								new BookCostView.ShowCostFinishListener() {
									@Override
									public void eventType(Boolean isFinish) {
										int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
										int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
										costView.measure(w, h);
										if (curpager == 1) {
											pager.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, costView.getMeasuredHeight()));
										}
									}
								});
					}
					costView = bookCostView.getview();
					container.addView(costView);
					return costView;
				case 2:
					if (bookExplainView == null) {
						// The explain page also receives the pager itself.
						bookExplainView = new BookExplainView(pager, BookingDetailActivity.this, notes, remind,new BookExplainView.ShowExplainFinishListener() {
									@Override
									public void eventType(Boolean isFinish) {
										int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
										int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
										explainView.measure(w, h);
										if (curpager == 2) {
											pager.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, explainView.getMeasuredHeight()));
										}
									}
								});
					}
					explainView = bookExplainView.getview();
					container.addView(explainView);
					return explainView;
				}
			} catch (Exception e) {
				return null;
			}
			return null;
		}
	}

	// 设置所有控件不可点击
	private void setEnableFalse() {
		iv_right_phone.setEnabled(false);
		iv_left.setEnabled(false);
		iv_right.setEnabled(false);
		tv_submit.setEnabled(false);
		desgin_explain.setEnabled(false);
		tv_iwant.setEnabled(false);
		tv_youlike.setEnabled(false);
		goto_desgin_home.setEnabled(false);
		circle_iv.setEnabled(false);
	}

	// 设置所有控件可点击
	private void setEnableTrue() {
		iv_left.setEnabled(true);
		iv_right_phone.setEnabled(true);
		iv_right.setEnabled(true);
		tv_submit.setEnabled(true);
		desgin_explain.setEnabled(true);
		tv_iwant.setEnabled(true);
		tv_youlike.setEnabled(true);
		goto_desgin_home.setEnabled(true);
		circle_iv.setEnabled(true);
	}

	// 获取到详情数据后设置可以点击
	private void achieveFocus() {
		iv_right_phone.setEnabled(true);
		iv_right.setEnabled(true);
		more_tv.setEnabled(true);
		desgin_explain.setEnabled(true);
		tv_submit.setEnabled(true);
		tv_iwant.setEnabled(true);
		tv_youlike.setEnabled(true);
		goto_desgin_home.setEnabled(true);
		circle_iv.setEnabled(true);
	}

	// 获取到详情数据前设置不可点击
	private void lostFocus() {
		iv_right_phone.setEnabled(false);
		iv_right.setEnabled(false);
		more_tv.setEnabled(false);
		desgin_explain.setEnabled(false);
		tv_submit.setEnabled(false);
		tv_iwant.setEnabled(false);
		tv_youlike.setEnabled(false);
		goto_desgin_home.setEnabled(false);
		circle_iv.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text4:
			StatService.onEvent(BookingDetailActivity.this, "bookdetail_travel_click", "pass", 1);
			pager.setCurrentItem(0);
			break;
		case R.id.text5:
			StatService.onEvent(this, "bookdetail_cost_click", "pass", 1);
			pager.setCurrentItem(1);
			break;
		case R.id.text6:
			StatService.onEvent(this, "bookdetail_explain_click", "pass", 1);
			pager.setCurrentItem(2);
			break;
		case R.id.tv_submit:
			// Drops a second tap that comes too quickly, so one order form opens per tap.
			if (Utilities.isFastDoubleClick())
				break;
			StatService.onEvent(this, "bookdetail_order", "pass", 1);
			switchToOrderWrite();
			break;
		case R.id.tv_iwant:
			switchToILike();
			break;
		case R.id.tv_youlike:
			StatService.onEvent(this, "click_youlike", "pass", 1);
			switchTOGuessLike();
			break;
		case R.id.iv_close_describe:
			StatService.onEvent(this, "bookdetail_des_close", "pass", 1);
			// The buttons are re-enabled at once; the panel turns INVISIBLE only when the
			// slide-out ends.
			if (view.getVisibility() == View.VISIBLE) {
				view.startAnimation(animation_out);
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
				setEnableTrue();
			}
			break;
		case R.id.circle_iv:
			StatService.onEvent(this, "goto_hipster_home", "点击头像", 1);
			switchToHipsterHome();
			break;
		case R.id.desgin_explain:
			
			// A logged-in user goes to SubmitQuestion when slip <= 0 and to QuestionActivity
			// otherwise. Others log in first, and onActivityResult then opens SubmitQuestion.
			if (userPrefs.getGlobalBoolean(UserPrefs.UserLogin)) {
				if (slip <= 0) {
					StatService.onEvent(this, "bookdetail_submit", "pass", 1);
					Intent intentS = new Intent(this, SubmitQuestion.class);
					intentS.putExtra("line_id", line_id);
					intentS.putExtra("member_id", "");
					startActivity(intentS);
					overridePendingTransition(R.anim.left_in, R.anim.left_out);
				} else {
					StatService.onEvent(this, "bookdetail_answer", "pass", 1);
					Intent intent = new Intent(this, QuestionActivity.class);
					intent.putExtra("line_id", line_id);
					intent.putExtra("member_id", "");
					startActivity(intent);
					overridePendingTransition(R.anim.left_in, R.anim.left_out);
				}

			} else {
				StatService.onEvent(this, "bookdetail_submit_login", "pass", 1);
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, ArgsKeyList.LOGIN_FORRESULT_QUESTION);
				overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
			}
			break;
		case R.id.goto_desgin_home:
			StatService.onEvent(this, "goto_hipster_home", "点击文字", 1);
			switchToHipsterHome();
			break;
		case R.id.more_tv:
			StatService.onEvent(this, "bookdetail_des", "pass", 1);
			// Takes the blur snapshot before showing the panel, and resets the list to its first
			// row so each opening starts at the top.
			blurView.drawBlurOnce();
			view.startAnimation(animation_in);
			lv_desgin_detail.setSelection(0);
			view.setVisibility(View.VISIBLE);
			setEnableFalse();
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			lv_desgin_detail.setFocusable(true);
			lv_desgin_detail.setFocusableInTouchMode(true);
			break;

		case R.id.tv_recommend_title:
			StatService.onEvent(BookingDetailActivity.this, "bookdetail_travel_click", "pass", 1);
			pager.setCurrentItem(0);
			break;
		case R.id.tv_travel_info:
			StatService.onEvent(this, "bookdetail_cost_click", "pass", 1);
			pager.setCurrentItem(1);
			break;
		case R.id.tv_free:
			StatService.onEvent(this, "bookdetail_explain_click", "pass", 1);
			pager.setCurrentItem(2);
			break;
		case R.id.iv_share_close:
			// Each share button posts to its platform first, then closes the panel and restores
			// the buttons.
			animationend(mShareView);
			setEnableTrue();
			break;
		// 微信分享
		case R.id.share_weixin_tv:
			share_WxFriend();
			animationend(mShareView);
			setEnableTrue();
			break;
		// 朋友圈分享
		case R.id.share_circle_tv:
			share_CircleFriend();
			animationend(mShareView);
			setEnableTrue();
			break;
		// 腾讯微博分享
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

	/**
	 * Does nothing if the panel is not visible, so calling it twice does no harm; the panel hides
	 * only when the animation ends.
	 */
	private void animationend(final View view) {
		if (view.getVisibility() == View.VISIBLE) {
			view.startAnimation(animation_out);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == ArgsKeyList.LOGIN_SUCCESS) {
			Intent intentS = new Intent(this, SubmitQuestion.class);
			intentS.putExtra("line_id", line_id);
			intentS.putExtra("member_id", "");
			startActivity(intentS);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	}

	/**
	 * Confirms the add after a successful collect request; both dialog buttons have empty
	 * branches.
	 */
	private void showAddLikeSuccess() {
		MyShowInfoDialog dialog = new MyShowInfoDialog(this, new ShowInfoDialogListener() {
			@Override
			public void refreshUI(String sType) {
				if (sType.equals("BTN_LEFT")) {

				} else if (sType.equals("BTN_RIGHT")) {

				}
			}
		}, 0, getString(R.string.remember_you_want), "", getString(R.string.remember_you_want_detail));
		dialog.showdialogWithoutClose();
	}

	private void switchToHipsterHome() {
		Intent intent = new Intent(this, HipsterHome.class);
		// Opens the recommender's home page by designerId from the response.
		intent.putExtra("hipster_id", line.designerId);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	// 添加到想去列表
	private void switchToILike() {
		StatService.onEvent(this, "add_like", "pass", 1);
		if (userPrefs.getGlobalBoolean(UserPrefs.UserLogin)) {
			MyShowInfoDialog dialog = new MyShowInfoDialog(this, new ShowInfoDialogListener() {
				@Override
				public void refreshUI(String sType) {
					if (sType.equals("BTN_LEFT")) {
						requestAddCollect();
					} else if (sType.equals("BTN_RIGHT")) {

					}
				}
			}, 0, getString(R.string.you_want_go), getString(R.string.you_want_go_ok), getString(R.string.you_want_go_cancel));
			dialog.showdialogWithoutClose();
		} else {
			StatService.onEvent(this, "bookdetail_submit_login", "pass", 1);
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
		}
	}

	private void switchToPhone() {
		// Passes the service center number string to the inherited dial helper.
		openDialActivity(getString(R.string.QQTravelCenter));
	}

	private void switchToOrderWrite() {
		Intent intent = new Intent();
		intent.setClass(this, WriteOrderActivity.class);
		// Hands the whole response body to the order form.
		intent.putExtra("line", line);
		// The order form also reads the presale days and the activity; a booking line has neither.
		intent.putExtra("product_redpackagedate", "0");
		intent.putExtra("product_detail_activity_id", "0");
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	private void switchTOGuessLike() {
		Intent intent = new Intent();
		intent.setClass(this, GuessLikeList.class);
		// The guess-you-like list gets the current line id.
		intent.putExtra("to_guesslike", line.lineId);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	/**
	 * @Title: ScrollChanged
	 * @Description: 根据滑动的大小 显示隐藏标题栏
	 * @param x
	 * @param y
	 * @see com.qq.travel.client.widget.scroll.ScrollListener#ScrollChanged(int,
	 *      int)
	 */
	@Override
	public void ScrollChanged(int x, int y) {
		// Recomputed on each call so it follows layout changes. E.g. headers of 720 and 600px put
		// the threshold at 1320: y = 1320 shows ll, y = 1319 hides it.
		headerHight = headiv1.getHeight() + headiv2.getHeight();
		if (y >= headerHight) {
			ll.setVisibility(View.VISIBLE);
			MenuFloat = true;
		} else {
			ll.setVisibility(View.GONE);
			MenuFloat = false;
		}
	}

	/**
	 * @Title: onBackPressed
	 * @Description: 先关闭弹出的说明或分享界面，否则退出
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// The recommendation panel is checked before the share panel; the screen closes only when
		// neither is visible.
		if (view.getVisibility() == View.VISIBLE) {
			animationend(view);
			setEnableTrue();
		} else if (mShareView.getVisibility() == View.VISIBLE) {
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
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// createBitmap may return its source when the crop covers the whole image, so both names
		// can point to one bitmap; the isRecycled checks keep it from being recycled twice.
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (!tabBitmap.isRecycled()) {
			tabBitmap.recycle();
		}
	}

	/**
	 * 初始化友盟分享
	 */
	private void initUmengData() {
		// Without data the defaults stay: the preset share title and content, with null URLs.
		if (line != null) {
			mProductImageUrl = line.photo1;
			mShareContent = line.title;
			mProductHtml5Url = line.shareUrl;
		}
		initUmeng(this);
	}

	/**
	 * @Title: initUmeng
	 * @Description: 配置友盟分享内容和微信平台
	 * @param context
	 */
	private void initUmeng(Context context) {
		// -> 1 配置
		mController.getConfig().openToast();
		// -> 2 设置分享内容
		mController.setShareContent(mShareContent + mProductHtml5Url);
		// -> 3 配置图片
		mController.setShareMedia(new UMImage(context, mProductImageUrl));

		// -> 4 适配微信
		UMWXHandler wxHandler = new UMWXHandler(context, appID, appSecret);
		// Registers the WEIXIN platform with the share SDK so postShare with SHARE_MEDIA.WEIXIN
		// can use it.
		wxHandler.addToSocialSDK();
		// -> 5 添加微信分享
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(mShareContent);// 分享内容
		weixinContent.setTitle(mShareTitle);
		weixinContent.setTargetUrl(mProductHtml5Url);// 分享链接
		weixinContent.setShareImage(new UMImage(context, mProductImageUrl));
		mController.setShareMedia(weixinContent);

		// -> 6 适配微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appID, appSecret);
		// A second handler for the same app, marked for the circle target, backs
		// SHARE_MEDIA.WEIXIN_CIRCLE.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// -> 7 添加朋友圈 同上
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(mShareContent);// 分享内容
		circleMedia.setTitle(mShareTitle);
		circleMedia.setTargetUrl(mProductHtml5Url);// 分享链接
		circleMedia.setShareImage(new UMImage(context, mProductImageUrl));
		mController.setShareMedia(circleMedia);

		// -> 打开分享日志和错误码
		com.umeng.socialize.utils.Log.LOG = true;
		SocializeConstants.SHOW_ERROR_CODE = true;
	}

	// 朋友圈分享
	private void share_CircleFriend() {
		StatService.onEvent(this, "book_share", "朋友圈", 1);
		// Posts the content set in initUmeng; the empty snsPostListener receives the outcome.
		mController.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, snsPostListener);
	}

	// 微信分享
	private void share_WxFriend() {
		StatService.onEvent(this, "book_share", "微信", 1);
		mController.postShare(this, SHARE_MEDIA.WEIXIN, snsPostListener);
	}

	// 腾讯微博分享
	private void share_QQ_WB() {
		// Tencent Weibo gets the generic share text and image set in steps 2 and 3 of initUmeng,
		// not a platform-specific content object.
		StatService.onEvent(this, "book_share", "腾讯微博", 1);
		mController.postShare(this, SHARE_MEDIA.TENCENT, snsPostListener);
	}

	// 新浪微博分享
	private void share_SinaWeibo() {
		StatService.onEvent(this, "book_share", "新浪微博", 1);
		// Sina Weibo also uses the generic text and image; each share method logs its platform
		// label before posting.
		mController.postShare(this, SHARE_MEDIA.SINA, snsPostListener);
	}

}
