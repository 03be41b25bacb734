// Stand-in for the WeChat SDK: the app only holds this handle for WeChat payment and unregisters
// it; the real SDK is not available.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    void unregisterApp();
}
