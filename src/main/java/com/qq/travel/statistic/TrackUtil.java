/*
 * Static helpers for tracking: device id, local IPv4 address, network type, a root check and a
 * launch counter stored in SharedPreferences. Each method catches its own errors where it handles
 * them and returns a fallback value instead.
 */
package com.qq.travel.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

public class TrackUtil {

	/**
	 * 获取DeviceID
	 */
	public static String getDeviceId(Context ctx) {
		// Fallback order is ANDROID_ID, then the telephony device id when that is empty or equals
		// the one listed value, then a random 32-character UUID with the dashes removed. The
		// random id is not stored, so each call that falls back returns a different one.
		String szImei = null;
		try {
			szImei = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(szImei) || "9774d56d682e549c".equals(szImei)) {
				TelephonyManager TelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
				szImei = TelephonyMgr.getDeviceId();
			}
			if(TextUtils.isEmpty(szImei)) {
				szImei = UUID.randomUUID().toString().replaceAll("-", "");
			}
		} catch (Exception e) {
			// Any exception, e.g. from the telephony call, also ends in a random id.
			szImei = UUID.randomUUID().toString().replaceAll("-", "");
		}
		return szImei;
	}
	
	/**
	 * 获取IP address
	 */
	public static String getIPAddress() {
		try {
			// Returns the first non-loopback IPv4 address in interface enumeration order; IPv6
			// addresses are skipped.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address) {
							return inetAddress.getHostAddress().toString();
						}
					}
				}
			}
		} catch (Exception ex) {
		}
		// Also returned when the enumeration throws or finds no match.
		return "127.0.0.1";
	}
	
	/**
	* 返回当前的网络类型（无网络、WIFI、2G、3G
	*/
	public static String getNetType(Context ctx) {
		// Stays empty when neither Wi-Fi nor mobile is connected or connecting.
		String netType = "";
		ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager == null) {
			netType = "未知";
		} else {
			NetworkInfo netinfo = null;
			// Wi-Fi is checked first and mobile second, so when both are connected or connecting
			// the mobile label wins.
			netinfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (netinfo != null) {
				NetworkInfo.State state = netinfo.getState();
				if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
					netType = "wifi";
				}
			}
			if (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
				NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
					netType = "2G或3G";
				}
			}
		}
		return netType;
	}
	
	// 判断机器Android是否已经root，即是否获取root权限
	public static boolean isRoot() {
		String binPath = "/system/bin/su";
		String xBinPath = "/system/xbin/su";
		// && binds tighter than ||, so the result is (bin exists and executable) or (xbin exists
		// and executable).
		return new File(binPath).exists() && isExecutable(binPath) || new File(xBinPath).exists() && isExecutable(xBinPath);
	}

	private static boolean isExecutable(String filePath) {
		Process p = null;
		try {
			p = Runtime.getRuntime().exec("ls -l " + filePath);
			// 获取返回内容
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String str = in.readLine();
			if (str != null && str.length() >= 4) {
				// Index 3 of an ls -l line is the owner execute position, e.g. -rwsr-xr-x has 's'
				// there.
				char flag = str.charAt(3);
				if (flag == 's' || flag == 'x')
					return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (p != null) {
				// The process is destroyed on every path, including after the early return.
				p.destroy();
			}
		}
		return false;
	}
	
	public static final String TRACK_PREFERENCES = "track2_pre";
	public static final String TRACK_PREFERENCES_START_KEY = "track2_start_times";
	
	public static int getStartTimes(Context context) {
		SharedPreferences pre = context.getSharedPreferences(TRACK_PREFERENCES, Context.MODE_PRIVATE);
		// Returns 0 when nothing has been stored yet.
		return pre.getInt(TRACK_PREFERENCES_START_KEY, 0);
	}
	
	public static void addStartTimes(Context context) {
		SharedPreferences pre = context.getSharedPreferences(TRACK_PREFERENCES, Context.MODE_PRIVATE);
		int start = pre.getInt(TRACK_PREFERENCES_START_KEY, 0) + 1;
		// commit writes synchronously before returning, e.g. a stored 4 becomes 5.
		pre.edit().putInt(TRACK_PREFERENCES_START_KEY, start).commit();
	}
	
}
