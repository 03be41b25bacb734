// Stand-in for the Tencent QQ sign-in SDK: log switches and byte helpers; the real SDK is not
// available.
package oicq.wlogin_sdk.tools;

import android.util.Log;

public final class util {
    public static int LOG_LEVEL = 0;
    public static boolean LOGCAT_OUT = false;

    private util() {
    }

    public static void LOGI(String msg) {
        if (LOGCAT_OUT) {
            Log.i("wlogin_sdk", String.valueOf(msg));
        }
    }

    public static void printException(Exception e) {
        if (LOGCAT_OUT) {
            Log.w("wlogin_sdk", e);
        }
    }

    /** Big-endian 4-byte integer at pos. */
    public static int buf_to_int32(byte[] buf, int pos) {
        return ((buf[pos] & 0xff) << 24) | ((buf[pos + 1] & 0xff) << 16)
                | ((buf[pos + 2] & 0xff) << 8) | (buf[pos + 3] & 0xff);
    }

    /** Unsigned byte at pos. */
    public static int buf_to_int8(byte[] buf, int pos) {
        return buf[pos] & 0xff;
    }
}
