// Stand-in for the Tencent XG push SDK: push settings and the device token. The token is made once
// per install and kept in SharedPreferences; the real SDK is not available.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class XGPushConfig {
    private static final String PREFS = "xg_push_standin";
    private static final String KEY_TOKEN = "token";

    private XGPushConfig() {
    }

    /**
     * Does nothing in this stub, while the real SDK uses this flag to switch its debug logging on
     * or off.
     */
    public static void enableDebug(Context context, boolean enable) {
    }

    /** The install's token, made and stored on first use. */
    public static synchronized String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
