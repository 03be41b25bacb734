// Stand-in for the Tencent QQ sign-in SDK: no QQ sign-in happens. Requests return "pending"
// (-1001) and answer later on the main looper through the WtloginListener that is set at that
// time. By default a request succeeds (ret 0) when the password or SMS code is non-empty; a test
// or the start's signin command can make the next request answer otherwise with setNextAnswer
// (2 = picture code needed, 160 = device lock). Accounts that signed in are remembered in SharedPreferences. The real SDK
// is not available.
package oicq.wlogin_sdk.request;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import oicq.wlogin_sdk.devicelock.DevlockInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

public class WtloginHelper {
    private static final int PENDING = -1001;
    private static final int SUCCESS = 0;
    private static final int FAILED = 1;
    private static final int NEED_PICTURE = 2;
    private static final int SIG_EXPIRED = 0x0F;
    private static final int NEED_DEVLOCK = 160;
    private static final long TICKET_SECONDS = 30L * 24 * 3600;

    /** A 1x1 grey PNG, the picture code shown after a NEED_PICTURE answer. */
    private static final byte[] PICTURE = {
            -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 1, 0, 0, 0, 1,
            8, 0, 0, 0, 0, 58, 126, -101, 85, 0, 0, 0, 10, 73, 68, 65, 84, 120, -100, 99, 104, 0, 0,
            0, -126, 0, -127, 119, -51, 114, -74, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};

    private static final AtomicLong SEQUENCE = new AtomicLong();
    private static Integer nextAnswer;

    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile WtloginListener listener;
    private String challengedAccount;
    private int challenge;

    public WtloginHelper(Context context) {
        prefs = context.getSharedPreferences("wtlogin_standin", Context.MODE_PRIVATE);
    }

    /**
     * The next sign-in request (GetStWithPasswd, GetStWithoutPasswd, RefreshSMSData,
     * CheckSMSAndGetSt or CheckPictureAndGetSt) answers with ret instead of its default; used once.
     */
    public static synchronized void setNextAnswer(int ret) {
        nextAnswer = ret;
    }

    private static synchronized int takeAnswer(int defaultRet) {
        Integer ret = nextAnswer;
        nextAnswer = null;
        return ret == null ? defaultRet : ret;
    }

    public void SetListener(WtloginListener listener) {
        this.listener = listener;
    }

    public void SetImgType(int type) {
    }

    public WloginLastLoginInfo GetLastLoginInfo() {
        String account = prefs.getString("last_account", null);
        return account == null ? null : new WloginLastLoginInfo(account);
    }

    public boolean IsUserHaveA1(String userAccount, long dwAppid) {
        return prefs.getBoolean("a1_" + userAccount, false);
    }

    public boolean IsNeedLoginWithPasswd(String userAccount, long dwAppid) {
        return !IsUserHaveA1(userAccount, dwAppid);
    }

    /**
     * The app ids and signature map passed to the requests are ignored here, while the real SDK
     * sends them with the sign-in request; only the account and the password or code decide the
     * answer.
     */
    public int GetStWithPasswd(String userAccount, long dwSrcAppid, long dwSubDstAppid,
            int dwMainSigMap, String userPasswd, WUserSigInfo userSigInfo) {
        boolean hasPasswd = userPasswd != null && userPasswd.length() > 0;
        int ret = answer(userAccount, takeAnswer(hasPasswd ? SUCCESS : FAILED), userSigInfo);
        return deliver(l -> l.OnGetStWithPasswd(userAccount, dwSrcAppid, dwMainSigMap, dwSubDstAppid,
                userPasswd, userSigInfo, ret, errMsg(ret)));
    }

    public int GetStWithoutPasswd(String userAccount, long dwDstAppid, long dwSrcAppid,
            long dwSubDstAppid, int dwMainSigMap, WUserSigInfo userSigInfo) {
        int defaultRet = IsUserHaveA1(userAccount, dwDstAppid) ? SUCCESS : SIG_EXPIRED;
        int ret = answer(userAccount, takeAnswer(defaultRet), userSigInfo);
        return deliver(l -> l.OnGetStWithoutPasswd(userAccount, dwDstAppid, dwSrcAppid, dwMainSigMap,
                dwSubDstAppid, userSigInfo, ret, errMsg(ret)));
    }

    public int RefreshSMSData(String userAccount, long smsAppid, WUserSigInfo userSigInfo) {
        int ret = takeAnswer(SUCCESS);
        // The remaining message count 4 and time limit 60 are fixed here, where the real SDK
        // reports the values it gets back for the account.
        return deliver(l -> l.OnRefreshSMSData(userAccount, smsAppid, userSigInfo, 4, 60, ret, errMsg(ret)));
    }

    public int CheckSMSAndGetSt(String userAccount, byte[] userInput, WUserSigInfo userSigInfo) {
        boolean hasCode = userInput != null && userInput.length > 0;
        int ret = answer(userAccount, takeAnswer(hasCode ? SUCCESS : FAILED), userSigInfo);
        return deliver(l -> l.OnCheckSMSAndGetSt(userAccount, userInput, userSigInfo, ret, errMsg(ret)));
    }

