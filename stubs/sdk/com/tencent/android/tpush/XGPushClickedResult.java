// Stand-in for the Tencent XG push SDK: a tapped notification (the stand-in shows none, so it never
// makes one); the real SDK is not available.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private String customContent;

    public String getCustomContent() {
        return customContent;
    }
}
