/*
 * Hosts the side menu and one content fragment on one screen, and keeps mContentState as the menu
 * state whose fragment is shown. onCreate installs the menu, picks the first content from the
 * intent and checks for a pushed version. onStart then marks that state's menu row. Menu taps come
 * back through onMenuItemClick into switchContent, which replaces the content fragment, except
 * USER, which opens another activity and leaves the content and its state as they were. Back
 * closes an open menu before it leaves the screen.
 */
package com.qq.travel.client;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.qq.travel.base.entity.VersionEntity;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.center.RedPackageFragment;
import com.qq.travel.client.center.UserCenterActivity;
import com.qq.travel.client.center.UserSettingFragment;
import com.qq.travel.client.download.UpgradeService;
import com.qq.travel.client.homepage.fragment.MainFragment;
import com.qq.travel.client.homepage.fragment.MenuFragment;
import com.qq.travel.client.homepage.fragment.MenuFragment.MenuState;
import com.qq.travel.client.order.OrderCenterFragment;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.dialog.ShowInfoDialogListener;
import com.qq.travel.client.widget.dialog.UpdateAPPDialog;

/**
 * The main screen: a content frame with the side menu (MenuFragment) beside it. The menu's rows
 * switch the content; the extra "menu_state" (e.g. "ORDERCENTER") picks the content when the
 * screen is opened. A tapped update notification (XGMessageReceiver) opens it with "newVersion" and
 * "newVersionDesc": the update prompt shows them.
 */
public class QQtravelMainActivity extends QQBaseActivity implements MenuFragment.OnClickMenuItemListener {
	private MenuFragment mMenuFragment;
	private View mMenuFrame;
	private MenuState mContentState = MenuState.HOME;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActionBar != null) {
			// each content screen has its own title bar with the menu button
			mActionBar.hide();
		}
		setContentView(R.layout.activity_qqtravel_main);
		mMenuFrame = findViewById(R.id.menu_frame);
		mMenuFragment = new MenuFragment(this);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mMenuFragment).commit();
		switchContent(readMenuState(getIntent()));
		showNewVersion(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the update prompt runs again for a new intent. Its menu_state is not read, so the
		// shown content stays.
		showNewVersion(intent);
	}

	/** Shows the update prompt for a pushed new version; its update button downloads the version service's package. */
	private void showNewVersion(Intent intent) {
		String version = intent.getStringExtra("newVersion");
		// Null and empty both mean no pushed version, so a plain launch shows no prompt.
		if (TextUtils.isEmpty(version)) {
			return;
		}
		new UpdateAPPDialog(this, new ShowInfoDialogListener() {
			@Override
			public void refreshUI(String flag) {
				// Only the left button starts a download; any other flag does nothing here.
				if (flag.equals("BTN_LEFT")) {
					downloadNewVersion();
				}
			}
		}, version, intent.getStringExtra("newVersionDesc"), false).showdialog();
	}

	private void downloadNewVersion() {
		// The pushed extras carry no download address, so the version service is asked for it, and
		// its downloadUrl is handed to UpgradeService as update_url.
		QQTravelProxy.getInstance().requesVersionInfoBlock(new RequestCallback() {
			@Override
			public void onSuccess(Object obj) {
				Intent intent = new Intent(QQtravelMainActivity.this, UpgradeService.class);
				intent.putExtra("update_url", ((VersionEntity.VersionResponseBody) obj).downloadUrl);
				startService(intent);
			}

			// A failed or broken lookup does nothing: no download starts and no message is shown.
			@Override
			public void onFailure(String errorMsg) {
			}

			@Override
			public void onError(Object object) {
			}
		}, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// the menu's rows exist from here on: mark the shown content's row
		setMenu(mContentState);
	}

	private MenuState readMenuState(Intent intent) {
		String state = intent.getStringExtra("menu_state");
		// The extra must be a MenuState constant's exact name, because valueOf throws
		// IllegalArgumentException for any other text; e.g. "ORDERCENTER" gives ORDERCENTER and
		// null gives HOME.
		return state == null ? MenuState.HOME : MenuState.valueOf(state);
	}

	/** Opens the side menu when it is closed, and closes it when it is open. */
	public void toggle() {
		// Visibility is the menu's only open/closed state: VISIBLE means open and GONE means
		// closed.
		mMenuFrame.setVisibility(mMenuFrame.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/** Marks the menu row of the state. */
	public void setMenu(MenuState state) {
		// A call made before the menu fragment has its view is dropped, not queued.
		if (mMenuFragment.getView() != null) {
			mMenuFragment.setMenuState(state);
		}
	}

	/** Shows the screen of the menu state and closes the menu. */
	public void switchContent(MenuState state) {
		// The menu closes for every state, even USER, which only launches another activity.
		mMenuFrame.setVisibility(View.GONE);
		Fragment content = null;
		switch (state) {
		case HOME:
			content = new MainFragment(this, 0);
			break;
		case USER:
			startActivity(new Intent(this, UserCenterActivity.class));
			break;
		case ORDERCENTER:
			content = new OrderCenterFragment(this);
			break;
		case HONGBAO:
			content = new RedPackageFragment(this);
			break;
		case SETTING:
			content = new UserSettingFragment(this);
			break;
		default:
			break;
		}
		// content stays null for USER and for unlisted states, so the previous fragment and
		// mContentState remain; e.g. after USER, coming back shows the old content, and onStart
		// marks its row again.
		if (content != null) {
			mContentState = state;
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, content).commit();
		}
	}

	@Override
	public void onMenuItemClick(MenuState state) {
		switchContent(state);
	}

	@Override
	public void onBackPressed() {
		// With the menu open, back only closes it.
		if (mMenuFrame.getVisibility() == View.VISIBLE) {
			toggle();
		} else {
			super.onBackPressed();
		}
	}
}