    public int CheckPictureAndGetSt(String userAccount, byte[] userInput, WUserSigInfo userSigInfo) {
        boolean hasCode = userInput != null && userInput.length > 0;
        int ret = answer(userAccount, takeAnswer(hasCode ? SUCCESS : NEED_PICTURE), userSigInfo);
        return deliver(l -> l.OnCheckPictureAndGetSt(userAccount, userInput, userSigInfo, ret, errMsg(ret)));
    }

    /** Hands the answer, on the main looper, to the listener set at that time; the request is pending. */
    private int deliver(Consumer<WtloginListener> answer) {
        mainHandler.post(() -> {
            WtloginListener l = listener;
            if (l != null) {
                answer.accept(l);
            }
        });
        return PENDING;
    }

    /** Applies an answer: a success signs the account in, a challenge is kept for the account. */
    private synchronized int answer(String userAccount, int ret, WUserSigInfo userSigInfo) {
        challengedAccount = null;
        challenge = 0;
        if (ret == SUCCESS) {
            if (userSigInfo != null) {
                userSigInfo.uin = userAccount;
                userSigInfo._seqence = SEQUENCE.incrementAndGet();
            }
            prefs.edit().putString("last_account", userAccount)
                    .putBoolean("a1_" + userAccount, true).commit();
        } else if (ret == NEED_PICTURE || ret == NEED_DEVLOCK) {
            challengedAccount = userAccount;
            challenge = ret;
        }
        return ret;
    }

    private static ErrMsg errMsg(int ret) {
        return new ErrMsg(ret == SUCCESS ? "" : "登录失败，错误码：" + ret);
    }

    private synchronized boolean challenged(String userAccount, int kind) {
        return challenge == kind && challengedAccount != null && challengedAccount.equals(userAccount);
    }

    /** The picture code after a NEED_PICTURE answer for this account, else null. */
    public byte[] GetPictureData(String userAccount) {
        return challenged(userAccount, NEED_PICTURE) ? PICTURE.clone() : null;
    }

    /**
     * After a NEED_PICTURE answer: one key/value pair "pic_reason" in the layout the app reads
     * (int32 count, then per pair int8 key length, key, int32 value length, value); else null.
     */
    public byte[] GetPicturePrompt(String userAccount) {
        if (!challenged(userAccount, NEED_PICTURE)) {
            return null;
        }
        byte[] key = "pic_reason".getBytes(StandardCharsets.UTF_8);
        byte[] value = "请输入图片中的字符".getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[4 + 1 + key.length + 4 + value.length];
        int pos = putInt32(out, 0, 1);
        out[pos++] = (byte) key.length;
        System.arraycopy(key, 0, out, pos, key.length);
        pos = putInt32(out, pos + key.length, value.length);
        System.arraycopy(value, 0, out, pos, value.length);
        return out;
    }

    private static int putInt32(byte[] buf, int pos, int v) {
        buf[pos] = (byte) (v >>> 24);
        buf[pos + 1] = (byte) (v >>> 16);
        buf[pos + 2] = (byte) (v >>> 8);
        buf[pos + 3] = (byte) v;
        return pos + 4;
    }

    /** The device-lock details after a NEED_DEVLOCK answer for this account, else null. */
    public DevlockInfo GetDevLockInfo(String userAccount) {
        if (!challenged(userAccount, NEED_DEVLOCK)) {
            return null;
        }
        // Every field is a fixed value here, while the real SDK fills these details from the
        // account's device-lock settings.
        DevlockInfo info = new DevlockInfo();
        info.CountryCode = "86";
        info.Mobile = "138****0000";
        info.MbItemSmsCodeStatus = 1;
        info.AvailableMsgCount = 5;
        info.TimeLimit = 60;
        return info;
    }

    /** Quick sign-in through the QQ app does not exist here: always null. */
    public WUserSigInfo ResolveQloginIntent(Intent intent) {
        return null;
    }

    public Ticket GetLocalTicket(String userAccount, long dwAppid, int dwSigType) {
        return newTicket();
    }

    public static Ticket GetUserSigInfoTicket(WUserSigInfo userSigInfo, int dwSigType) {
        return newTicket();
    }

    private static Ticket newTicket() {
        long now = System.currentTimeMillis() / 1000;
        return new Ticket(now, now + TICKET_SECONDS);
    }

    /** Fills nick "QQ用户" + account, an avatar URL made from the account, and gender 1 (male). */
    public void GetBasicUserInfo(String userAccount, WloginSimpleInfo info) {
        // The nick and avatar are made from the account string, where the real SDK fills the
        // account's own profile.
        info._nick = ("QQ用户" + userAccount).getBytes(StandardCharsets.UTF_8);
        info._img_url = ("https://example.com/qq/avatar/" + userAccount + ".png")
                .getBytes(StandardCharsets.UTF_8);
        info._gender = new byte[] {1};
    }
}
