/*
 * Shows the profile of one person whose id comes from the "hipster_id" intent extra. onCreate
 * builds the title, the image options and animations, and the views, then requests the details;
 * refreshData fills a header image, the name, the introduction, a list of related products and
 * contact rows. Two overlay panels, a full description and a weixin image panel, are inflated over
 * the page and kept INVISIBLE until a click blurs and slides one in. The close buttons or back
 * slide it out again. refreshData sets recommend, list, weixin_name and mBitmap, which the click
 * handlers read afterwards.
 */
package com.qq.travel.client.hipster;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.qq.travel.base.entity.HipsterHomeEntity.HipsterHomeList;
import com.qq.travel.base.entity.HipsterHomeEntity.HipsterHomeRecommends;
import com.qq.travel.base.entity.HipsterHomeEntity.HipsterHomeRequestBody;
import com.qq.travel.base.entity.HipsterHomeEntity.HipsterHomeResponseBody;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.booking.BookingDetailActivity;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.blur.MxxBlurView;
import com.qq.travel.client.widget.scroll.VerticalScrollView;

import java.util.ArrayList;

/**
 * One onClick serves every view registered with this, choosing the action by view id.
 */
public class HipsterHome extends QQBaseActivity implements OnClickListener {

	private ListView listview_more;

	/**
	 * Null when the extra is absent; it is sent unchanged as designer_id.
	 */
	private String hipster_id;

	private TextView hipster_des;
	private TextView hipster_des_more;
	private TextView hipster_name;

	private RelativeLayout rl_weixin;
	private RelativeLayout rl_sina;
	private RelativeLayout rl_sinablog;
	private RelativeLayout rl_txweb;
	private RelativeLayout rl_find_me;

	private DisplayImageOptions options;
	private DisplayImageOptions options_list_item;
	private ImageLoader mImageLoader;
	private TextView tv_center;

	private ImageView iv_left;
	private ImageView hipster_icon;
	private ImageView hipster_icon_mengban;

	/**
	 * Replaced wholesale by body.list in refreshData; LineAdapter reads this field, not a copy.
	 */
	private ArrayList<HipsterHomeList> list = new ArrayList<HipsterHomeList>();
	/**
	 * Null until refreshData runs; the sina, sinablog and txweb click cases read their URLs from
	 * it.
	 */
	private HipsterHomeRecommends recommend;

	private View hipster_detail_more;
	private MxxBlurView blurView;
	private TextView tv_des_more;
	private ImageView iv_close_describe;
	private Animation animation_out;
	private Animation animation_in;

	private View hipster_weixin;
	private MxxBlurView blurView_weixin;
	private ImageView iv_share_close;
	private ImageView iv_hipster_id;
	private TextView tv_hipster_id;
	private TextView tv_save;
	/**
	 * Serves both as the label under the panel image and as the file name when that image is
	 * saved.
	 */
	private String weixin_name;
	private LinearLayout ll_more_travel;
	private VerticalScrollView myscroll;
	/**
	 * Holds the first bitmap loaded for photo2 and stays null until that load completes, so
	 * tv_save checks it before saving.
	 */
	private Bitmap mBitmap;

