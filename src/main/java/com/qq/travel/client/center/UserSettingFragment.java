/*
 * Builds the user settings screen, where rows open the feedback and app recommendation screens,
 * clear the image cache after a confirmation dialog, and check the server for a new version, and a
 * toggle stores the push preference in UserPrefs. onCreateView calls initView (finds views,
 * attaches listeners), then initData, then run, which fills the version label, push toggle, cache
 * size and new-version badge. The FindNewVersion flag written by checkUpdate's success callback is
 * what checkUpdateBg reads on the next run. Cache size comes from recursively summing
 * UniversalImageLoader.CACHE_DIR, and an empty string from getCacheSize means there is nothing to
 * clear.
 */
package com.qq.travel.client.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.mobstat.StatService;
import com.qq.travel.base.entity.VersionEntity.VersionResponseBody;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseFragment;
import com.qq.travel.client.download.UpgradeService;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.imgload.UniversalImageLoader;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.dialog.MyShowInfoDialog;
import com.qq.travel.client.widget.dialog.ShowInfoDialogListener;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The no-arg constructor lets the system re-create the fragment; the other one stores the activity
 * that the left title button calls toggle() on, and onCreateView takes the host activity when it is unset.
 */
@SuppressLint("ValidFragment")
public class UserSettingFragment extends QQBaseFragment {

    private TableRow mAppTr;

    private TableRow mFeedbackTr;

    private TableRow mClearCacheTr;

    private TableRow mUpdateTr;

    private TextView mVersionTv;

    private TextView mNewVersionTv;

    private ToggleButton mOpenPushBtn;

    private TextView mCacheSizeTv;
    
    private LinearLayout mActionBarLeftBtn;
	
	private ImageView mLeftIv;
	
	private TextView mTitle;
	
	private QQtravelMainActivity mActivity;
	
	public UserSettingFragment(){}
	
