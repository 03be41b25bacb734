/*
 * Drives QQ account sign-in through the wtlogin SDK, then registers the signed-in user with the
 * travel backend. Input flows from the account and password fields into login(), which picks a
 * password or no-password SDK call. Outcomes come back through mListener, and the picture-code and
 * device-lock screens report back through onActivityResult. Every success path ends in
 * loginSucess, which reads the profile, saves it in UserPrefs and calls qqTravelLogin, whose
 * backend reply closes the activity. The loading dialog doubles as shared state: loginSucess
 * proceeds only while it is showing, so callers must show it first.
 */
package com.qq.travel.client.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.qq.travel.base.entity.RegisterEntity;
import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.dialog.LoadingDialog;
import com.qq.travel.client.widget.dialog.MyShowInfoDialog;
import com.qq.travel.client.widget.dialog.ShowInfoDialogListener;
import com.qq.travel.statistic.Track;

import oicq.wlogin_sdk.devicelock.DevlockInfo;
import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class LoginActivity extends QQBaseActivity {
    /**
     * App ids and the signature map passed to the SDK login and ticket calls below; being static,
     * every instance uses the same values.
     */
    public static long mAppid = 17L;
    public static long mSubAppid = 1L;
    public static long mSmsAppid = 9L;
    /**
     * Static, so it outlives this activity; it is recreated in each initData and onResume
     * reattaches mListener to it.
     */
    public static LoginHelper mLoginHelper = null;
    /**
     * Holds the signature from the latest loginSucess call.
     */
    public static WUserSigInfo userSigInfo = null;
    public static int mMainSigMap = 4288;

    public static int TYPE_REQ_QQ = 0;
    public static int TYPE_REQ_MOBILE = 1;
    public static int TYPE_REQ_ID = 2;
    public static int TYPE_REQ_EMAIL = 3;

    /**
     * REQ_VCODE serves both the picture-code and the device-lock screens, so onActivityResult
     * handles both results in one branch.
     */
    public final int REQ_QLOGIN = 0x100;
    public final int REQ_VCODE = 2;

    private LinearLayout mLoginView;
    private EditText mQQEt, mPwdEt;
    private Button mLoginBtn;
    private ImageView mCloseIv;
    private LoadingDialog mLoadingDialog;
    private UserPrefs userPrefs;

    /**
     * Message what 0 with a WUserSigInfo payload is treated as a finished login with an empty
     * account; loginSucess still requires the loading dialog to be showing.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                WUserSigInfo sig = (WUserSigInfo) msg.obj;
                loginSucess("", sig);
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // FROM 0 means the profile already came in the extras, so SDK logging setup and the
        // account prefill are skipped and backend registration starts at once.
        if (formDevVerify()) {
            initData();
            initView();
            loginSuccessFormDevVerify();
        } else {
			/* SDK 全局配置，是否输出log. */
            util.LOG_LEVEL = 1;
            // SDK logging is configured only on this path, before run() makes the first SDK call.
            util.LOGCAT_OUT = false;
            initData();
            initView();
            run();
        }
    }

    /**
     * Every button choice is ignored, so the dialog only informs; its single button uses the
     * button_sure text.
     */
    public static void showDialog(Activity context, String strMsg) {
        MyShowInfoDialog infoDialog = new MyShowInfoDialog(context,
                new ShowInfoDialogListener() {
                    @Override
                    public void refreshUI(String sType) {
                        if (sType.equals("BTN_LEFT")) {
                        } else if (sType.equals("BTN_RIGHT")) {
                        } else {
                        }
                    }
                }, 0, strMsg, context.getResources().getString(
                R.string.button_sure));
        infoDialog.showdialogWithoutClose();
    }

    /**
     * A null ErrMsg shows nothing; an empty or missing message falls back to the default sign-in
     * error text.
     */
    public static void showDialog(Activity context, ErrMsg errMsg) {
        if (errMsg != null) {
            String msg = errMsg.getMessage();
            if (msg == null || msg.length() <= 0)
                msg = "登录错误，请确认账号和密码后重试";

            final MyShowInfoDialog infoDialog = new MyShowInfoDialog(context,
                    new ShowInfoDialogListener() {
                        @Override
                        public void refreshUI(String sType) {
                            if (sType.equals("BTN_LEFT")) {
                            } else if (sType.equals("BTN_RIGHT")) {
                            } else {
                            }

                        }
                    }, 0, msg, context.getResources().getString(
                    R.string.button_sure));

            infoDialog.showdialogWithoutClose();

        }
    }

    private boolean formDevVerify() {
        boolean flag = false;
        // getInt returns 0 when FROM is absent, so an extras bundle lacking that key also counts
        // as coming from device verification; no extras at all gives false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int UserFrom = bundle.getInt("FROM");
            if (UserFrom == 0) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Hands the profile carried in the extras straight to backend registration; with no extras
     * nothing happens and the activity stays open.
     */
    private void loginSuccessFormDevVerify() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String userName = bundle.getString("NAME");
            String userAccount = bundle.getString("ACCOUNT");
            String userGender = bundle.getString("GENDER");
            String userIconUrl = bundle.getString("FACE");

            qqTravelLogin(userName, userAccount, userGender, userIconUrl);
        }
    }

    private void initData() {
        // Replaces the static helper, so the listener has to be attached again here before any
        // login call.
        mLoginHelper = new LoginHelper(getApplicationContext());
        mLoginHelper.SetListener(mListener);
        mLoginHelper.SetImgType(4);

        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        // Cancelable so the user can back out of a pending login; once it is dismissed,
        // loginSucess ignores late SDK results.
        mLoadingDialog.setCancelable(true);

        userPrefs = UserPrefs.getPrefs(this);
    }

    private void initView() {
        mLoginView = (LinearLayout) this
                .findViewById(R.id.login_layout);

        mQQEt = (EditText) this.findViewById(R.id.container_qq);
        // mPwdEt is looked up further down; the watcher only fires on later text changes, by which
        // time it is set.
        mQQEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the account also clears the password, so the quick-login marker put
                // there by run() is never sent with a different account.
                if (s.length() == 0) {
                    mPwdEt.setText("");
                }
            }
        });
        mPwdEt = (EditText) this.findViewById(R.id.container_pwd);
        mLoginBtn = (Button) this.findViewById(R.id.login);
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before login() because loginSucess bails out when the dialog is not
                // showing; login() dismisses it itself on empty input.
                mLoadingDialog.show();
                StatService.onEvent(LoginActivity.this, "qq_login", "pass", 1);
                login();
            }
        });
        mCloseIv = (ImageView) this.findViewById(R.id.close);
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(LoginActivity.this, "close_login", "pass", 1);
                finish();
                LoginActivity.this.overridePendingTransition(R.anim.stay,
                        R.anim.bottom_out);
            }
        });
    }

    /**
     * Prefills the account of the last SDK login and puts the fixed marker text in the password
     * field when the SDK already holds A1 for that account; login() later sees that exact text and
     * takes the no-password path.
     */
    public void run() {
        WloginLastLoginInfo info = mLoginHelper.GetLastLoginInfo();

        if (info != null) {
            mQQEt.setText(info.mAccount);
            // Moves the cursor to the end of the prefilled account.
            mQQEt.setSelection(info.mAccount.length());
            if (info.mAccount.length() > 0) {
                if (mLoginHelper.IsUserHaveA1(info.mAccount, mAppid)) {
                    mPwdEt.setText("123456");
                } else {
                    mPwdEt.setText("");
                }
            }
        }
    }

    /**
     * Validates the trimmed fields, then starts one of three SDK calls; each receives a fresh
     * WUserSigInfo, and the login outcome is handled in mListener's callbacks.
     */
    private void login() {
        String qq = mQQEt.getText().toString().trim();
        String pwd = mPwdEt.getText().toString().trim();

        if ("".equals(qq)) {
            Utilities.showCustomToast(getResources().getString(R.string.qqnotnull),
                    LoginActivity.this);
            mLoadingDialog.dismiss();
        } else if ("".equals(pwd)) {
            Utilities.showCustomToast(getResources().getString(R.string.pwdnotnull),
                    LoginActivity.this);
            mLoadingDialog.dismiss();
        } else {
            WUserSigInfo sigInfo = new WUserSigInfo();
            int ret;

            // When the SDK says a password is needed, the field's text is sent as the password
            // even if it equals the marker.
            if (mLoginHelper.IsNeedLoginWithPasswd(qq, mAppid) == true) {
				/* 需要用户输入密码的情况 */
                ret = mLoginHelper.GetStWithPasswd(qq, mAppid, 1L,
                        mMainSigMap, pwd, sigInfo);
            } else {
                // Only the exact marker text selects GetStWithoutPasswd; any other text is treated
                // as a typed password.
                if (pwd.equals("123456")) {
					/* 走快速登录的流程，假设密码为"123456"的情况下 */
                    ret = mLoginHelper.GetStWithoutPasswd(qq, mAppid, mAppid,
                            1L, mMainSigMap, sigInfo);
                } else {
                    ret = mLoginHelper.GetStWithPasswd(qq, mAppid, 1L,
                            mMainSigMap, pwd, sigInfo);
                }
            }

            // Any immediate return other than -1001 shows the input-error dialog.
            if (ret != -1001) {
                showDialog(LoginActivity.this, "输入参数有误，请检查。。");
            }
        }
    }

    /**
     * Results without data are ignored for every request code.
     */
    protected void onActivityResult(int request, int result, Intent data) {
        if (data != null) {
            switch (request) {
                case REQ_VCODE: {
                    Bundle b = data.getExtras();
                    String userAccount = b.getString("ACCOUNT");
                    ErrMsg em = (ErrMsg) b.getParcelable("ERRMSG");
                    WUserSigInfo sigInfo = (WUserSigInfo) b
                            .getParcelable("USERSIG");
                    util.LOGI("userSigInfo " + sigInfo._seqence);
                    // Result 0 means the sub-screen finished the login; the dialog is shown again
                    // because the listener dismissed it before launching the screen, and
                    // loginSucess needs it showing.
                    if (result == 0) {
                        mLoadingDialog.show();
                        loginSucess(userAccount, sigInfo);
                    } else {
                        // Any other result shows the ErrMsg from the extras plus the no-network
                        // toast.
                        showDialog(LoginActivity.this, em);
                        noNet();
                    }
                    break;
                }

                case REQ_QLOGIN:
                    try {
                        if (data == null) {
                            util.LOGI("用户异常返回");
                            break;
                        }

                        // Reads the signature from the quick-login reply; null means the reply
                        // could not be used.
                        WUserSigInfo sigInfo = mLoginHelper
                                .ResolveQloginIntent(data);
                        if (sigInfo == null) {
                            showDialog(LoginActivity.this, "快速登录失败，请改用普通登录");
                            break;
                        }

                        String userAccount = sigInfo.uin;
                        // Fields are filled as if the account had stored A1, then the password
                        // call runs with an empty password and the resolved signature; its outcome
                        // arrives in OnGetStWithPasswd.
                        mQQEt.setText(userAccount);
                        mPwdEt.setText("123456");

                        mLoginHelper.GetStWithPasswd(userAccount,
                                mAppid, 1L, mMainSigMap, "", sigInfo);
                    } catch (Exception e) {
                        // Exceptions from resolving the reply or from the SDK call are only
                        // logged.
                        util.printException(e);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Parses the picture prompt buffer: a 4-byte entry count, then per entry a 1-byte key length,
     * key bytes, a 4-byte value length and value bytes, decoded with the platform charset. Returns
     * the value of the first pic_reason entry, or null when none is found or the buffer is shorter
     * than 4 bytes. Example: count 1, key length 10, key pic_reason, value length 3, value abc
     * makes 22 bytes and returns abc. userAccount is not read.
     */
    static public String getImagePrompt(String userAccount, byte[] image_prompt) {
        String prompt_value = null;
        if (image_prompt != null && image_prompt.length > 3) {
            int pos = 0;
            int dwCnt = util.buf_to_int32(image_prompt, pos);
            pos += 4;
            for (int i = 0; i < dwCnt; i++) {
                // These bounds checks end the loop early, leaving prompt_value null when the
                // buffer ends before a pic_reason entry.
                if (image_prompt.length < pos + 1)
                    break;
                int key_len = util.buf_to_int8(image_prompt, pos);
                pos += 1;
                if (image_prompt.length < pos + key_len)
                    break;
                String key_data = new String(image_prompt, pos, key_len);
                pos += key_len;
                if (image_prompt.length < pos + 2)
                    break;
                int value_len = util.buf_to_int32(image_prompt, pos);
                pos += 4;
                if (image_prompt.length < pos + value_len)
                    break;
                String value = new String(image_prompt, pos, value_len);
                pos += value_len;
                util.LOGI("key_data:" + key_data + " value:" + value);
                if (key_data.equals("pic_reason")) {
                    prompt_value = value;
                    break;
                }
            }
        }
        return prompt_value;
    }

    /**
     * Completes an SDK login: keeps the signature in the static userSigInfo, reads nick, face URL
     * and gender from the SDK's stored profile for the account, saves them with the account in
     * UserPrefs and starts backend registration.
     */
    public void loginSucess(String userAccount, WUserSigInfo sigInfo) {
        // Returns early when the dialog is not showing, so a result arriving after the user
        // cancelled it does nothing.
        if (!mLoadingDialog.isShowing()) {
            return;
        }
        mLoadingDialog.dismiss();
        userSigInfo = sigInfo;

        WloginSimpleInfo info = new WloginSimpleInfo();

        mLoginHelper.GetBasicUserInfo(userAccount, info);
        // Nick and face URL bytes are decoded with the platform default charset.
        String userName = new String(info._nick);
        String userIconUrl = new String(info._img_url);
        int option = info._gender[0];

        userPrefs.putGlobalString(UserPrefs.UserNickName, userName);
        userPrefs.putGlobalString(UserPrefs.UserFaceURL, userIconUrl);
        userPrefs.putGlobalString(UserPrefs.UserQQ, userAccount);
        // Gender byte 0 gives 女 and 1 gives 男; any other value keeps the 男 default.
        String userGender = "男";

        if (option == 0) {
            userGender = "女";
        } else if (option == 1) {
            userGender = "男";
        }

        qqTravelLogin(userName, userAccount, userGender, userIconUrl);
    }

    /**
     * Sends the profile to the travel backend with an empty memberId. Success saves the member ids
     * and access token, marks the user logged in and finishes; failure or error closes with result
     * 273.
     */
    private void qqTravelLogin(String userName, String userAccount,
                               String userGender, String userIconUrl) {
        RegisterEntity.RegisterRequestBody body = new RegisterEntity.RegisterRequestBody();
        body.nickName = userName;
        body.qq = userAccount;
        body.face = userIconUrl;
        body.gender = userGender;
        body.memberId = "";
        QQTravelProxy.getInstance().requestRegisterBlock(body, new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                Toast.makeText(LoginActivity.this, getString(R.string.loginsucess), Toast.LENGTH_SHORT).show();
                RegisterEntity.RegisterResponseBody responseBody = (RegisterEntity.RegisterResponseBody) response;
                userPrefs.putGlobalBoolean(UserPrefs.UserLogin, true);
                userPrefs.putGlobalString(UserPrefs.UserMemberId, responseBody.member.id);
                userPrefs.putGlobalString(UserPrefs.userMemberDecryId, responseBody.member.mid);
                userPrefs.putGlobalString(UserPrefs.TCAccessToken, responseBody.member.tCAccessToken);
                // Phone and email are written only when present, so values already stored stay put
                // when the reply omits them.
                if(responseBody.member.phone != null)
                    userPrefs.putGlobalString(UserPrefs.UserPhone, responseBody.member.phone);
                if(responseBody.member.email != null)
                    userPrefs.putGlobalString(UserPrefs.UserEmail, responseBody.member.email);
                finish();
                Track.setMemberEvent(mContext, responseBody.member.loginType);
            }

            @Override
            public void onFailure(String error) {
                close("failer");
            }

            @Override
            public void onError(Object object) {
                close("error");
            }
        }, this);
    }

    /**
     * Shows the SDK error and clears the loading dialog if it is up.
     */
    private void loginError(ErrMsg errMsg) {
        showDialog(LoginActivity.this, errMsg);
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void noNet() {
        Utilities.showCustomToast(getResources().getString(R.string.nonet), LoginActivity.this);
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Logs the outcome, returns result code 273 to the caller and closes with the same slide-down
     * animation used by the close button and the back key.
     */
    private void close(String info) {
        Log.v("登陆情况", info);
        setResult(273);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.bottom_out);
    }

    /**
     * Receives the outcomes of the GetSt calls. Password results route 2 to the picture-code
     * screen, 160 to the device-lock screen, 0 to loginSucess and anything else to the error
     * dialog.
     */
    WtloginListener mListener = new WtloginListener() {
        @Override
        public void OnGetStWithPasswd(String userAccount, long dwSrcAppid,
                                      int dwMainSigMap, long dwSubDstAppid, String userPasswd,
                                      WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {
            if (ret == 2) {
                // Dismissed before launching the sub-screen; onActivityResult shows it again on
                // success. When there is no picture data, no screen starts.
                mLoadingDialog.dismiss();

                byte[] pic_data = null;
                pic_data = mLoginHelper.GetPictureData(userAccount);
                if (pic_data != null) {
                    String prompt_value = getImagePrompt(userAccount,
                            mLoginHelper.GetPicturePrompt(userAccount));

                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, CodePage.class);

                    Bundle bundle = new Bundle();
                    bundle.putByteArray("CODE", pic_data);
                    bundle.putString("PROMPT", prompt_value);
                    bundle.putString("ACCOUNT", userAccount);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQ_VCODE);
                }
            } else if (ret == 160) {
                // Device-lock info goes to DevProtect under the same REQ_VCODE code, so its result
                // takes the picture-code branch in onActivityResult.
                mLoadingDialog.dismiss();
                DevlockInfo lockInfo = mLoginHelper
                        .GetDevLockInfo(userAccount);
                if (lockInfo != null) {
                    util.LOGI("DevlockInfo " + "countrycode:"
                            + lockInfo.CountryCode + " mobile:"
                            + lockInfo.Mobile + " smscodestatus:"
                            + lockInfo.MbItemSmsCodeStatus + " availablemsgcnt:"
                            + lockInfo.AvailableMsgCount + " timelimit:"
                            + lockInfo.TimeLimit);

                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, DevProtect.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("ACCOUNT", userAccount);
                    bundle.putParcelable("DEVLOCKINFO", lockInfo);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQ_VCODE);
                }
            } else if (ret == 0) {
                // Reads a stored ticket only to log its create and expire times; loginSucess then
                // uses the signature passed to the callback.
                Ticket t = mLoginHelper.GetLocalTicket(userAccount,
                        dwSrcAppid, 0x40);
                util.LOGI("a2 create_time:"
                        + t._create_time + " expire_time:" + t._expire_time);

                loginSucess(userAccount, userSigInfo);
            } else {
                loginError(errMsg);
            }
        }

        @Override
        public void OnGetStWithoutPasswd(String uin, long appid,
                                         long dwSrcAppid, int dwMainSigMap, long dwSubDstAppid,
                                         WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {
            if (ret == 0) {
                Ticket t = mLoginHelper.GetLocalTicket(uin,
                        appid, 0x80);
                util.LOGI("st create_time:"
                        + t._create_time + " expire_time:" + t._expire_time);

                loginSucess(uin, userSigInfo);
            } else if (ret == 0x0F) {
                // Clears the password so the next attempt does not match the marker and goes
                // through the password path.
                showDialog(LoginActivity.this, "登录已经过期，请重新输入密码");
                mPwdEt.setText("");
            } else {
                showDialog(LoginActivity.this, errMsg);
            }
        }
    };

    /**
     * mLoginHelper is static, so the listener is set again on every resume to keep SDK callbacks
     * pointed at this activity's mListener.
     */
    public void onResume() {
        super.onResume();
        mLoginView.setVisibility(View.VISIBLE);
        mLoginHelper.SetListener(mListener);
        StatService.onResume(this);
    }

    public void onPause() {
        super.onPause();
        // Hides the login form while the activity is not in front; onResume shows it again.
        mLoginView.setVisibility(View.INVISIBLE);
        StatService.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes without setting a result code, unlike close().
        finish();
        overridePendingTransition(R.anim.stay, R.anim.bottom_out);
    }
}
