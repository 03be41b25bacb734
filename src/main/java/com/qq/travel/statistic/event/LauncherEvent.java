/*
 * Captures a device snapshot at start-up and sends it to the SDKStartData path. The snapshot holds
 * screen size, Wi-Fi MAC, device id, network type, IP, subscriber id, root check, maker and model.
 * The constructor reads every value once, on top of the base fields, and adds the cached location
 * when one exists. Later changes to the device or location are therefore not reflected in an event
 * already built.
 */
package com.qq.travel.statistic.event;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qq.travel.statistic.BaseParams;
import com.qq.travel.statistic.TrackUtil;
import com.qq.travel.statistic.location.LocationEngine;
import com.qq.travel.statistic.location.LocationInfo;

public class LauncherEvent extends BaseEvent {
    /**
     * Evaluated per instance after super() returns, so the root check runs again for every
     * LauncherEvent.
     */
    public int or = TrackUtil.isRoot() ? 1 : 0;
    public String df = Build.MANUFACTURER;
    public String dn = Build.MODEL;
    /**
     * These are final and initialised empty, so every upload carries them blank.
     */
    public final String idfa = "";
    public final String idfv = "";
    public final String dt = "";
    public String dr;
    public String mc;
    public int icc;
    public String im;
    public String cn;
    public String ip;
    public String cr;
    public int st;
    public double lon;
    public double lat;
    public String cty;
    public String prv;
    public String ct;
    public String xt;

    public LauncherEvent(Context context, BaseParams baseParams, int st, String xt) {
        super(context, baseParams);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displaysMetrics);
        // Stored as width "x" height in pixels; a 1080 by 1920 metric gives "1080x1920".
        this.dr = displaysMetrics.widthPixels + "x" + displaysMetrics.heightPixels;

        // Starts empty so the field has a value when no Wi-Fi connection info is returned.
        this.mc = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            this.mc = wifiInfo.getMacAddress();
        }

        this.icc = 1;
        this.im = TrackUtil.getDeviceId(context);
        this.cn = TrackUtil.getNetType(context);
        this.ip = TrackUtil.getIPAddress();

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reading the subscriber id needs the phone-state permission, and this constructor does
        // not catch a refusal.
        cr = tm.getSubscriberId();

        this.st = st;

        LocationInfo locationInfo = LocationEngine.getCachedLocation();
        // Without a cached location, lon and lat keep 0.0 and cty and prv stay null.
        if (locationInfo != null) {
            this.lon = locationInfo.getLongitude();
            this.lat = locationInfo.getLatitude();
            this.cty = locationInfo.getCity(false);
            this.prv = locationInfo.getProvince();
        }
        this.ct = getCurrentDate();
        this.xt = xt;
    }

    @Override
    protected String getSuffix() {
        return "/SDKStartData";
    }
}
