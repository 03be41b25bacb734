/*
 * Tests the user center reached from the main menu while logged in, and the personal info screen
 * it leads to. setUp binds account 10086 on the rule's server, logs in with the returned member
 * ids and sets a nickname. It then clears the recorded calls so each test sees only its own
 * requests. openFromTheMenu() checks that the menu header starts UserCenterActivity and builds the
 * screen from that intent. The tests cover the logout confirmation, the order center link and
 * phone binding: unchanged or malformed numbers are refused on the device, and a valid one is
 * bound once and stored both in UserPrefs and in the server's member record.
 */
package com.qq.travel.client.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {
    @Rule
    public final StandIn.Started standIn = new StandIn.Started();
    private UserPrefs prefs;

    /** Logged in as the stand-in's member of QQ 10086, as LoginActivity leaves it. */
    @Before
    public void setUp() {
        // answer sends the request straight to the server, so the member exists there as after a
        // real login, and its id and mid feed logIn.
        JsonObject member = standIn.server.answer("/CommonFeature/CheckOpenIdIsBinded", "{\"body\":{\"qq\":\"10086\"}}")
                .getAsJsonObject("body").getAsJsonObject("member");
        StandIn.logIn("10086", member.get("id").getAsString(), member.get("mid").getAsString());
        prefs = UserPrefs.getPrefs(RuntimeEnvironment.getApplication());
        prefs.putGlobalString(UserPrefs.UserNickName, "小明");
        // The bind above was recorded as a call; clearing it makes the later contains and
        // frequency checks count only the tests' own requests.
        standIn.server.store().calls.clear();
    }

    private UserCenterActivity openFromTheMenu() {
        QQtravelMainActivity main = Robolectric.buildActivity(QQtravelMainActivity.class).setup().get();
        main.findViewById(R.id.ll_user_info).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(UserCenterActivity.class, started).setup().get();
    }

    @Test
    public void theMenuUserHeaderOpensTheUserCenterAndLogoutAsksThenClearsTheLogin() {
        UserCenterActivity center = openFromTheMenu();
        assertEquals("小明", ((TextView) center.findViewById(R.id.tv_usercenter_name)).getText().toString());

        // Logout asks first: the flag stays true until the dialog's right button confirms, which
        // clears the flag and finishes the center.
        center.findViewById(R.id.btn_loginout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出当前帐号吗？", ((TextView) ask.findViewById(R.id.tv_info_message)).getText().toString());
        assertTrue(prefs.getGlobalBoolean(UserPrefs.UserLogin));
        ask.findViewById(R.id.btn_info_right).performClick();
        assertFalse(prefs.getGlobalBoolean(UserPrefs.UserLogin));
        assertTrue(center.isFinishing());
    }

    @Test
    public void myOrdersOpensTheMainScreenOnTheOrderCenter() {
        UserCenterActivity center = openFromTheMenu();
        center.findViewById(R.id.tr_usercenter_myorder).performClick();
        Intent started = shadowOf(center).getNextStartedActivity();
        assertEquals(QQtravelMainActivity.class.getName(), started.getComponent().getClassName());
        // ORDERCENTER in menu_state opens the main screen on the order center.
        assertEquals("ORDERCENTER", started.getStringExtra("menu_state"));
    }

    @Test
    public void personalInfoRefusesAnUnchangedOrMalformedPhoneAndBindsAValidOne() throws Exception {
        UserCenterActivity center = openFromTheMenu();
        center.findViewById(R.id.tr_usercenter_userinfo).performClick();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        // The info screen queries the member when it starts, and settling lets that reply fill the
        // fields.
        StandIn.waitFor(() -> standIn.server.store().calls.contains("CommonFeature/QueryMember"));
        StandIn.settle();
        assertEquals("小明", ((TextView) info.findViewById(R.id.tv_userinfo_name)).getText().toString());
        TextView edit = (TextView) info.findViewById(R.id.iv_userinfo_edit);
        EditText phone = (EditText) info.findViewById(R.id.tv_userinfo_phone);

        // The first click makes the phone editable; the second saves the number unchanged, which
        // is refused with a toast.
        edit.performClick();
        edit.performClick();
        assertEquals("手机号码没有修改", ShadowToast.getTextOfLatestToast());
        // Ten digits is refused as not an 11-digit number, and no bind request reaches the server.
        phone.setText("1381234567");
        edit.performClick();
        assertEquals("请输入正确的11位手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(standIn.server.store().calls.contains("CommonFeature/BindMobileToUser"));

        // Eleven digits passes: the bind is sent, the screen finishes and the number is stored in
        // the prefs.
        phone.setText("13812345678");
        edit.performClick();
        StandIn.waitFor(info::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13812345678", prefs.getGlobalString(UserPrefs.UserPhone));
        // Querying the member again confirms the server kept the new number.
        assertEquals("13812345678", standIn.server.answer("/CommonFeature/QueryMember",
                "{\"body\":{\"cooperateUserId\":\"10086\"}}").getAsJsonObject("body").get("mobile").getAsString());
    }

    @Test
    public void enterInThePhoneFieldBindsTheNumberOnce() throws Exception {
        // Built without an intent, since the info screen needs only the stored login.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        StandIn.waitFor(() -> standIn.server.store().calls.contains("CommonFeature/QueryMember"));
        StandIn.settle();
        EditText phone = (EditText) info.findViewById(R.id.tv_userinfo_phone);
        info.findViewById(R.id.iv_userinfo_edit).performClick();
        phone.setText("13812345678");
        // Enter is sent as a key down and a key up; the check below allows exactly one bind, so
        // the two events together must submit once.
        phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        StandIn.waitFor(info::isFinishing);
        StandIn.settle();
        // Collections.frequency counts every matching call, so a second bind request would fail
        // this check.
        assertEquals(1, Collections.frequency(standIn.server.store().calls, "CommonFeature/BindMobileToUser"));
        assertEquals("13812345678", prefs.getGlobalString(UserPrefs.UserPhone));
    }
}
