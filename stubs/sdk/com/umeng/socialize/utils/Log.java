// Stand-in for the Umeng share SDK: global log switch the app sets; the real SDK is not available.
package com.umeng.socialize.utils;

public final class Log {
    public static boolean LOG = false;

    private Log() {
    }
}
