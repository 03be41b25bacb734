/*
 * Shows a share sheet for a product and posts it to WeChat friends, WeChat Moments, Tencent Weibo
 * or Sina Weibo through the Umeng social service. onCreate binds the buttons first. initData then
 * reads an optional serialized product from the "line" extra, and initUmeng builds the share
 * content from its title, image and share URL. Each button logs an analytics event and calls
 * postShare on the static controller with the matching platform. The post listener finishes the
 * activity once sharing starts, and Cancel and Back also finish it.
 */
package com.qq.travel.client.ishare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.qq.travel.base.entity.ProductDetailEntity;
import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseActivity;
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

public class SharedActivity extends QQBaseActivity implements
		View.OnClickListener {

	private LinearLayout share_circleFriend;
	private LinearLayout share_tenct;
	private LinearLayout share_sinaWeibo;
	private LinearLayout share_wxFriend;
	private Button share_cancel;

	/**
	 * These defaults remain when no "line" extra is passed, and in that case the URL and image
	 * fields stay null.
	 */
	private String mShareTitle = "QQ旅游";
	private String mShareContent = "QQ旅游千元出国，特卖限时开抢啦!";
	private String mProductHtml5Url;
	private String mProductImageUrl;

	/**
	 * Both UMWXHandler instances in initUmeng are created with this ID and secret.
	 */
	private final String appID = "YOUR_WECHAT_APP_ID";
	private final String appSecret = "YOUR_WECHAT_APP_SECRET";
	/**
	 * Because this controller is static, it and the content set on it are shared by every instance
	 * and outlive the activity. Each onCreate overwrites that content through initUmeng.
	 */
	public final static UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initView();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		ProductDetailEntity.ProductDetailResponseBody line = (ProductDetailEntity.ProductDetailResponseBody) intent
				.getSerializableExtra("line");
		// The title, photo1 and shareUrl replace the defaults only when a product was passed.
		if (line != null) {
			mProductImageUrl = line.photo1;
			mShareContent = line.title;
			mProductHtml5Url = line.shareUrl;
		}
		// This call must come after the fields are filled, because initUmeng reads their current
		// values.
		initUmeng(this);
	}

	/**
	 * Platforms with no content object of their own get the text and URL joined together, along
	 * with the product image. WeChat friends and Moments each get a separate content object with
	 * title, text, target URL and image.
	 */
	private void initUmeng(Context context) {
		// 设置分享内容
		mController.setShareContent(mShareContent + mProductHtml5Url);
		// 设置分享图片, 参数2为图片的url地址
		mController.setShareMedia(new UMImage(context, mProductImageUrl));
		// 设置分享到微信好友
		UMWXHandler wxHandler = new UMWXHandler(context, appID, appSecret);
		wxHandler.addToSocialSDK();
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(mShareContent);
		weixinContent.setTitle(mShareTitle);
		weixinContent.setTargetUrl(mProductHtml5Url);
		weixinContent.setShareImage(new UMImage(context, mProductImageUrl));
		mController.setShareMedia(weixinContent);

		// 设置微信朋友圈分享内容, 微信的appid要与上一处的一致
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appID, appSecret);
		// setToCircle(true) makes this second handler serve Moments rather than friends.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 设置分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(mShareContent);
		circleMedia.setTitle(mShareTitle);
		circleMedia.setTargetUrl(mProductHtml5Url);
		// 设置朋友圈分享的内容
		circleMedia.setShareImage(new UMImage(context, mProductImageUrl));
		mController.setShareMedia(circleMedia);

		// Turns on Umeng SDK logging and the display of error codes.
		Log.LOG = true;
		SocializeConstants.SHOW_ERROR_CODE = true;
	}

	private void initView() {
		share_cancel = (Button) findViewById(R.id.share_cancel);
		share_cancel = (Button) findViewById(R.id.share_cancel);
		share_circleFriend = (LinearLayout) findViewById(R.id.share_circleFriend);
		share_tenct = (LinearLayout) findViewById(R.id.share_tenct);
		share_sinaWeibo = (LinearLayout) findViewById(R.id.share_sinaWeibo);
		share_wxFriend = (LinearLayout) findViewById(R.id.share_wxFriend);

		share_cancel.setOnClickListener(this);
		share_circleFriend.setOnClickListener(this);
		share_tenct.setOnClickListener(this);
		share_sinaWeibo.setOnClickListener(this);
		share_wxFriend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Each branch logs its event before acting, so a tap is counted even when the share does
		// not go through.
		switch (v.getId()) {
		case R.id.share_cancel:
			StatService.onEvent(this, "share_close", "pass", 1);
			close();
			break;
		case R.id.share_circleFriend:
			StatService.onEvent(this, "share_ciclefriend", "pass", 1);
			share_CircleFriend();
			break;
		case R.id.share_tenct:
			StatService.onEvent(this, "share_qq_wb", "pass", 1);
			share_QQ_WB();
			break;
		case R.id.share_sinaWeibo:
			StatService.onEvent(this, "share_sina_wb", "pass", 1);
			share_SinaWeibo();
			break;
		case R.id.share_wxFriend:
			StatService.onEvent(this, "share_weixin", "pass", 1);
			share_WxFriend();
			break;
		}
	}

	private void close() {
		SharedActivity.this.finish();
	}

	// 分享朋友圈
	private void share_CircleFriend() {
		mController.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, snsPostListener);
	}

	// 分享微信好友
	private void share_WxFriend() {
		mController.postShare(this, SHARE_MEDIA.WEIXIN, snsPostListener);
	}

	// 分享腾讯微博
	private void share_QQ_WB() {
		mController.postShare(this, SHARE_MEDIA.TENCENT, snsPostListener);
	}

	// 分享新浪微博
	private void share_SinaWeibo() {
		mController.postShare(this, SHARE_MEDIA.SINA, snsPostListener);
	}

	/**
	 * onStart finishes the activity as soon as posting begins, and both branches of onComplete
	 * finish it too, so the result code does not change what the screen does.
	 */
	SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			SharedActivity.this.finish();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			if (eCode == 200) {
				SharedActivity.this.finish();
			} else {
				SharedActivity.this.finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		close();
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService.onResume here pairs with StatService.onPause in onPause, so the analytics
		// SDK can time this screen.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
