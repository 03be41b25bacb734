/*
 * Sets up app-wide services when the process starts. onCreate stores the static instance,
 * initialises the image loader and preferences, refreshes the device id and referral id in
 * QQServerConfig, starts location and launch tracking, then registers XG push and, in the main
 * process only, Xiaomi push. Application.onCreate runs in every process of the app, so shouldInit
 * checks for the main process before the Xiaomi registration. The Xiaomi SDK's own logging is
 * routed to Logcat at debug level.
 */
package com.qq.travel.client;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.qq.travel.base.entity.QQServerConfig;
import com.qq.travel.client.center.UserPrefs;
import com.qq.travel.client.util.imgload.UniversalImageLoader;
import com.qq.travel.statistic.Track;
import com.qq.travel.statistic.TrackUtil;
import com.qq.travel.statistic.location.LocationEngine;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 * 自定义Application
 */
public class ApplicationTcQQTravel extends Application {
    /**
     * Set in initSystem, so getInstance returns null until onCreate has begun.
     */
    private static ApplicationTcQQTravel instance;

    public static ApplicationTcQQTravel getInstance() {
        return instance;
    }

    public String packageUrl;
    public boolean isDown;
    public boolean isRun;

    /**
     * Cached referral id; getReferid fills it once and copies it into
     * QQServerConfig.CLIENTINFO_REFID.
     */
    public String referid;

    private UserPrefs userPrefs;

    @Override
    public void onCreate() {
        super.onCreate();
        // 系统初始化
        initSystem();
        // 准备基本参数
        run();
        // 信鸽推送
        start_regist();
        // 获取信鸽推送Token
        String devicetoken = XGPushConfig.getToken(this);
        Log.e("Token =", devicetoken);

        if (shouldInit()) {
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }


        // Forwards SDK messages to Logcat at debug level under "com.qq.travel"; tags sent by the
        // SDK are dropped.
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d("com.qq.travel", content, t);
            }

            @Override
            public void log(String content) {
                Log.d("com.qq.travel", content);
            }
        };
        Logger.setLogger(this, newLogger);
    }


    // 仅在主进程中注册小米推送
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        // Counts only the entry whose pid matches this process and whose name equals the package
        // name, the default main process name; any other process returns false.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {

            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }



    private void initSystem() {
        instance = this;
        // UniversalImageLoader初始化
        UniversalImageLoader.initImageLoader(getApplicationContext());
        // 存储初始化
        userPrefs = UserPrefs.getPrefs(getApplicationContext());
        // 开启信鸽调试跟踪
        XGPushConfig.enableDebug(this, true);

    }

    private void run() {
        // 更新设备号
        QQServerConfig.updateDeviceID(getApplicationContext());
        // 计算初始ref
        getReferid(this);
        // 启动定位
        LocationEngine locationEngine = LocationEngine.create(getApplicationContext());
        locationEngine.startLocation();
        // 用户行为追踪之启动事件
        Track.setLaunchEvent(getApplicationContext());

        // 启动次数加1
        TrackUtil.addStartTimes(getApplicationContext());

    }

    /**
     * Both callbacks are empty, so the registration outcome changes no app state here.
     */
    private void start_regist() {
        // 注册信鸽
        XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
            @Override
			public void onSuccess(Object data, int flag) {

            }

            @Override
			public void onFail(Object data, int errCode, String msg) {

            }
        });
    }

    private void getReferid(Context context) {
        if (referid == null) {
            try {
                // A non-zero REFID meta-data value, for example 1234, becomes "1234"; zero or a
                // missing key falls back to the current CLIENTINFO_REFID. With no meta-data at
                // all, metaData is null, and the exception that follows is caught and takes the
                // same fallback.
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                int id = appInfo.metaData.getInt("REFID");
                referid = (id != 0 ? id + "" : QQServerConfig.CLIENTINFO_REFID);
            } catch (Exception e) {
                referid = QQServerConfig.CLIENTINFO_REFID;
            }
        }
        // Runs even when referid was already set, so the config always receives the cached value.
        QQServerConfig.CLIENTINFO_REFID = referid;
    }

}
