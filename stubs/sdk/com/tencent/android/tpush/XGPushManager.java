// Stand-in for the Tencent XG push SDK: registration answers with the install's token, and
// sendTextMessage delivers a pass-through text message to the app's receiver (the start's push
// command and the tests call it); no network. The real SDK is not available.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class XGPushManager {
    private XGPushManager() {
    }

    /** Answers callback.onSuccess(token, 0) on the main looper. */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final String token = XGPushConfig.getToken(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token, 0);
            }
        });
    }

    /**
     * Delivers a push (the start's push command, or a test): broadcasts, within the app's own package, what the push service would deliver as
     * a pass-through message. A XGPushBaseReceiver registered for
     * XGPushBaseReceiver.ACTION_TEXT_MESSAGE gets it as onTextMessage.
     */
    public static void sendTextMessage(Context context, String content) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_TEXT_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content);
        context.sendBroadcast(intent);
    }
}
