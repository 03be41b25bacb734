// Stand-in for the Umeng share SDK: global switch the app sets; the real SDK is not available.
package com.umeng.socialize.common;

public final class SocializeConstants {
    public static boolean SHOW_ERROR_CODE = false;

    private SocializeConstants() {
    }
}
