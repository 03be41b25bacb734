// Stand-in for the Tencent QQ sign-in SDK: a sign-in ticket's lifetime (seconds since the epoch);
// the real SDK is not available.
package oicq.wlogin_sdk.request;

public class Ticket {
    public long _create_time;
    public long _expire_time;

    public Ticket(long createTime, long expireTime) {
        _create_time = createTime;
        _expire_time = expireTime;
    }
}
