/*
 * Shows the signed-in user's hub: the nickname and rounded avatar read from UserPrefs, plus rows
 * that lead to the profile screen, the order center and logout. onCreate must run initView and
 * initData before the first onResume, because onResume writes into the views and passes the image
 * options built in initData to the shared ImageLoader. Logout goes through a confirmation dialog.
 * Its callback clears the stored contact details and the login flag before closing the screen.
 */
package com.qq.travel.client.center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.util.imgload.ImageViewDisplayListener;
import com.qq.travel.client.widget.RoundImageView;
import com.qq.travel.client.widget.dialog.MyShowInfoDialog;
import com.qq.travel.client.widget.dialog.ShowInfoDialogListener;

public class UserCenterActivity extends QQBaseActivity implements View.OnClickListener {

	private TableRow mUserInfoTr;// 个人信息布局
	private TableRow mUserDesignerBackTr;// 返款布局
	private TableRow mUserMyOrderTr;// 我的订单布局
	private ImageView mDesignerBackNuIv;// 设计师返款背景
	private RoundImageView mUserIconIv;// 用户头像
	private TextView mUserNameTv;// 用户名称
	private TextView mDesignerBackNuTv;// 设计师返款
	private Button mLoginOutBtn;

	private ImageViewDisplayListener mImageViewDisplayListener;
	private DisplayImageOptions options;

	private UserPrefs userPrefs;

	/**
	 * Shared ImageLoader instance; onResume uses it to load the avatar into mUserIconIv with the
	 * options and listener built in initData.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_user_center);

		this.initActionBar();
		this.initView();
		this.initData();
		run();
	}

	public void initActionBar() {
		setActionBarTitle(this.getResources().getString(R.string.user_center));
	}

	private void initView() {
		mUserInfoTr = (TableRow) findViewById(R.id.tr_usercenter_userinfo);
		mUserInfoTr.setOnClickListener(this);
		mUserDesignerBackTr = (TableRow) findViewById(R.id.tr_usercenter_designer_back);
		mUserDesignerBackTr.setOnClickListener(this);
		mUserMyOrderTr = (TableRow) findViewById(R.id.tr_usercenter_myorder);
		mUserMyOrderTr.setOnClickListener(this);

		mUserIconIv = (RoundImageView) findViewById(R.id.iv_usercenter_card);
		mUserNameTv = (TextView) findViewById(R.id.tv_usercenter_name);
		mDesignerBackNuTv = (TextView) findViewById(R.id.tv_usercenter_designer_back_num);
		mDesignerBackNuIv = (ImageView) findViewById(R.id.iv_usercenter_designer_back);
		mLoginOutBtn = (Button) findViewById(R.id.btn_loginout);
		mLoginOutBtn.setOnClickListener(this);

	}

	private void initData() {

		// Loading, an empty URI and a failed load all show the same default card drawable. Images
		// are cached in memory and on disk, drawn with corners rounded by 20, and decoded as
		// RGB_565, which takes two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.usercard_default)
				.showImageForEmptyUri(R.drawable.usercard_default).showImageOnFail(R.drawable.usercard_default)
				.cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(20))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mImageViewDisplayListener = new ImageViewDisplayListener(options);
		// Returns the process-wide UserPrefs instance, the same object that the logout callback
		// fetches again through getPrefs.
		userPrefs = UserPrefs.getPrefs(this);
	}

	private void run() {

	}

	@Override
	public void onClick(View v) {
		// The designer-back row is given this listener in initView but has no case here, so
		// tapping it does nothing.
		switch (v.getId()) {
			case R.id.tr_usercenter_userinfo :// 个人信息
				switchToUserInfo();
				break;
			case R.id.tr_usercenter_myorder :// 我的订单
				// Records a Baidu statistics event with label "pass" and count 1 before
				// navigating.
				StatService.onEvent(this, "user_center_myorder", "pass", 1);
				switchToUserOrder();
				break;
			case R.id.btn_loginout :// 退出登录
				loginOut();
				break;
		}

	}

	private void switchToUserInfo() {
		Intent intent = new Intent();
		intent.setClass(this, UserInfoActivity.class);
		startActivity(intent);
		this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	private void switchToUserOrder() {
		Intent intent = new Intent();
		intent.setClass(this, QQtravelMainActivity.class);
		// Orders are opened by starting the main activity with a "menu_state" extra of
		// "ORDERCENTER", not by starting a separate order screen.
		intent.putExtra("menu_state", "ORDERCENTER");
		startActivity(intent);
		this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	private void loginOut() {
		StatService.onEvent(this, "login_out", "pass", 1);
		MyShowInfoDialog dialog = new MyShowInfoDialog(this, new ShowInfoDialogListener() {

			@Override
			public void refreshUI(String sType) {
				// Cancel

				if (!sType.equals("BTN_LEFT")) {

					if (sType.equals("BTN_RIGHT")) {
						// OK
						UserPrefs.getPrefs(UserCenterActivity.this).putGlobalString(UserPrefs.CONTACT_PERSON_NAME, "");
						UserPrefs.getPrefs(UserCenterActivity.this).putGlobalString(UserPrefs.CONTACT_PERSON_PHONE, "");
						userPrefs.putGlobalBoolean(userPrefs.UserLogin, false);
						UserCenterActivity.this.finish();
						// The transition override comes after finish and gives a top-to-bottom
						// exit animation instead of the default one.
						UserCenterActivity.this.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
					}
				}
			}

		}, 0, getResources().getString(R.string.loginout_tip), getResources().getString(R.string.cancel),
				getResources().getString(R.string.ok));
		dialog.showdialogWithoutClose();
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService.onResume here and onPause below are paired so the analytics SDK can time the
		// visit to this page.
		StatService.onResume(this);
		// onCreate sets userPrefs before the first onResume, so this check fails only if initData
		// has not run.
		if (userPrefs != null) {
			boolean IsLogin = userPrefs.getGlobalBoolean(userPrefs.UserLogin);
			// The fields are refreshed on every resume, so coming back from UserInfoActivity shows
			// the stored values. When the login flag is false nothing is written and the layout
			// defaults stay.
			if (IsLogin == true) {
				String userName = userPrefs.getGlobalString(userPrefs.UserNickName);
				String userIconUrl = userPrefs.getGlobalString(userPrefs.UserFaceURL);
				Log.v("图像", userIconUrl);
				// A null or empty value leaves the current text or image in place rather than
				// clearing it.
				if (userName != null && !userName.equals("")) {
					mUserNameTv.setText(userName);
				}

				if (userIconUrl != null && !userIconUrl.equals("")) {
					imageLoader.displayImage(userIconUrl, mUserIconIv, options, mImageViewDisplayListener);

				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
