/*
 * Central static configuration for the API client: the signing key, the base address, the service
 * paths, and the values copied into every request's header and client info. getHeaderDigitalSign
 * turns a request time into the SHA-1 signature that QQHttpRequest.digitalSign stores.
 * updateDeviceID settles the device id once and persists it. All fields are public and mutable,
 * and they are read when request objects are built. A change therefore affects only requests
 * created after it.
 */
package com.qq.travel.base.entity;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.qq.travel.client.center.UserPrefs;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class QQServerConfig {
	/**
	 * The key is the first part of the signed string, so changing it changes every signature.
	 */
	public static String QQ_TRAVEL_KEY = "YOUR_TRAVEL_KEY";
	public static String POST_URL_TC = "http://api.travel.example/qqtravelappapi/api";

	// 红包
	public static String SERVICE_HONGBAO_RESULT = "/RedPackage/SearchMemberRedPackageByStatus";
	public static String SERVICE_HONGBAO_ORDER_RESULT = "/RedPackage/GetReadPackageForWriteOrder";
	public static String SERVICE_HONGBAO_DETAIL_RESULT = "/RedPackage/GetPrivilegeForDetailPage";

	// 首页
	public static String SERVICE_MAIN_MODEL = "/ActivityProduct";
	public static String SERVICE_ACTIVITY_METHOD = "/QueryActivityProductList";

	// 搜索
	public static String SERVICE_SEARCH_RESULT = "/Search/GetProductsBySearchDestination";

	// 检测版本更新
	public static String SERVICE_VERSION_MODEL = "/AppVersion";
	public static String SERVICE_VERSION_METHOD = "/GetVersionInfo";

	// 获得热点城市
	public static String SERVICE_GET_HOT_ADDRESS_COUNTRY = "/Search/GetHotAddress";
	public static String SERVICE_GET_PRODUCT_BY_DESTINATION = "/GetProductsBySearch";
	public static String SERVICE_GET_DESTINITION = "/GetDestination";

	public static String SERVICE_CLASSIFY = "GetLineClassify";

	// 特惠和自由行的Lineid
	public static String SERVICE_PRODUCT_TEAM_DETAIL = "/Line/GetTeamGroupLineDetail";
	public static String SERVICE_PRODUCT_FREE_DETAIL = "/Line/GetFreedomLineDetail";

	public static String SERVICE_TEAM_GROUP_AB_TRAVEL_DETAIL = "/Line/GetTravelAbDetail";

	public static String SERVICE_APPRAISE_DETAIL = "/Appraise/GetAppraise";

	public static String SERVICE_SET_APPRAISE_DETAIL = "/Appraise/SetAppraise";

	public static String SERVICE_ADDFAVORITR = "AddFavorite";

	public static String SERVICE_LINEINTERLOCUTIONLIST = "GetLineInterlocutionList";

	public static String SERVICE_SUBMITLINEINTERLOCUTION = "SubmitLineInterlocution";

	public static String SERVICE_READCountLineInterlocution = "ReadLineInterlocution";

	public static String SERVICE_COUNTCountLineInterlocution = "CountLineInterlocution";
	// 统计下载
	public static String SERVICE_STATISTICSDownloadapp = "SetDownloadInfo";

	// 获得投保须知
	public static String SERVICE_GETINSURANCELIST = "/Insurance/GetInsuranceInfo";

	// 新用户注册
	public static String SERVICE_REGISTERMEMBER = "RegisteredMembers";
	public static String SERVICE_REGISTERMEMBER_MODEL = "/CommonFeature";
	public static String SERVICE_REGISTERMEMBER_METHOD = "/CheckOpenIdIsBinded";
	public static String SERVICE_SEARCH_MEMBER_INFO = "/CommonFeature/QueryMember";
	public static String SERVICE_RELATIONPHONE = "/CommonFeature/BindMobileToUser";

	// 退改说明
	public static String SERVICE_GETPERSALEEXPLANATION = "GetPerSaleExplanation";

	// 获得推荐的应用列表
	public static String SERVICE_GETAPPLICATIONLIST = "/CommonFeature/GetRecommendApp";

	// 提交反馈
	public static String SERVICE_SUBMITFEEDBACK = "SubmitFeedback";

	// 订单信息列表
	public static String SERVICE_GETORDERLIST = "/Order/GetOrderInfoList";
	public static String SERVICE_SUB_ORDER = "/Order/SubOrder";
	public static String SERVICE_CANCEL_ORDER = "/Order/CancelOrder";

	// 根据orderid获得订单详情
	public static String GETORDERDETAILBYORDERID = "/Order/GetOrderDetail";
	public static String GETORDERPAYURL = "/Pay/PayRequestUrl";
	public static String SERVICE_CANCEL_PAY = "/Pay/CancelPay";

	// 在支付之前判断费用
	public static String GETBEFOREPAYCHECK = "BeforePayCheck";

	// 设计师首页面的信息
	public static String HIPSTERHOMEDATEIL = "GetListByDesignerId";

	// 通过产品id获得一个客户所收藏的列表
	public static String GETFAVORITEBYLINEID = "GetFavoriteByLineId";

	// 同行的产品列表
	public static String GETSAMELINEBYLINEID = "GetSameLineByLineId";

	// 我想去的列表接口
	public static String GETWANTLIST = "GetCollectInfoByUserId";

	// 我想去操作接口
	public static String SERVICE_COLLECT = "AddCollectInfo";
	public static String SERVICE_CANCEL_COLLECT = "CancelCollectInfo";
	
	public static String GETNEWFAVORITECOUNTS="GetNewFavoriteCounts";
	

	// 接口信息
	public static String HEADER_VERSION = "2014.6.13";

	public static String HEADER_ACCOUNTID = "YOUR_ACCOUNT_ID";

	// 2)CLIENTINFO
	public static String CLIENTINFO_VERSIONTYPE = "Android";

	/**
	 * Only this version number is copied into RequestClientInfo, and
	 * CLIENTINFO_VERSIONNUMBER_ORIGINAL is not read anywhere in this code.
	 */
	public static String CLIENTINFO_VERSIONNUMBER = "v4.6.0";

	public static String CLIENTINFO_VERSIONNUMBER_ORIGINAL = "v4.3.3";

	public static String CLIENTINFO_REFID = "100000";
	
	public static String APPLICATION_DOWNLOAD_URL = "";

	/**
	 * Requests built before updateDeviceID runs carry this initial id.
	 */
	public static String CLIENTINFO_DEVICEID = "00";

	/**
	 * Joins the key, version, account id and time with "&", hashes the UTF-8 bytes with SHA-1, and
	 * returns the 20-byte digest as 40 lowercase hex characters. The time passed in must be
	 * exactly the reqTime string that is sent.
	 */
	public static String getHeaderDigitalSign(String time) {
		MessageDigest _sha = null;
		try {
			_sha = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		String code = QQ_TRAVEL_KEY + "&" + HEADER_VERSION + "&"
				+ HEADER_ACCOUNTID + "&" + time;
		try {
			_sha.update(code.getBytes("UTF-8"));
			Log.v("UTF-8", code.getBytes("UTF-8").length + "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] sha = _sha.digest();
		Log.v("SHAResult", sha.toString());
		System.out.println(sha.length);

		// 转为两位一组的十六进制小写字符串
		StringBuffer hexString = new StringBuffer();
		for (byte b : sha) {
			// Java bytes are signed, so masking maps them to 0..255. For example, the byte -1
			// becomes 255 and prints as "ff".
			int temp = (b & 0x000000FF);
			// Pads values below 16 to two digits. For example, 10 becomes "0" plus "a", giving
			// "0a", which keeps the output at two characters per byte.
			if (temp <= 15) {
				hexString.append(0);
			}
			hexString.append(Integer.toHexString(temp));
		}
		Log.v("SHA1", hexString.toString().toLowerCase());
		return hexString.toString().toLowerCase();
	}

	/**
	 * Picks the device id in a fixed order: the id already saved in preferences, then the
	 * telephony device id, then a random UUID with its dashes removed (32 hex characters). Any
	 * exception along the way, such as a missing phone permission, also falls back to a UUID.
	 */
	public static void updateDeviceID(Context context) {
		String deviceId = "";
		UserPrefs mUserPrefs = UserPrefs.getPrefs(context);
		try {
			deviceId = mUserPrefs
					.getGlobalString(UserPrefs.UserDeviceId);
			if (deviceId.equals("")) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = tm.getDeviceId();
			}
			if (deviceId == null || deviceId.equals("")) {
				deviceId = UUID.randomUUID().toString();
				deviceId = deviceId.replaceAll("-", "");
			}
		} catch (Exception e) {
			deviceId = UUID.randomUUID().toString().replaceAll("-", "");
		}finally{
			// The finally block runs on every path, so the saved preference and the static always
			// agree, and later calls return the saved id unchanged.
			mUserPrefs.putGlobalString(UserPrefs.UserDeviceId, deviceId);
			CLIENTINFO_DEVICEID = deviceId;
		}

	}
}