	/**
	 * initData must run before requestGetData because the request sends hipster_id. initView must
	 * also run before it, since refreshData writes into the views initView finds.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hipster_home);
		initTitle();
		initData();
		initView();
		requestGetData();
	}

	private void initTitle() {
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setText(getString(R.string.hipster_home));
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		// Leaves with the same transition that onBackPressed uses when no overlay is open.
		iv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
		});
	}

	private void initData() {
		hipster_id = getIntent().getStringExtra("hipster_id");
		mImageLoader = ImageLoader.getInstance();
		// Used for the header and the panel image, with list_default_img shown while loading, for
		// an empty URI and on failure. RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.list_default_img)
		.showImageForEmptyUri(R.drawable.list_default_img)
		.showImageOnFail(R.drawable.list_default_img).cacheInMemory()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisc().build();
		// Same caching and pixel format as options, but list rows get their own placeholder.
		options_list_item = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.hipster_recommend_item)
		.showImageForEmptyUri(R.drawable.hipster_recommend_item)
		.showImageOnFail(R.drawable.hipster_recommend_item).cacheInMemory()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisc().build();
		// One instance of each animation is shared by both overlays.
		animation_out =AnimationUtils.loadAnimation(this, R.anim.bottom_out);
		animation_in = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
	}

	private void initView() {
		ll_more_travel = (LinearLayout) findViewById(R.id.ll_more_travel);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rl_sina = (RelativeLayout) findViewById(R.id.rl_sina);
		rl_sinablog = (RelativeLayout) findViewById(R.id.rl_sinablog);
		rl_txweb = (RelativeLayout) findViewById(R.id.rl_txweb);
		rl_find_me = (RelativeLayout) findViewById(R.id.rl_find_me);

		// The overlay is inflated without a parent and then added full-size over the content by
		// addContentView. INVISIBLE keeps it hidden until clicked.
		hipster_detail_more = LayoutInflater.from(this).inflate(
				R.layout.hipster_detail_more, null);
		hipster_detail_more.setVisibility(View.INVISIBLE);
		blurView = (MxxBlurView) hipster_detail_more
				.findViewById(R.id.blur_hipster_more);
		tv_des_more = (TextView) hipster_detail_more
				.findViewById(R.id.tv_des_more);
		iv_close_describe = (ImageView) hipster_detail_more.findViewById(R.id.iv_close_describe);
		iv_close_describe.setOnClickListener(this);
		addContentView(hipster_detail_more, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Returning true consumes each touch that reaches the panel, so taps don't fall through to
		// the page beneath while it is shown.
		hipster_detail_more.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		hipster_weixin = LayoutInflater.from(this).inflate(
				R.layout.hipster_weixin, null);
		hipster_weixin.setVisibility(View.INVISIBLE);
		blurView_weixin = (MxxBlurView) hipster_weixin
				.findViewById(R.id.blur_weixin);
		iv_share_close = (ImageView) hipster_weixin
				.findViewById(R.id.iv_share_close);
		iv_share_close.setOnClickListener(this);
		iv_hipster_id = (ImageView) hipster_weixin
				.findViewById(R.id.iv_hipster_id);
		tv_hipster_id = (TextView) hipster_weixin
				.findViewById(R.id.tv_hipster_id);
		// tv_save lives inside the weixin overlay, not the main layout; setOnClickListener
		// registers it later.
		tv_save = (TextView) hipster_weixin.findViewById(R.id.tv_save);
		addContentView(hipster_weixin, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		hipster_weixin.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		hipster_icon = (ImageView) findViewById(R.id.hipster_icon);
		hipster_icon_mengban = (ImageView) findViewById(R.id.hipster_icon_mengban);
		hipster_name = (TextView)findViewById(R.id.hipster_name);
		hipster_des = (TextView)findViewById(R.id.hipster_des);
		hipster_des_more = (TextView)findViewById(R.id.hipster_des_more);
		// The header is two thirds as tall as the width from dm; for example, 720 px wide gives
		// 480 px high. One params object is given to both the icon and mengban so the two images
		// cover the same area.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(dm.widthPixels, dm.widthPixels * 2 / 3);
		hipster_icon.setLayoutParams(rl);
		hipster_icon_mengban.setLayoutParams(rl);
		myscroll = (VerticalScrollView) findViewById(R.id.myscroll);
		listview_more = (ListView)findViewById(R.id.listview_more);
		// This must follow the weixin overlay's inflation, because tv_save is found inside it.
		setOnClickListener();
	}

	/**
	 * The two close buttons were registered at inflation; rl_find_me gets no listener.
	 */
	private void setOnClickListener() {
		hipster_des_more.setOnClickListener(this);
		rl_weixin.setOnClickListener(this);
		rl_sina.setOnClickListener(this);
		rl_sinablog.setOnClickListener(this);
		rl_txweb.setOnClickListener(this);
		tv_save.setOnClickListener(this);
	}

