/*
 * Holds the preference key names for user and app state and hands out one shared UserPrefs bound
 * to the "UserPrefs" namespace of BasePrefs.
 */
package com.qq.travel.client.center;

import android.content.Context;

import com.qq.travel.client.util.BasePrefs;

public class UserPrefs extends BasePrefs {
	/**
	 * Each public static string is the name under which BasePrefs stores one value. None of them
	 * is final, so any code can reassign them.
	 */
	public static String BookShowFirst = "BookShowFirst";

	public static String UserPrefsName = "UserPrefs";
	public static String UserNickName = "UserNickName";
	public static String UserFaceURL = "UserFaceURL";
	public static String UserLogin = "UserLogin";
	public static String UserMemberId = "UserMemberId";
	public static String UserPhone = "UserPhone";
	public static String UserEmail = "UserEmail";
	public static String UserQQ = "UserQQ";
	public static String UserDeviceId = "UserDeviceId";
	public static String NotFirstLogin = "NotFirstLogin";
	public static String PushEnable = "PushEnable";
	public static String FindNewVersion = "FindNewVersion";
	public static String userMemberDecryId = "UserDecryMid";
	public static String TCAccessToken = "TCAccessToken";
	public static String Search_history = "Search_history";
	public static String CONTACT_PERSON_NAME = "ContactPersonName";
	public static String CONTACT_PERSON_PHONE = "ContactPersonPhone";
	public static String STATISTICS_DOWNLOAD_APP = "StatisticsDownloadAPP";
	public static String TIMESTAMPSTR = "timeStampStr";

	protected UserPrefs(Context context) {
		super(context);
		setNamespace(UserPrefsName);
	}

	/**
	 * The instance is created under BasePrefs' LOCK_OBJ, so concurrent first calls build only one
	 * object. The Context of the first caller is kept, and later callers' contexts are ignored.
	 */
	public static UserPrefs getPrefs(Context context) {
		synchronized (LOCK_OBJ) {
			if (singleton == null) {
				singleton = new UserPrefs(context);
			}

		}
		return singleton;
	}

	private static UserPrefs singleton = null;
}
