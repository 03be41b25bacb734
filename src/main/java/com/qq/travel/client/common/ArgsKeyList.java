/*
 * Defines the string keys and int codes that screens share when they pass data through Intent
 * extras, SharedPreferences and web pages, plus a few fixed URLs and a package name. Sender and
 * receiver must use the same constant, so the string value is the contract. Changing a value
 * breaks any pairing that still stores or reads the old one. Several names share one value, and
 * those keys address the same slot.
 */
package com.qq.travel.client.common;

public class ArgsKeyList {

	/**
	 * These two are int codes, not string keys.
	 */
	public static final int LOGIN_SUCCESS = 273;

	/**
	 * This code is derived from LOGIN_SUCCESS: 273 + 18 = 291. Changing LOGIN_SUCCESS moves both
	 * codes but keeps them 18 apart.
	 */
	public static final int LOGIN_FORRESULT_QUESTION = LOGIN_SUCCESS + 18;

	/**
	 * The key value "activit_id" is spelled differently from the constant name. Any reader must
	 * use this constant, not a hand-typed "activity_id".
	 */
	public static final String ACTIVITY_DETAIL_ID = "activit_id";

	public static final String ACTIVITY_DETAIL_LINE_ID = "activity_lineId";

	public static final String ACTIVITY_DETAIL_CYCLEID = "activity_cycleId";

	public static final String ACTIVITY_NAME = "activity_name";

	public static final String CLASSIFY_ID = "classify_id";

	public static final String SEARCH_DETAIL = "search_detail_url";

	public static final String UPDATE_URL = "update_url";

	public static final String BANNER_PRODUCT_LINE_ID = "banner_product_line_id";

	public static final String BANNER_PRODUCT_ACTIVITY_ID = "banner_product_activity_id";

	public static final String BANNER_PRODUCT_PERIOD_ID = "banner_product_period_id";

	public static final String BANNER_PRODUCT_TYPE = "banner_product_type";

	public static final String PRODUCT_DETAIL_ACTIVITY_ID = "product_detail_activity_id";

	public static final String PRODUCT_DETAIL_ACTVITY_PERIOD_ID = "product_detail_activity_period_id";

	public static final String PRODUCT_CONFIG_ID = "product_detail_config_id";

	/**
	 * The value is "tavel_type", so extras written under a literal "travel_type" would not be
	 * found.
	 */
	public static final String TRAVEL_TYPE = "tavel_type";

	public static final String TRAVEL_HOTE_LINE_PERIOD = "hotline_period";

	public static final String HOME_PRODUCT_PERIOD = "home_product_period";

	/**
	 * Unlike most keys here, these two values are camelCase.
	 */
	public static final String TRAVEL_FREE_FLIGHT = "freedomFlightsInfos";

	public static final String TRAVEL_FREE_HOTEL = "freedomHotelsInfos";

	public static final String RECOMMENDER_PHOTO = "recommend_photo";

	public static final String NICK_NAME = "detail_nick_name";

	public static final String RECOMENT_CONTENT = "recoment_content";

	public static final String SOURCE_FROM_FLAG = "flag";

	/**
	 * The value "id" is shared with BOOKING_LIST_ID. Putting both into one Intent keeps only the
	 * value written last.
	 */
	public static final String SPECIAL_LISTR_ID = "id";
	public static final String SPECIAL_LISTR_TYPE = "type";
	public static final String SPECIAL_LISTR_ISOVER = "isOver";

	/**
	 * The value "line_id" is shared with SPECIAL_LINET_ID, so the two keys address the same extra.
	 */
	public static final String BOOKING_DETAIL_LINE_ID = "line_id";
	public static final String BOOKING_DETAIL_MEMBER_ID = "member_id";

	public static final String SPECIAL_LINET_ID = "line_id";

	public static final String SPECIAL_LINET_IMAGE_URL = "image_url";

	/**
	 * GuessLikeList writes the tapped product's id under this key when it opens
	 * BookingDetailActivity.
	 */
	public static final String BOOKING_LIST_ID = "id";

	/**
	 * GuessLikeList passes the tapped row index under this key.
	 */
	public static final String BOOKING_LIST_POSITION = "position";

	public static final String WRITE_LINE_ID = "lineId";

	public static final String WRITE_ORDER_DATE = "date";

	public static final String WRITE_ORDER_FEE = "order_fee";

	public static final String WRITE_ORDER_INSURANCE = "order_write_insurance";

	public static final String WRITE_ORDER_CAL = "cal";

	public static final String WRITE_ORDER_SELECTED_INSURANCE = "selected_insurance";

	public static final String WRITE_ORDER_SELECTED_INSURANCE_ID = "order_selected_insuranceId";

	public static final String WRITE_ORDER_NOTICE = "order_notice";

	public static final String WRITE_ORDER_NOTICE_TITLE = "order_notice_title";

	public static final String WRITE_ORDER_CODE = "activityCode";

	public static final String TO_I_WANT = "to_i_want";

	public static final String SHARE_PRODUCT_PIC = "share_product_image";

	public static final String SHARE_PRODUCT_NAME = "share_product_name";

	/**
	 * This value is a name=value pair rather than a bare key.
	 */
	public static final String SHARE_DOENLOAD_APP_URL = "isShared=1";

	public static final String ORDER_DETAIL_ORDERID = "order_detail_orderId";

	public static final String ORDER_DETAIL_OUT_SERILID = "order_detail_out_serilid";

	public static final String ORDER_DETAIL_LINEID = "order_detail_lineId";

	public static final String ORDER_DETAIL_CUSTOMER_SERIALID = "order_detail_customerSerialId";