	/**
	 * On success the response is cast to HipsterHomeResponseBody and drawn. onFailure shows the
	 * net_slow message and onError shows not_net, leaving the page unfilled.
	 */
	private void requestGetData(){
		HipsterHomeRequestBody requestBody = new HipsterHomeRequestBody();
		requestBody.designer_id = hipster_id;
		QQTravelProxy.getInstance().requestHipsterHomeDetail(requestBody, new RequestCallback() {

			@Override
			public void onSuccess(Object response) {
				HipsterHomeResponseBody body = (HipsterHomeResponseBody) response;
				refreshData(body);
			}

			@Override
			public void onFailure(String error) {
				showError(getResources().getString(R.string.net_slow));
			}

			@Override
			public void onError(Object response) {
				showError(getResources().getString(R.string.not_net));
			}
		}, this);

	}

	/**
	 * body.recommends, its string fields and body.list are dereferenced without checks, so all
	 * must be non-null. An empty string is the value that hides a contact row.
	 */
	private void refreshData(HipsterHomeResponseBody body) {
		list = body.list;
		recommend = body.recommends;
		hipster_name.setText(body.recommends.name+getString(R.string.hipster_name));

		weixin_name = body.recommends.hnysjy;
		mImageLoader.displayImage(body.recommends.photo3, hipster_icon, options);
		hipster_des.setText(body.recommends.introduce);
		tv_des_more.setText(body.recommends.introduce);
		// The "more" link appears only past 100 characters; a 101-character introduction shows it,
		// while exactly 100 leaves the layout's default visibility.
		if (body.recommends.introduce.length() > 100) {
			hipster_des_more.setVisibility(View.VISIBLE);
		}
		// The section needs at least two entries; with one or none the whole ll_more_travel block
		// is hidden. After the list is filled and sized, the scroll view returns to the top.
		if (list.size() > 1) {
			listview_more.setAdapter(new LineAdapter());
			Utilities.setListViewHeightBasedOnChildren(listview_more);
			myscroll.smoothScrollTo(0, 0);
		}else {
			ll_more_travel.setVisibility(View.GONE);
		}
		// The weixin row needs both an image and a name; if either is empty the row is hidden.
		if (body.recommends.photo2.equals("")||body.recommends.hnysjy.equals("")) {  //微信号
			rl_weixin.setVisibility(View.GONE);
		}
		if (body.recommends.sinawb.equals("")) { //新浪微博
			rl_sina.setVisibility(View.GONE);
		}
		if (body.recommends.tencentwb.equals("")) {//腾讯微博
			rl_txweb.setVisibility(View.GONE);
		}
		if (body.recommends.sinablog.equals("")) {  //新浪博客
			rl_sinablog.setVisibility(View.GONE);
		}
		// The whole contact block hides only when all four links are empty. This test checks
		// photo2 but not hnysjy, so an empty name with a non-empty photo2 hides rl_weixin but
		// keeps the block.
		if (body.recommends.photo2.equals("")&&body.recommends.sinawb.equals("")&&body.recommends.tencentwb.equals("")&&body.recommends.sinablog.equals("")) {
			rl_find_me.setVisibility(View.GONE);
		}
		// Loads the panel image; onLoadingComplete keeps only the first bitmap, which tv_save
		// later writes to storage.
		mImageLoader.displayImage(body.recommends.photo2, iv_hipster_id, options,
				new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if (mBitmap == null) {
					mBitmap = loadedImage;
				}
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
		tv_hipster_id.setText(weixin_name);
	}

	/**
	 * Binds one row per list entry; getItem and getItemId both return the position rather than the
	 * entry.
	 */
	class LineAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return list.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated and its children looked up once; recycled views reuse the
			// ViewHolder stored as the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(HipsterHome.this).inflate(
						R.layout.hipster_home_more_item, null);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_pice = (TextView) convertView.findViewById(R.id.tv_pice);
				holder.tv_online = (TextView) convertView.findViewById(R.id.tv_online);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every field is rebound on each call because a recycled view may still show another
			// entry; tv_online is never set here.
			mImageLoader.displayImage(list.get(position).photo1, holder.iv_icon,options_list_item);
			holder.tv_title.setText(list.get(position).name);
			holder.tv_pice.setText(getString(R.string.hipster_recommended_price)+list.get(position).qq_price);

