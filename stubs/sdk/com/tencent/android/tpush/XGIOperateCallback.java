// Stand-in for the Tencent XG push SDK: result callback of XGPushManager.registerPush; the real
// SDK is not available.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
