/*
 * Downloads an APK from the URL given in the "update_url" extra into a tmp folder on the SD card,
 * using a background thread, and shows its progress in a custom notification. The worker thread
 * reports back through handler messages: DOWNLOAD_COMPLETE carries a progress percentage,
 * DOWNLOAD_FALL marks a failure, and DOWNLOAD_SUCCESS switches the notification to launch the
 * installer and opens it directly. onStart must set updateFile, the notification and its manager
 * before the thread starts, because both the thread and the handler use them. A download counts as
 * successful only when the archive's package name and full set of signing certificates match the
 * installed app.
 */
package com.qq.travel.client.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.qq.travel.client.ApplicationTcQQTravel;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.util.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

public class UpgradeService extends Service {
	// 通知栏跳转Intent
	private Intent updateIntent;

	private PendingIntent updatePendingIntent;

	// 通知栏
	@SuppressWarnings("deprecation")
	private Notification updateNotification;

	private NotificationManager updateNotificationMgr;

	/**
	 * Despite its name, this message is sent repeatedly during the transfer, with arg1 holding the
	 * percentage done.
	 */
	private final int DOWNLOAD_COMPLETE = 1;

	private final int DOWNLOAD_FALL = 2;

	private final int DOWNLOAD_SUCCESS = 3;

	/**
	 * A single id is used, so each notify call replaces the same notification.
	 */
	private int notificationId = 1000;

	/**
	 * Set true once a download thread starts; nothing in this class sets it back to false.
	 */
	public static boolean mUpdating = false;
	// 应用程序存放路径
	private File updateFile;
	// 服务器上应用程序url
	public String apkURL = "http://apps.example/download/android/subchannel/client_412.apk";

	public UpgradeService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Without extras, nothing happens and super.onStart is not called.
		if (intent != null && intent.getExtras() != null) {
			apkURL = intent.getExtras().getString("update_url");
			// packageUrl: the download's own file name.
			ApplicationTcQQTravel.getInstance().packageUrl = Uri.parse(apkURL).getLastPathSegment();

			if (Utilities.getSDCardPathDir() == null) {
				Toast.makeText(getApplicationContext(), "请插入SD卡", Toast.LENGTH_LONG).show();
			} else {

				String rootPath = Utilities.getSDCardPathDir() + "/tmp";
				File fileDir = new File(rootPath);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				if (rootPath != null) {
					// The target file is the SD card path + "/tmp/" + that last path segment.
					updateFile = new File(rootPath + "/"
							+ ApplicationTcQQTravel.getInstance().packageUrl);
					// 创建通知
					updateNotificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					// The notification is only built here; it first appears when the handler posts
					// the first progress message.
					updateNotification = new Notification();
					// 设置图标，文字，事件
					updateNotification.icon = R.drawable.status_bar_icon;
					updateIntent = new Intent(this, QQtravelMainActivity.class);
					// While the download is in progress, tapping the notification opens the main
					// activity; this is replaced on success.
					updatePendingIntent = PendingIntent.getActivity(this, 0,
							updateIntent, 0);
					updateNotification.contentView = new RemoteViews(
							this.getPackageName(), R.layout.download_notifi);
					updateNotification.contentView.setProgressBar(
							R.id.notification_progress, 100, 0, false);
					updateNotification.contentIntent = updatePendingIntent;
					// 开始下载
					new Thread(new updateThread()).start();
					// The flag is set after the thread has started, so the worker can already be
					// running when it turns true.
					mUpdating = true;
				}
			}
			super.onStart(intent, startId);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (updateNotificationMgr != null) {
			updateNotificationMgr.cancelAll();
		}
	}

	/***
	 * 从服务器下载更新文件
	 */

