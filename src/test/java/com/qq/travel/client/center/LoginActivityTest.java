/*
 * Runs the login screen against the rule's server and WtloginHelper, whose setNextAnswer picks the
 * answer to the next login: 2 leads to CodePage and 160 to DevProtect. submit() fills in the
 * account and password, clicks login and idles the main looper, so the click and whatever it
 * posted run before the test reads state. Success is judged from UserPrefs (the login flag and
 * both member ids) and from the member record the server stores. A refused bind must close the
 * screen with result 273 and leave the user logged out. The last test checks that, once logged in,
 * the order center and red packet menu entries start no activity.
 */
package com.qq.travel.client.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;
import com.qq.travel.stub.Refusal;

import oicq.wlogin_sdk.request.WtloginHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final StandIn.Started standIn = new StandIn.Started();
    /**
     * Fetched in setUp for each test, from the application the rule prepared.
     */
    private UserPrefs prefs;

    @Before
    public void setUp() {
        prefs = UserPrefs.getPrefs(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /**
     * intent may be null, as in the two-argument form, for a screen opened with no extras.
     */
    private LoginActivity submit(Intent intent, String qq, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.container_qq)).setText(qq);
        ((EditText) login.findViewById(R.id.container_pwd)).setText(pwd);
        login.findViewById(R.id.login).performClick();
        // Idling runs only the work posted to the main thread; replies from the server still need
        // StandIn.waitFor.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private LoginActivity submit(String qq, String pwd) {
        return submit(null, qq, pwd);
    }

    private JsonObject member(String qq) {
        // Throws a NullPointerException if the store holds no member for qq.
        return standIn.server.store().map("members").get(qq).getAsJsonObject();
    }

    @Test
    public void loginFromTheMenuBindsTheMemberAndTheHeaderShowsTheNickname() throws Exception {
        ActivityController<QQtravelMainActivity> main = Robolectric.buildActivity(QQtravelMainActivity.class).setup();
        // While logged out, the menu's user header must start LoginActivity; once logged in it
        // starts UserCenterActivity instead, as UserCenterActivityTest checks.
        main.get().findViewById(R.id.ll_user_info).performClick();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        LoginActivity login = submit(started, "10086", "secret");
        // The screen finishes itself when login completes, so waiting for that lets the prefs
        // checks below see the final state.
        StandIn.waitFor(login::isFinishing);

        JsonObject member = member("10086");
        assertTrue(prefs.getGlobalBoolean(UserPrefs.UserLogin));
        // id must go to UserMemberId and mid to userMemberDecryId; swapping them fails these two
        // checks.
        assertEquals(member.get("id").getAsString(), prefs.getGlobalString(UserPrefs.UserMemberId));
        assertEquals(member.get("mid").getAsString(), prefs.getGlobalString(UserPrefs.userMemberDecryId));
        assertEquals("QQ用户10086", member.get("nickName").getAsString());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        // The header shows the nickname only after the main screen is paused and resumed.
        main.pause().resume();
        assertEquals("QQ用户10086", ((TextView) main.get().findViewById(R.id.tv_person_nick)).getText().toString());
    }

    @Test
    public void anEmptyPasswordShowsItsToastAndCallsNothing() {
        // An empty password stops before any request: the form stays visible, nothing reaches the
        // server and the login flag stays false.
        LoginActivity login = submit("10086", "");
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_layout).getVisibility());
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(standIn.server.store().calls.isEmpty());
        assertFalse(prefs.getGlobalBoolean(UserPrefs.UserLogin));
    }

    @Test
    public void aCaptchaAnswerOpensCodePageAndTheTypedCodeFinishesTheLogin() throws Exception {
        // Answer 2 makes this login ask for a picture code.
        WtloginHelper.setNextAnswer(2);
        LoginActivity login = submit("10010", "secret");
        // CodePage is started for a result, so it is read from the for-result queue rather than
        // with getNextStartedActivity.
        IntentForResult codeIntent = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(CodePage.class.getName(), codeIntent.intent.getComponent().getClassName());

        CodePage page = Robolectric.buildActivity(CodePage.class, codeIntent.intent).setup().get();
        assertEquals("请输入图片中的字符", ((TextView) page.findViewById(R.id.code_prompt)).getText().toString());
        ((EditText) page.findViewById(R.id.code_input)).setText("abcd");
        page.findViewById(R.id.code_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());

        // Robolectric does not pass results between separately built activities, so the page's
        // result code and intent are handed to the login screen by hand.
        shadowOf(login).receiveResult(codeIntent.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        StandIn.waitFor(login::isFinishing);
        assertTrue(prefs.getGlobalBoolean(UserPrefs.UserLogin));
        assertEquals(member("10010").get("id").getAsString(), prefs.getGlobalString(UserPrefs.UserMemberId));
    }

    @Test
    public void aDeviceLockAnswerOpensDevProtectAndTheSmsCodeLogsIn() throws Exception {
        // Answer 160 sends the login through device protection: DevProtect shows the masked phone
        // and sends the SMS, DevVerify takes the code and starts LoginActivity again.
        WtloginHelper.setNextAnswer(160);
        LoginActivity login = submit("10000", "secret");
        Intent protectIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(DevProtect.class.getName(), protectIntent.getComponent().getClassName());

        DevProtect protect = Robolectric.buildActivity(DevProtect.class, protectIntent).setup().get();
        assertEquals("+86 138****0000", ((TextView) protect.findViewById(R.id.dev_mobile)).getText().toString());
        protect.findViewById(R.id.dev_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent verifyIntent = shadowOf(protect).getNextStartedActivity();
        assertEquals(DevVerify.class.getName(), verifyIntent.getComponent().getClassName());

        DevVerify verify = Robolectric.buildActivity(DevVerify.class, verifyIntent).setup().get();
        ((EditText) verify.findViewById(R.id.smscode)).setText("123456");
        verify.findViewById(R.id.verify_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(verify).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());

        // The restarted LoginActivity completes the login from its intent alone, without the form
        // being submitted again.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        StandIn.waitFor(again::isFinishing);
        assertTrue(prefs.getGlobalBoolean(UserPrefs.UserLogin));
        assertEquals(member("10000").get("mid").getAsString(), prefs.getGlobalString(UserPrefs.userMemberDecryId));
    }

    @Test
    public void aRefusedBindClosesWith273AndStaysLoggedOut() throws Exception {
        // Every bind check is refused in this test, so the login fails at the server step.
        standIn.server.register("/CommonFeature/CheckOpenIdIsBinded", (request, store) -> {
            throw new Refusal("no binding");
        });
        LoginActivity login = submit("10086", "secret");
        StandIn.waitFor(login::isFinishing);
        // The screen must finish with result code 273 and leave the login flag false.
        assertEquals(273, shadowOf(login).getResultCode());
        assertFalse(prefs.getGlobalBoolean(UserPrefs.UserLogin));
    }

    @Test
    public void afterLoginTheMenusOrderCenterAndRedPacketsOpenNoLogin() {
        // Only the flag is set, with no member ids, and that is enough for these menu entries to
        // open without LoginActivity.
        prefs.putGlobalBoolean(UserPrefs.UserLogin, true);
        QQtravelMainActivity main = Robolectric.buildActivity(QQtravelMainActivity.class).setup().get();
        main.findViewById(R.id.menu_ordercenter).performClick();
        main.findViewById(R.id.menu_hongbao).performClick();
        // null means neither click started any activity, including the login screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
