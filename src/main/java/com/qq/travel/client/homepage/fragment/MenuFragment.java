/*
 * Builds the side menu, which has a user header and four entries, keeps one MenuState as the
 * highlighted entry, and reports taps to the OnClickMenuItemListener given at construction.
 * onCreateView inflates the layout, initView looks up the views and fills three parallel lists in
 * the order home, order center, hongbao, setting, and initData selects HOME and paints the
 * highlight. Taps that need a logged-in user check the login flag in UserPrefs and open the login
 * screen when it is false. onResume reloads the nickname and avatar from UserPrefs each time the
 * fragment comes back to the foreground.
 */
package com.qq.travel.client.homepage.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseFragment;
import com.qq.travel.client.center.LoginActivity;
import com.qq.travel.client.center.UserPrefs;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.imgload.ImageViewDisplayListener;
import com.qq.travel.client.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MenuFragment extends QQBaseFragment implements View.OnClickListener {
	private LinearLayout menu_home;
	private LinearLayout menu_setting;
	private LinearLayout menu_ordercenter;
	private LinearLayout menu_hongbao;
	private RoundImageView menu_head_img;
	private TextView tv_person_nick;
	private TextView tv_home;
	private TextView tv_setting;
	private TextView tv_ordercenter;
	private TextView tv_hongbao;
	/**
	 * tViews, iconViews and llViews run in parallel, so one index names one entry in all three.
	 * Their order must match menuIconNormal, menuIconSelected and the MenuState ordinals that
	 * follow USER.
	 */
	private List<TextView> tViews = new ArrayList<TextView>();
	private List<ImageView> iconViews = new ArrayList<ImageView>();
	private List<LinearLayout> llViews = new ArrayList<LinearLayout>();
	private TextView iv_right;
	private LinearLayout mLoginInfoLl;
	private ImageView copyright_iv;
	/**
	 * Indexed by ordinal minus one, so HOME (ordinal 1) uses element 0 and SETTING (ordinal 4)
	 * uses element 3.
	 */
	private int menuIconNormal[] = { R.drawable.menu_home,
			R.drawable.menu_ordercenter, R.drawable.menu_hongbao,
			R.drawable.menu_setting };
	private int menuIconSelected[] = { R.drawable.menu_selected_home,
			R.drawable.menu_selected_ordercenter,
			R.drawable.menu_select_hongbao, R.drawable.menu_selected_setting };

	/**
	 * Declaration order matters because setViewBackground maps ordinals 1 to 4 onto list positions
	 * 0 to 3. Reordering or inserting a constant changes which entry gets highlighted.
	 */
	public enum MenuState {
		USER, HOME, ORDERCENTER, HONGBAO, SETTING
	};

	public interface OnClickMenuItemListener {
		public void onMenuItemClick(MenuState state);
	}

	/**
	 * USER matches no list position, so setViewBackground draws every entry in the normal style
	 * for it.
	 */
	private MenuState mMenuState;
	private ImageView icon_home, icon_setting, icon_ordercenter, icon_hongbao;
	private UserPrefs userPrefs;
	private DisplayImageOptions options;
	private ImageViewDisplayListener mImageViewDisplayListener;

	/**
	 * onClick calls this with no null check, so it must be set before the user can tap an entry;
	 * only the one-argument constructor assigns it.
	 */
	public OnClickMenuItemListener menulistener;

	private UserPrefs mUserPrefs;

	public MenuFragment() {
		super();
	}

	public MenuFragment(OnClickMenuItemListener l) {
		super();
		this.menulistener = l;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_menu, container,
				false);
		// initView must run first, because initData ends with setViewBackground, which reads the
		// lists that initView fills.
		initView(rootView);
		initData();
		return rootView;
	}

	public void initView(View rootView) {
		menu_home = (LinearLayout) rootView.findViewById(R.id.menu_home);
		menu_setting = (LinearLayout) rootView.findViewById(R.id.menu_setting);
		menu_ordercenter = (LinearLayout) rootView
				.findViewById(R.id.menu_ordercenter);
		menu_hongbao = (LinearLayout) rootView.findViewById(R.id.menu_hongbao); // 红包
		copyright_iv = (ImageView) rootView.findViewById(R.id.copyright_iv);

		menu_home.setOnClickListener(this);
		menu_setting.setOnClickListener(this);
		menu_ordercenter.setOnClickListener(this);
		menu_hongbao.setOnClickListener(this);

		icon_home = (ImageView) rootView.findViewById(R.id.icon_home);
		icon_setting = (ImageView) rootView.findViewById(R.id.icon_setting);
		icon_ordercenter = (ImageView) rootView
				.findViewById(R.id.icon_ordercenter);
		icon_hongbao = (ImageView) rootView.findViewById(R.id.icon_hongbao);
		menu_head_img = (RoundImageView) rootView
				.findViewById(R.id.menu_head_img);
		tv_person_nick = (TextView) rootView.findViewById(R.id.tv_person_nick);
		tv_home = (TextView) rootView.findViewById(R.id.tv_home);
		tv_setting = (TextView) rootView.findViewById(R.id.tv_setting);
		tv_ordercenter = (TextView) rootView.findViewById(R.id.tv_ordercenter);
		tv_hongbao = (TextView) rootView.findViewById(R.id.tv_hongbao);// 红包
		iv_right = (TextView) rootView.findViewById(R.id.iv_right);

		// Each list is cleared before it is refilled because onCreateView runs again whenever the
		// view is recreated. Without the clear, views from the earlier inflation would stay at the
		// front and shift every index.
		llViews.clear();
		llViews.add(menu_home);
		llViews.add(menu_ordercenter);
		llViews.add(menu_hongbao);
		llViews.add(menu_setting);

		tViews.clear();
		tViews.add(tv_home);
		tViews.add(tv_ordercenter);
		tViews.add(tv_hongbao);
		tViews.add(tv_setting);

		iconViews.clear();
		iconViews.add(icon_home);
		iconViews.add(icon_ordercenter);
		iconViews.add(icon_hongbao);
		iconViews.add(icon_setting);
		mLoginInfoLl = (LinearLayout) rootView.findViewById(R.id.ll_user_info);
		mLoginInfoLl.setOnClickListener(this);
	}

	private void initData() {
		mUserPrefs = UserPrefs.getPrefs(mActivity);
		// Avatar options: the default head image covers loading, an empty URI and failure. Results
		// are cached in memory and on disk, corners are rounded with radius 20, and RGB_565 uses
		// two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_menu_default_head_img)
				.showImageForEmptyUri(R.drawable.ic_menu_default_head_img)
				.showImageOnFail(R.drawable.ic_menu_default_head_img)
				.cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(20))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mImageViewDisplayListener = new ImageViewDisplayListener(options);
		userPrefs = UserPrefs.getPrefs(getActivity());
		// Each new view starts with HOME highlighted, whatever was selected before.
		mMenuState = MenuState.HOME;
		setViewBackground();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_user_info:
			// USER is stored after the listener runs, but nothing is repainted, so the entry
			// highlighted before keeps its highlight.
			if (userPrefs.getGlobalBoolean(UserPrefs.UserLogin)) {
				menulistener.onMenuItemClick(MenuState.USER);
				mMenuState = MenuState.USER;
			} else {
				StatService.onEvent(getActivity(), "menu_login", "pass", 1);
				switchToLogin();
			}
			break;
		case R.id.menu_home:
			// State and highlight are updated before the listener is notified, so the listener
			// sees the menu already repainted.
			StatService.onEvent(getActivity(), "menu_click_home", "pass", 1);
			mMenuState = MenuState.HOME;
			setViewBackground();
			menulistener.onMenuItemClick(MenuState.HOME);
			break;
		case R.id.menu_setting:
			StatService.onEvent(getActivity(), "menu_click_setting", "pass", 1);
			mMenuState = MenuState.SETTING;
			setViewBackground();
			menulistener.onMenuItemClick(MenuState.SETTING);
			break;
		case R.id.menu_ordercenter:
			// When not logged in, mMenuState and the highlight stay as they were and only the
			// login screen opens.
			if (userPrefs.getGlobalBoolean(UserPrefs.UserLogin)) {
				StatService.onEvent(getActivity(),
						"menu_click_order_center", "pass", 1);
				mMenuState = MenuState.ORDERCENTER;
				setViewBackground();
				menulistener.onMenuItemClick(MenuState.ORDERCENTER);
			} else {
				StatService.onEvent(getActivity(), "menu_login", "pass", 1);
				switchToLogin();
			}
			break;

		case R.id.menu_hongbao: // 红包
			// This branch rereads the prefs into mUserPrefs and opens login through
			// Utilities.switchToLogin. It does not send the menu_login event that the other login
			// paths send.
			mUserPrefs = UserPrefs.getPrefs(getActivity());
			if (mUserPrefs.getGlobalBoolean(UserPrefs.UserLogin)) {
				StatService.onEvent(getActivity(), "menu_click_hongbao",
						"pass", 1);
				mMenuState = MenuState.HONGBAO;
				setViewBackground();
				menulistener.onMenuItemClick(MenuState.HONGBAO);
			} else {
				Utilities.switchToLogin(getActivity());
			}
			break;
		}
	}

	/**
	 * Changes the highlight without a tap and without notifying menulistener.
	 */
	public void setMenuState(MenuState menuState) {
		this.mMenuState = menuState;
		setViewBackground();
	}

	/**
	 * overridePendingTransition must come right after startActivity to replace the default
	 * animation, with enter_left for the login screen and exit_none for this one.
	 */
	private void switchToLogin() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), LoginActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.enter_left,
				R.anim.exit_none);
	}

	public void setViewBackground() {
		// index 0 is USER, which has no menu entry; the rest map to list index i - 1
		for (int i = 1; i < MenuState.values().length; i++) {
			Log.v("length", "" + i);
			// Example: HONGBAO has ordinal 3, so position 2 (the hongbao text, icon and row) gets
			// the selected color, icon and background, and positions 0, 1 and 3 are set back to
			// normal.
			if (i == mMenuState.ordinal()) {
				tViews.get(i - 1).setTextColor(
						getActivity().getResources().getColor(
								R.color.menu_text_select));
				iconViews.get(i - 1).setImageResource(
						menuIconSelected[i - 1]);
				llViews.get(i - 1)
						.setBackgroundResource(R.drawable.menu_item_selected);
			} else {
				tViews.get(i - 1).setTextColor(
						getActivity().getResources().getColor(
								R.color.menu_text_normal));
				iconViews.get(i - 1).setImageResource(
						menuIconNormal[i - 1]);
				llViews.get(i - 1)
						.setBackgroundResource(R.drawable.menu_item_normal);
			}
		}
	}

	private void refreshUserInfo() {
		// userPrefs is null until initData has run, and in that case the refresh is skipped.
		if (userPrefs != null) {
			if (userPrefs.getGlobalBoolean(UserPrefs.UserLogin)) {
				String nick = userPrefs
						.getGlobalString(UserPrefs.UserNickName);
				String incnUrl = userPrefs
						.getGlobalString(UserPrefs.UserFaceURL);
				// A null nickname or an empty avatar URL leaves the text or image currently shown.
				if (nick != null) {
					tv_person_nick.setText(nick);
				}
				if (incnUrl != null && incnUrl.length() > 0) {
					// mImageLoader is inherited from QQBaseFragment, and the same options object
					// configures both the display and its listener.
					mImageLoader.displayImage(incnUrl, menu_head_img, options,
							mImageViewDisplayListener);
				}
			} else {
				// When logged out, the default nickname string and the default head image are
				// shown in place of any earlier user data.
				tv_person_nick.setText(getResources().getString(
						R.string.menu_fragment_default_user));
				menu_head_img
						.setImageResource(R.drawable.ic_menu_default_head_img);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService.onResume here pairs with StatService.onPause in onPause, so the analytics
		// SDK can time this page.
		StatService.onResume(this);
		// Refreshing on every resume picks up a login or logout that happened on another screen
		// while this fragment was paused.
		refreshUserInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
