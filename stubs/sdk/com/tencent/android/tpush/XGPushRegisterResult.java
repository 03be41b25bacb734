// Stand-in for the Tencent XG push SDK: a registration result (the stand-in answers registration
// through XGIOperateCallback, so it never makes one); the real SDK is not available.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private String token;

    public String getToken() {
        return token;
    }
}
