// Stand-in for the Tencent QQ sign-in SDK: the account that signed in last; the real SDK is not
// available.
package oicq.wlogin_sdk.request;

public class WloginLastLoginInfo {
    public String mAccount;

    public WloginLastLoginInfo(String account) {
        mAccount = account;
    }
}
