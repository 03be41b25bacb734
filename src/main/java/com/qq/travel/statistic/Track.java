/*
 * Collects usage statistics and posts them to a server as JSON over HTTP. Static entry points
 * fetch one lazily created instance and queue work on its single-thread executor, so event
 * building, the page-event buffer and network posts run off the caller's thread, one task at a
 * time. Launch, member and order events are posted straight away, and only launch events are
 * encoded. Page-access events are buffered in EventController and sent encoded in batches by
 * deliverPageEvent. Every event carries BaseParams built from server config and user prefs.
 */
package com.qq.travel.statistic;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.qq.travel.base.entity.QQServerConfig;
import com.qq.travel.client.center.UserPrefs;
import com.qq.travel.client.util.network.GsonUtils;
import com.qq.travel.statistic.event.BaseEvent;
import com.qq.travel.statistic.event.DataAccessEvent;
import com.qq.travel.statistic.event.LauncherEvent;
import com.qq.travel.statistic.event.MemberEvent;
import com.qq.travel.statistic.event.OrderDataEvent;
import com.qq.travel.statistic.location.TrackEncrypt;
import com.tencent.android.tpush.XGPushConfig;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Track{
	/**
	 * Created on the first getInstance call and then reused; the context from that first call is
	 * the one kept.
	 */
	private static Track mInstance = null;//Track组件的实例对象
	/**
	 * mTmz and mFromScheme are copied into a page event at the moment setPageEvent runs.
	 */
	public static String mTmz;
	public static boolean mFromScheme = false;
	/**
	 * Updated on the caller's thread right after queuing, so the next page event reports it as the
	 * previous page.
	 */
	protected String mLastPageName;//当前的页面名称

	private EventController mEventController;//事件统计控制类
	protected Context mContext;//上下文环境

	private static Track getInstance(Context context) {
		if (null == mInstance) {
			mInstance = new Track(context);
		}
		return mInstance;
	}

	protected Track(Context context) {
		this.mContext = context;
		this.mEventController = new EventController(this.mContext, "TrackFile");
		// One worker thread keeps events in submission order and keeps the page buffer touched by
		// only that thread.
		this.mExecutor = Executors.newSingleThreadExecutor();
	}

	//初始化统计参数
	private BaseParams getBaseParams() {
		BaseParams params = new BaseParams();
		params.ak = 10;//APP类型  10 旅行
		params.sk = 1;//数据来源  1：APP数据
		params.ck = 1;//客户端类型  1安卓 4 ios
		params.rid = QQServerConfig.CLIENTINFO_REFID;//渠道ID
		// Read from prefs again for each event, so a login after launch shows up in later events.
		params.uid = UserPrefs.getPrefs(mContext).getGlobalString(UserPrefs.userMemberDecryId);//用户ID
		// Removes every 'v' from the version text, e.g. v2.3.0 becomes 2.3.0.
		params.av = QQServerConfig.CLIENTINFO_VERSIONNUMBER.replace("v", "");//客户版本号
		return params;
	}

	//添加启动事件
	protected void addLaunchEvent(final Context context, final int sessionCount, final String xgToken) {
		this.mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				LauncherEvent event = new LauncherEvent(context, getBaseParams(), sessionCount, xgToken);
				// Sent once, encoded, with no retry if the post fails.
				postEvent(true, event);
			}
		});
	}

	private ExecutorService mExecutor;
	private void addDataAccessEvent(final Context context, final String lastPageName, final String pageName, final String pageUrl, final boolean isTuneUp, final String refPageUrl,
			final String tmz) {
		this.mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				DataAccessEvent event = new DataAccessEvent(context, getBaseParams(), lastPageName, pageName, pageUrl, isTuneUp, refPageUrl, tmz);//加入统计数据
				mEventController.addDataAccessEvent(event);//统计数据控制类，放入集合
				// The post happens only when more than 15 events are held, i.e. on the 16th.
				deliverPageEvent(15);//每15条数据，自动提交到后台
			}
		});
	}

	protected void addMemberEvent(final Context context, final String memberId, final int accessType) {
		this.mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				MemberEvent event = new MemberEvent(context, getBaseParams(), memberId, accessType);
				// Sent immediately without encoding; a failed post drops the event.
				postEvent(false, event);
			}
		});
	}

	private void addOrderEvent(final Context context, final String memberId, final String productId, final String serialNo, final String referrer) {
		this.mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				OrderDataEvent event = new OrderDataEvent(context, getBaseParams(), memberId, productId, serialNo, referrer);
				postEvent(false, event);
			}
		});
	}

	/**
	 * Varargs let one event or a whole batch go out in one request; the URL comes from the first
	 * element, so the array must not be empty. Returns true only for HTTP 200, and false for other
	 * statuses or an IOException.
	 */
	private <T extends BaseEvent> boolean postEvent(boolean isEncode, T... event) {
		try {
			//提交到服务器的统计地址
			Log.i("Track", event[0].getURL());
			//转成json数据
			String strEvent = GsonUtils.toJson(event);
			Log.i("Track", strEvent);

			// Encoding is applied to the JSON text after the plain form has been logged.
			if (isEncode) {
				strEvent = TrackEncrypt.encode(strEvent);
			}
			Log.i("Track", strEvent);

			HttpClient httpClient = new DefaultHttpClient();
			// Sets a 15 s read timeout; no connect timeout is set here.
			httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 15000);

			HttpPost httpPost = new HttpPost(event[0].getURL());
			StringEntity stringEntity = new StringEntity(strEvent, HTTP.UTF_8);
			stringEntity.setContentType("application/json");
			httpPost.setEntity(stringEntity);

			HttpResponse httpResponse = httpClient.execute(httpPost);
			//得到返回的值
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Log.i("Track", strResult);
				return true;
			}

			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Takes the text between the last '.' and the first '@' of context.toString(), e.g.
	 * com.x.MainActivity@41a2 gives MainActivity.
	 */
	protected static String getActivityName(Context context) {
		String strActivity = context.toString();
		int nPosStart = strActivity.lastIndexOf(".");
		int nPosEnd = strActivity.indexOf("@");

		return strActivity.substring(nPosStart + 1, nPosEnd);
	}

	private void deliverPageEvent(int max) {
		// A buffer above 30 events, such as after repeated failed posts, is dropped unsent to
		// limit memory.
		if (this.mEventController.getDataAccessEventLength() > 30) {
			this.mEventController.clearPageViewEvent();
		}

		// Sends only when the count exceeds max: with max 15, events 1 to 15 wait and the 16th
		// triggers a post.
		if (!(this.mEventController.getDataAccessEventLength() > max)) {
			return;
		}

		boolean isSendSucceed = postEvent(true, this.mEventController.getPageViewEvents().toArray(new BaseEvent[0]));
		// On failure the buffer is kept and tried again with the next page event.
		if (isSendSucceed) {
			this.mEventController.clearPageViewEvent();
		}
	}
	
	public static void setLaunchEvent(Context context) {
		// Reports the stored start count; this method does not increment it.
		int startTimes = TrackUtil.getStartTimes(context);
		String token = XGPushConfig.getToken(context);
		Track.getInstance(context).addLaunchEvent(context, startTimes, token);
	}
	
	public static void setPageEvent(Activity context) {
		String name = getActivityName(context);
		// mLastPageName is read before it is overwritten below, so each event links the previous
		// page to the current one; page URL and referrer are sent empty.
		Track.getInstance(context).addDataAccessEvent(context, Track.getInstance(context).mLastPageName, name, "", mFromScheme, "", mTmz);
		Track.getInstance(context).mLastPageName = name;
	}

	public static void setMemberEvent(Context context, int accessType) {
		// Member events and order events both go out with an empty member id.
		String memberId = "";
		Track.getInstance(context).addMemberEvent(context, memberId, accessType);
	}
	
	public static void setOrderEvent(Context context, String productId, String serialNo, String referrer) {
		String memberId = "";
		Track.getInstance(context).addOrderEvent(context, memberId, productId, serialNo, referrer);
	}

}
