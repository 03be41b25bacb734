/*
 * Receives callbacks from the Tencent XG push service and turns pass-through text messages into a
 * version-update notification. onTextMessage hands each message to sendMessage, which reads an
 * "update" value of the form version@description from the JSON content and posts a notification
 * that opens QQtravelMainActivity with both parts as extras. Registration, tag and unregistration
 * results only build a status text, log it and pass it to show, which does nothing. The static id
 * counter is shared across receiver instances in the process and gives every notification its own
 * slot.
 */
package com.qq.travel.client.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Tpush消息接收类
 */
public class XGMessageReceiver extends XGPushBaseReceiver {
	private final String LogTag = "TPushReceiver";
    private long TIME = 20*1000;
    /**
     * Used both as the PendingIntent request code and as the notification id, then incremented, so
     * a new message adds a notification instead of replacing the last one.
     */
    private static int id=0;
    /**
     * 通知栏消息展示的回调。
     */
    @Override
    public void onNotifactionShowedResult(Context context,
            XGPushShowedResult xgPushShowedResult) {
    }
    
    /**
     * 通知栏消息点击打开。
     */
    @Override
    public void onNotifactionClickedResult(Context context,
            XGPushClickedResult message) {
    	if (context == null || message == null) {
    		return;
    	}

        // Logged at error level, though it reports a normal click.
        Log.e(LogTag, message.toString());
        String Content = message.getCustomContent();
        if (Content != null && Content.length() != 0) {
            JSONObject json;
            try {
                String versionMsg="";
                json = new JSONObject(Content);
                // isNull is true for a missing key and for a JSON null; the value read here is
                // only logged and goes nowhere else.
                if (!json.isNull("update")) {
                    versionMsg = json.getString("update");
                    Log.d("Update:", versionMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通知栏消息透传。
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
    	
        // A notification is posted for every pass-through message, including ones that carry no
        // update data.
        sendMessage(context, message);
    }

	/**
	 * 反注册的回调。
	 */
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d(LogTag, text);
		// show has an empty body, so these results reach only the log.
		show(context, text);

	}

	/**
	 * 设置标签的回调。
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	/**
	 * 删除标签的回调。
	 */
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);
	}

	/**
	 * 注册的回调。
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			// The text uses the result object's toString; the token is read and the value dropped.
			text = message + "注册成功";
			message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);
	}

	// 结果提示，暂不展示
	private void show(Context context, String text) {
	}
	
	//自己构造通知栏消息
	private void sendMessage(Context context, XGPushTextMessage message) {
        // Both stay empty when the content is blank, has no "update" key or no "@" in it, or fails to
        // parse. The notification is still posted, with "V" and nothing after it.
        String newVersion="";
        String newVersionDesc="";
        String Content = message.getContent();
        if (Content != null && Content.length() != 0) {
	        JSONObject json;
	        try {
	            json = new JSONObject(Content);
	            // The split is at the first "@": "3.2.0@Bug fixes" gives newVersion "3.2.0" and
	            // newVersionDesc "Bug fixes", and "a@b@c" gives "a" and "b@c".
	            if (!json.isNull("update") && json.getString("update").contains("@")) {
	                String versionMsg="";
	                versionMsg = json.getString("update");
	                newVersion=versionMsg.substring(0, versionMsg.indexOf("@"));
	                newVersionDesc=versionMsg.substring(versionMsg.indexOf("@")+1, versionMsg.length());
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
        }
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, QQtravelMainActivity.class);
        // CLEAR_TOP with SINGLE_TOP: if the main activity is already in the task, the activities
        // above it are closed and the running instance gets the intent in onNewIntent instead of a
        // new one being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("newVersion", newVersion);
        intent.putExtra("newVersionDesc", newVersionDesc);
        // Request code id keeps each notification's PendingIntent, and its extras, apart from
        // earlier ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                id, intent, 0);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle("QQ旅游")
                .setContentText("版本更新提示：V"+newVersion)
                .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent).setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.qqtravel_notification_icon);
        Notification notify = builder.build();
        // Set after build, so tapping the notification removes it.
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        // Posted under the current id, which then moves on for the next message.
        nm.notify(id++, notify);
        Log.e("QQ旅游更新", "show");
    }
}