	/**
	 * The value is spelled "detial", and readers must match that spelling exactly.
	 */
	public static final String ORDER_DETAIL_IS_CAN_PAY = "order_detial_is_can_pay";

	public static final String ORDER_DETAIL_MID = "order_detail_mid";

	public static final String ORDER_PAY_URL = "order_pay_url";

	public static final String PAY_WEB_VIEW_TO_ORDER_DETAIL_ORDER_ID = "pay_webView_to_order_detail_orderId";

	public static final String PAY_WEB_VIEW_TO_ORDER_DETAIL_LINE_ID = "pay_webView_to_order_detail_lineId";

	public static final String PAY_WEB_VIEW_TO_ORDER_DETAIL_CUSTOMER_SERIAI_ID = "pay_webView_to_order_detail_cusomerSeriaiId";

	public static final String PAY_WEB_VIEW_TO_ORDER_DETAIL_CAN_PAY = "pay_webView_to_order_detail_isCanpay";

	/**
	 * The value is "menu_state", although the constant is spelled MEMU.
	 */
	public static final String MEMU_STATE = "menu_state";

	/**
	 * 产品
	 */

	public static final String PRODUCT_TITLE = "product_title";

	/**
	 * Unlike the title key above it, this one carries a javadoc-free name and a plain value.
	 */
	public static final String PRODUCT_LIST_TITLE = "product_list_title";

	/**
	 * SP文件相关
	 */
	public static final String PREFERENCES_NAME_CONFIG = "qqTrave_config";
	/**
	 * This is the key under which the login value is stored inside the PREFERENCES_NAME_CONFIG
	 * preferences file.
	 */
	public static final String LOGIN_STRIN = "qqTrave_MID";

	/**
	 * 支付标注
	 */
	public static final String CHOOSE_PAY_ORDERID = "orderId";

	/**
	 * 附加费用
	 */
	public static final String COST_IN_FO = "costInfo";

	/**
	 * 支付信息
	 */
	public static final String COST_IN_FO_WITHOUT = "costInfoWithout";
	/**
	 * 支付金额
	 */
	public static final String ORDER_PAY_AMOUNT = "pay_amount";

	/**
	 * 服务承诺
	 */
	public static final String SERVICE_PROMISE = "servicePromise";

	/**
	 * 订单流水
	 */
	public static final String OUT_SERIL_ID = "outSerilid";

	/**
	 * 预定须知
	 */
	public static final String ORDER_NOTIC = "orderNotic";

	/**
	 * 温馨提示
	 */
	public static final String WARM_NOTIC = "warmNotic";

	/**
	 * 订单支付信息
	 */
	public static final String ORDER_INFO_PAY = "order_info_pay";

	/**
	 * 订单详情
	 */
	public static final String ORDER_DETAIL_URL = "order_detial_url";

	/**
	 * 特卖日历
	 */
	public static final String SPECIAL_CLENDAR = "newclendar";

	/**
	 * 特卖详情-支付
	 */
	public static final String SPECIAL_DETAIL_TO_ORDER = "line";

	/**
	 * It has the same value "line" as SPECIAL_DETAIL_TO_ORDER, so both detail screens hand the
	 * line to the order screen under one key.
	 */
	public static final String BOOKING_DETAIL_TO_ORDER = "line";

	/**
	 * This is the key for passing an order object between screens.
	 */
	public static final String ORDER = "order";

	/**
	 * 去评价
	 */
	public static final String APPRAISE_ORDER_ID = "appraise_order_id";

	/**
	 * 特卖-详情--你可能喜欢参数传递
	 */
	public static final String TO_GUESSLIKE = "to_guesslike";
	/**
	 * 到特卖详情 第一个参数的key
	 */
	public static final String SPECIAL_TO_SPECIALDETAIL = "special_to_specialdetail";

	/**
	 * 到预定详情 第一个参数的key
	 */
	public static final String BOOKING_TO_BOOKINGDETAIL = "booking_to_bookingdetail";

	/**
	 * 条目对应的线路数据集合
	 */
	public static final String DETAIL_LINE_TRIP = "detail_line_trip";

	/**
	 * 订单列表跳转到订单详情
	 */
	public static final String ORDER_LIST_TO_DETAIL_TRAVEL = "travel_to_detail";

	/**
	 * 查看重定向
	 */

	public static final String REORDER_URL = "http://m.travel-vendor.example/dujia/";

	/**
	 * This is the same site path as REORDER_URL, but it points at the index page instead of the
	 * directory.
	 */
	public static final String REORDER_URL_WITHOUT_LIST = "http://m.travel-vendor.example/dujia/index.html";

	/**
	 * This is a package name, not an extra key.
	 */
	public static final String BAIDU_SDK_PACKAGE = "com.baidu.android.pushservice";

	public static final String HIPSTER_ID = "hipster_id";

	public static final String HIPSTER_WEB_URL = "hipster_web_url";

	/**
	 * The base URL ends with '/', so a detail id can be appended directly.
	 */
	public static final String BANNER_URL_BASE = "http://mobile.holiday-vendor.example/internal/holiday/details/";

	/**
	 * The value is the name of GuessLikeList's listener field, mImageViewDisplayListener.
	 */
	public static final String IMAGE_DISPLAY_LISTENER = "mImageViewDisplayListener";

	public static final String IMAGE_DISPLAY_LISTENER_OPTIONS = "image_options";

	public static final String IMAGE_DISPLAY_LISTENER_LOADER = "image_options_loader";

	/**
	 * 目的地
	 */
	public static final String DESTINANTION = "Search_Destination";

}