	/**
	 * Supplies the activity used by the left title button; the no-arg constructor leaves it to onCreateView.
	 */
	public UserSettingFragment(QQtravelMainActivity context){
		// Kept so the title button can call toggle() on it.
		mActivity = context;
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.usersetting, container, false);
		// Null when the system re-created the fragment through the no-arg constructor; the cast
		// requires the host to be a QQtravelMainActivity.
		if (mActivity == null) {
			mActivity = (QQtravelMainActivity) getActivity();
		}
		// initView must run before run(), because run writes into the views that initView looks
		// up.
		initView(view);
		initData();
		run();
		return view;
	}

	public void initData() {
	}

	public void initView(View v) {
		mAppTr = (TableRow) v.findViewById(R.id.app_download_row);
		mFeedbackTr = (TableRow) v.findViewById(R.id.user_feedback_row);
		mClearCacheTr = (TableRow) v.findViewById(R.id.clear_cache_row);
		mUpdateTr = (TableRow) v.findViewById(R.id.check_update_row);

		mVersionTv = (TextView) v.findViewById(R.id.current_version_tv);
		mNewVersionTv = (TextView) v.findViewById(R.id.find_new_versionl_tv);
		// Kept hidden here; run later shows it through checkUpdateBg if the stored flag says a
		// newer version was found.
		mNewVersionTv.setVisibility(View.INVISIBLE);

		mAppTr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchToApp();
			}
		});

		mFeedbackTr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchToFeedBack();
			}
		});

		mClearCacheTr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    // The event is logged on every tap, even when clearCache then finds nothing to
			    // clear.
			    StatService.onEvent(getActivity(), "clear_cache", "pass", 1);
				clearCache();
			}
		});

		mUpdateTr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    StatService.onEvent(getActivity(), "click_update", "pass", 1);
				checkUpdate();
			}
		});

		// The listener is attached before run restores the stored state, so restoring a true value
		// fires togglePush, which logs an enable event and writes the same value back.
		mOpenPushBtn = (ToggleButton) v.findViewById(R.id.toggle_push_btn);
		mOpenPushBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				togglePush(isChecked);
			}
		});

		mCacheSizeTv = (TextView) v.findViewById(R.id.cache_size_tv);
		
		mActionBarLeftBtn = (LinearLayout) v.findViewById(R.id.title_btn_left);
		
		mLeftIv = (ImageView) v.findViewById(R.id.title_left_img);
		mLeftIv.setImageResource(R.drawable.magnifier);
		mActionBarLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the stored activity rather than getActivity(), so the constructor-supplied
				// activity takes precedence.
				mActivity.toggle();
			}
		});
		mTitle = (TextView) v.findViewById(R.id.title_txt);
		mTitle.setText(getResources().getString(R.string.user_setting));
	}

	public void run() {
		// If getVersionName falls back to an empty string, the label shows only the prefix text.
		mVersionTv.setText(getActivity().getResources().getString(
				R.string.current_version_text)
				+ getVersionName());

		mOpenPushBtn.setChecked(UserPrefs.getPrefs(getActivity())
				.getGlobalBoolean(UserPrefs.PushEnable)); // 初始化时，如果本地存储的值为开，则高亮

		// An empty string leaves the label blank when the cache is missing or holds zero bytes.
		mCacheSizeTv.setText(getCacheSize());

		checkUpdateBg();
	}

	/**
	 * 跳去反馈页
	 */
	private void switchToFeedBack() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), UserFeedBackActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳去推荐页
	 */
	private void switchToApp() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), AppRecommendedActivity.class);
		startActivity(intent);
	}

	/**
	 * 清除缓存
	 */
	private void clearCache() {
		// Empty only at zero bytes: a cache of 10 bytes gives about 0.0000095 MB, which is above
		// 0.0, so it formats as "0.00M" and the dialog still opens.
		if (getCacheSize().equals("")) {
			Utilities.showCustomToast(getActivity().getResources().getString(
					R.string.cache_pic_empty), getActivity());
		} else {
			MyShowInfoDialog dlg = new MyShowInfoDialog(getActivity(),
					new ShowInfoDialogListener() {

						@Override
						public void refreshUI(String sType) {
							// Only the left button acts, deleting the files and refreshing the
							// size label; the right button closes with no change.
							if (sType.equals("BTN_LEFT")) {
								deleteCache();
								// deleteCache removes only the folder's direct entries, so files
								// inside nested folders are still counted by this recount.
								mCacheSizeTv.setText(getCacheSize());
							} else if (sType.equals("BTN_RIGHT")) {

							}
						}
					}, 0, getActivity().getResources().getString(
							R.string.is_clear_cache), getActivity()
							.getResources().getString(R.string.clear_cache),
							getActivity().getResources().getString(
									R.string.isntclear_cache));
			dlg.showdialogWithoutClose();
		}

	}

	/**
	 * 是否更新
	 */
	private void checkUpdateBg() {

		// The flag reflects only the outcome of the last successful check made through
		// checkUpdate.
		if (UserPrefs.getPrefs(getActivity()).getGlobalBoolean(
				UserPrefs.FindNewVersion)) { // 版本更新：高亮
			mNewVersionTv.setVisibility(View.VISIBLE);
		} else { // 版本无更新：隐藏
			mNewVersionTv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 检测更新
	 */
	private void checkUpdate() {
		// The callback has three outcomes: a parsed response in onSuccess, and separate toasts for
		// onFailure and onError.
		QQTravelProxy.getInstance().requesVersionInfoBlock(
				new RequestCallback() {

					@Override
					public void onSuccess(Object data) {
						// Declared final so the dialog listener below can read downloadUrl when
						// the button is pressed.
						final VersionResponseBody body = (VersionResponseBody) data;
						if (body.isNeedUpgrade()) {
							MyShowInfoDialog dlg = new MyShowInfoDialog(
									getActivity(),
									new ShowInfoDialogListener() {

										@Override
										public void refreshUI(String sType) {
											if (sType.equals("BTN_LEFT")) {
												Log.v("body.downloadUrl",
														body.downloadUrl);
												Intent mintent = new Intent();
												mintent.setClass(getActivity(),
														UpgradeService.class);
												// UpgradeService.onStart reads this "update_url"
												// extra as the APK address.
												mintent.putExtra("update_url",
														body.downloadUrl);
												getActivity().startService(
														mintent);
											} else if (sType.equals("BTN_RIGHT")) {

											}
										}
									}, 0, "发现新版本：" + body.latestVersionNum,
									"马上更新", "以后再说");
							dlg.showdialogWithoutClose();
							// Stored so that the next run of this screen shows the new-version
							// badge.
							UserPrefs.getPrefs(getActivity()).putGlobalBoolean(
									UserPrefs.FindNewVersion, true);
						} else {
							Utilities.showCustomToast("当前已是最新版本",
									getActivity());
							// Cleared so that a badge left from an earlier check disappears on the
							// next run.
							UserPrefs.getPrefs(getActivity()).putGlobalBoolean(
									UserPrefs.FindNewVersion, false);
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						Utilities.showCustomToast("网络太慢了，受不了啦", getActivity());
					}

					@Override
					public void onError(Object data) {
						Utilities.showCustomToast("没有网络，还能不能沟通了", getActivity());
					}
				}, getActivity());
	}

	/**
	 * 删除缓存
	 */
	private void deleteCache() {

		// Only top-level entries are deleted; if the path is a plain file rather than a folder,
		// that file itself is removed.
		File destDir = new File(UniversalImageLoader.CACHE_DIR);
		if (destDir.exists()) {
			if (destDir.isDirectory()) {
				for (File file : destDir.listFiles()) {
					file.delete();
				}
			} else
				destDir.delete();
		}
		// The success toast is shown without checking whether each delete call succeeded.
		Utilities.showCustomToast(getActivity().getResources().getString(
				R.string.clear_succ), getActivity());
	}

	/**
	 * 推送开关
	 */
	private void togglePush(boolean isChecked) {
		if (isChecked) {
		    StatService.onEvent(getActivity(), "Enable push", "pass", 1);
		} else {
		    StatService.onEvent(getActivity(), "Disable push", "pass", 1);
		}
		// Written after the stat event, so the stored value always matches the toggle's new state.
		UserPrefs.getPrefs(getActivity()).putGlobalBoolean(
				UserPrefs.PushEnable, isChecked);

	}

	/**
	 * 获得VersionName
	 */
	private String getVersionName() {
		// Returned unchanged when the package lookup fails.
		String version = "";
		PackageManager packageManager = getActivity().getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getActivity().getPackageName(), 0);
			version = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获得Cache大小
	 */
	private String getCacheSize() {
		StringBuffer sb = new StringBuffer();
		double sizef = 0;
		// With no cache path set, nothing is appended and the result is the empty string.
		if (UniversalImageLoader.CACHE_DIR != null) {
			File file = new File(UniversalImageLoader.CACHE_DIR);
			long size = getFolderSize(file);
			// Bytes to megabytes: 3,145,728 bytes / 1024 / 1024 = 3.0, which the "0.00" pattern
			// renders as "3.00", giving the cache prefix text + "3.00" + "M".
			sizef = (size / 1024.0 / 1024.0);
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			if (file.exists() && (sizef > 0.0)) {
				sb.append(getActivity().getResources().getString(R.string.cache));
				sb.append(decimalFormat.format(sizef));
				sb.append("M");
			}
		}
		return sb.toString();
	}

	/**
	 * Cache大小
	 */
	public long getFolderSize(File folder) {

		// Sums file lengths recursively; listFiles returns null for a path that is not a readable
		// folder, so that case and an empty folder both give 0.
		long totalSize = 0;
		File[] fileArray = folder.listFiles();

		if (fileArray == null) {
			return 0;
		} else if (fileArray.length == 0) {
			return 0;
		} else {

			for (File currentFile : fileArray) {
				// Unreadable entries are skipped entirely, so their size is not counted.
				if (currentFile.canRead()) {
					if ((currentFile.exists() && (currentFile.isFile()))) {
						totalSize = totalSize + currentFile.length();
					} else {
						// Anything readable that is not an existing plain file is treated as a
						// folder and summed by recursion.
						totalSize = totalSize + getFolderSize(currentFile);
					}
				}
			}
		}
		return totalSize;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below so the statistics library can time how long this
		// page is shown.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
