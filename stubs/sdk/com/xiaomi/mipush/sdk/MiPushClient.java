// Stand-in for the Xiaomi push SDK: registration makes a token once per install (kept in
// SharedPreferences) and reports it through the logger set with Logger.setLogger; no network.
// The real SDK is not available.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

import java.util.UUID;

public final class MiPushClient {
    private static final String PREFS = "mipush_standin";
    private static final String KEY_TOKEN = "token";

    private MiPushClient() {
    }

    /**
     * The log line is posted to the main looper, so a logger set right after this call (as the app
     * does) still receives it.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        // appId and appKey are ignored here, while the real client uses them to identify the app
        // when it registers.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_TOKEN, null);
        if (stored == null) {
            stored = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, stored).commit();
        }
        final String token = stored;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoggerInterface current = Logger.logger;
                if (current != null) {
                    current.log("registerPush succeeded, token " + token);
                }
            }
        });
    }
}
