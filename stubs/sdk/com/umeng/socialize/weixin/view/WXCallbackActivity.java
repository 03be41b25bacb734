// Stand-in for the Umeng share SDK: the screen WeChat reports share results to. There is no
// WeChat here, so it has nothing to handle and closes at once. The real SDK is not available.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
