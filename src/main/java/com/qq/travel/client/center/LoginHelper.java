/*
 * Wraps WtloginHelper unchanged, so callers can construct it from a Context.
 */
package com.qq.travel.client.center;

import android.content.Context;

import oicq.wlogin_sdk.request.WtloginHelper;

public class LoginHelper extends WtloginHelper {
    public LoginHelper(Context context) {
        super(context);
    }
}