			// A fresh listener per bind captures this row's position. isFastDoubleClick filters
			// repeat taps, so only a first tap logs the product id and opens BookingDetailActivity
			// with the id and the marker "1000".
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Utilities.isFastDoubleClick()==false){
						StatService.onEvent(HipsterHome.this, "hispter_recommended_item_click", "产品ID"+list.get(position).id, 1);
						Intent intent = new Intent(HipsterHome.this, BookingDetailActivity.class);
						intent.putExtra("id", list.get(position).id);
						intent.putExtra("booking_to_bookingdetail", "1000");
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
	}

	class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_title;
		public TextView tv_pice;
		public TextView tv_online;
	}

	private void showError(String msg) {
		Utilities.showCustomToast(msg, this);
	}

	/**
	 * A single dispatch covers the "more" link, the weixin and web-link rows, both overlay close
	 * buttons and the save button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hipster_des_more:
			StatService.onEvent(this, "click_hispter_more", "pass", 1);
			// The blur is drawn before the panel is shown so its background reflects the current
			// page.
			blurView.drawBlurOnce();
			hipster_detail_more.startAnimation(animation_in);
			hipster_detail_more.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_close_describe:
			animationend(hipster_detail_more);
			break;
		case R.id.rl_weixin:
			StatService.onEvent(this, "find_me_hispter", "微信", 1);
			blurView_weixin.drawBlurOnce();
			hipster_weixin.startAnimation(animation_in);
			hipster_weixin.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_sina:
			StatService.onEvent(this, "find_me_hispter", "新浪微博", 1);
			Intent sina_intent = new Intent();
			sina_intent.setClass(this, HipsterWebView.class);
			sina_intent.putExtra("hipster_web_url", recommend.sinawb);
			startActivity(sina_intent);
			break;
		case R.id.rl_sinablog:
			StatService.onEvent(this, "find_me_hispter", "新浪博客", 1);
			Intent sinablog_intent = new Intent();
			sinablog_intent.setClass(this, HipsterWebView.class);
			sinablog_intent.putExtra("hipster_web_url", recommend.sinablog);
			startActivity(sinablog_intent);
			break;
		case R.id.rl_txweb:
			StatService.onEvent(this, "find_me_hispter", "腾讯微博", 1);
			Intent tvweb_intent = new Intent();
			tvweb_intent.setClass(this, HipsterWebView.class);
			tvweb_intent.putExtra("hipster_web_url", recommend.tencentwb);
			startActivity(tvweb_intent);
			break;
		case R.id.iv_share_close:
			animationend(hipster_weixin);
			break;
		case R.id.tv_save:
			StatService.onEvent(this, "hispter_save_pic", "pass", 1);
			// Saving needs mounted external storage and a loaded mBitmap. On success the panel
			// hides at once without the slide-out, and scanPhotos is passed the path built from
			// the same weixin_name under qqtravel_image/hipster_image.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				if (mBitmap!=null) {
					Utilities.saveMyBitmap(weixin_name, mBitmap);
					Toast.makeText(this, getString(R.string.hipster_weixin_save),Toast.LENGTH_LONG).show();
					hipster_weixin.setVisibility(View.INVISIBLE);
					Utilities.scanPhotos(Environment.getExternalStorageDirectory()+
							         "/qqtravel_image/hipster_image/"+weixin_name+".jpg", HipsterHome.this);
				}else {
					Toast.makeText(this, getString(R.string.hipster_weixin_save_failed),Toast.LENGTH_LONG).show();
				}
			}else {
				Toast.makeText(this, getString(R.string.no_sdcard),Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * StatService.onResume pairs with StatService.onPause below for every visit.
	 */
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Back closes the description overlay first, then the weixin overlay, and leaves the activity
	 * only when neither is visible.
	 */
	@Override
	public void onBackPressed() {
		if (hipster_detail_more.getVisibility() == View.VISIBLE) {
			animationend(hipster_detail_more);
		} else if (hipster_weixin.getVisibility() == View.VISIBLE) {
			animationend(hipster_weixin);
		} else {
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
	}

	/**
	 * Does nothing unless the view is visible. The shared animation_out gets a new listener on
	 * every call, so the view passed last is the one set INVISIBLE when the slide-out ends.
	 */
	private void animationend(final View view) {
		if (view.getVisibility() == View.VISIBLE) {
			view.startAnimation(animation_out);
			animation_out.setAnimationListener(new AnimationListener() {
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

}