	public long downloadFile(String updateUrl, File saveFile) throws Exception {
		// Returns the number of bytes written; a 404 or any I/O error closes the resources and
		// rethrows, so the caller treats the download as failed.
		long downloadFileSize = 0;// 统计当前已下载文件大小

		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL myURL = new URL(updateUrl);
			httpConnection = (HttpURLConnection) myURL.openConnection();
			httpConnection.setRequestProperty("Accept-Encoding", "gzip");

			httpConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			httpConnection.setConnectTimeout(1000 * 10);
			httpConnection.setReadTimeout(1000 * 20);
			httpConnection.connect();
			// Content-Length as reported by the server; the percentage below divides by it.
			int totalLen = httpConnection.getContentLength();

			// The exception thrown here reaches the caller, which reports the failure.
			if (httpConnection.getResponseCode() == 404) {
				throw new Exception("conection net 404！");
			}

			is = httpConnection.getInputStream();
			fos = new FileOutputStream(saveFile);
			byte buffer[] = new byte[1024];// 每次循环读取1k数据
			int readsize = 0, percent = 0;
			Calendar pre = Calendar.getInstance();// 时间对比
			while ((readsize = is.read(buffer)) != -1) {
				fos.write(buffer, 0, readsize);
				downloadFileSize += readsize;
				// For example, 512,000 bytes of 2,048,000 gives 512,000 * 100 / 2,048,000 = 25.
				percent = (int) (downloadFileSize * 100 / totalLen);
				Calendar cur = Calendar.getInstance();
				// Progress is posted at most once every 2 seconds, so the final 100% never comes
				// from this loop; the success handler sets it.
				if (cur.getTimeInMillis() - pre.getTimeInMillis() >= 2000) {// 更新频率时间：2秒
					pre = cur;
					Message msg = handler.obtainMessage();
					msg.what = DOWNLOAD_COMPLETE;
					msg.arg1 = percent;
					handler.sendMessage(msg);
				}
			}
			return downloadFileSize;
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown so updateThread.run sends DOWNLOAD_FALL.
			throw e;
		} finally {
			// Runs on both success and failure; an exception from close here also reaches the
			// caller.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}

	/***
	 * 下载文件线程
	 */

	class updateThread implements Runnable {
		/**
		 * Obtained once when the runnable is created, and sent at most once, either with the
		 * outcome of the check or from the catch block.
		 */
		Message msg = handler.obtainMessage();

		public void run() {
			try {
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
				// 下载函数，参数：远程路径，本地保存路径
				long fileSize = downloadFile(apkURL, updateFile);
				// A zero-byte reply sends no message, so the notification keeps its last state; a failed
				// download throws and is reported below.
				if (fileSize > 0) {
					// A mismatched archive is deleted and reported as a failure instead of being
					// offered for install.
					if (hasSameSignature(updateFile)) {
						// 下载成功
						msg.what = DOWNLOAD_SUCCESS;
					} else {
						updateFile.delete();
						msg.what = DOWNLOAD_FALL;
					}
					handler.sendMessage(msg);
				}
				// Also logged when zero bytes arrived and no message was sent.
				Log.v("zzzzz", "下载成功！---");
			} catch (Exception ex) {
				ex.printStackTrace();
				msg.what = DOWNLOAD_FALL;
				handler.sendMessage(msg);
				Log.v("zzzzz", "下载失败！---");
			}

		}
	}

	/***
	 * 用消息机制发送消息更新进度条
	 */

	private Handler handler = new Handler() {
		// Runs on the thread that created the service, so it can update the notification while
		// downloadFile blocks the worker thread.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				System.out.println(msg.arg1);
				// 更新进度
				updateNotification.contentView.setProgressBar(
						R.id.notification_progress, 100, msg.arg1, false);
				updateNotification.contentView.setTextViewText(
						R.id.notification_updataText, "下载中" + msg.arg1 + "%");
				// Reposting the same id redraws the existing notification with the new progress.
				updateNotificationMgr.notify(notificationId, updateNotification);
				break;
			case DOWNLOAD_FALL:
				// 下载失败
				updateNotification.contentView.setTextViewText(
						R.id.notification_updataText, "下载失败");
				updateNotificationMgr.notify(notificationId, updateNotification);
				// 停掉服务自动结束
				stopSelf();
				break;
			case DOWNLOAD_SUCCESS:// 下载成功
				// Set up by onStart before the download thread began.
				Uri uri = Uri.fromFile(updateFile);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri,
						"application/vnd.android.package-archive");

				// Replaces the main-activity intent so that tapping the notification opens the
				// installer for the downloaded file.
				updatePendingIntent = PendingIntent.getActivity(
						UpgradeService.this, 0, intent, 0);

				updateNotification.contentIntent = updatePendingIntent;

				updateNotification.contentView.setTextViewText(
						R.id.notification_updataText, "下载成功,点击安装。");
				updateNotification.contentView.setProgressBar(
						R.id.notification_progress, 100, 100, false);
				updateNotificationMgr.notify(notificationId, updateNotification);
				// 停掉服务自动结束
				stopSelf();
				// Removes the success notification straight after posting it; the installer is
				// then opened directly.
				updateNotificationMgr.cancelAll();

				// 打开文件
				openfile(uri);

				break;
			default:
				// Any unknown message code also ends the service.
				stopSelf();
			}
		}
	};

	/**
	 * Returns false if the archive cannot be parsed, has no signatures, or belongs to a different
	 * package; otherwise the two certificate arrays are compared as sets, so their order is
	 * ignored but the sets must be identical.
	 */
	private boolean hasSameSignature(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& new HashSet<Signature>(Arrays.asList(installed.signatures))
							.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			// The installed package cannot be found under this service's own package name, so no
			// match is possible.
			return false;
		}
	}

	private void openfile(Uri filePathURI) {
		// 打开文件
		Intent intentOpen = new Intent(Intent.ACTION_VIEW);
		// Needed because the activity is started from a Service context, which has no task of its
		// own.
		intentOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentOpen.setDataAndType(filePathURI,
				"application/vnd.android.package-archive");
		startActivity(intentOpen);
	}
}
