// Stand-in for the Tencent XG push SDK: a tapped notification; the real SDK is not available.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String customContent;

    public XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult[customContent=" + customContent + "]";
    }
}
