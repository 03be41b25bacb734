// Stand-in for the Tencent XG push SDK: a shown notification (the app reads nothing from it); the
// real SDK is not available.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
