// Stand-in for the Tencent QQ sign-in SDK: basic profile of a signed-in account, as bytes; the
// real SDK is not available.
package oicq.wlogin_sdk.sharemem;

public class WloginSimpleInfo {
    public byte[] _nick = new byte[0];
    public byte[] _img_url = new byte[0];
    /** First byte: 0 female, 1 male. */
    public byte[] _gender = new byte[1];
}
