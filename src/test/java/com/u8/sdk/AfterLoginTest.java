/*
 * End-to-end tests of what follows login, driven through HostTestBase against the AccountServer it
 * starts. They cover the JSON the host receives after the real-name check and the sub-account
 * pick, validation on the real-name screen, a forgotten-password reset that feeds back into the
 * login screen, and the host callbacks for logout and switch account.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ellelix.zcgamesdk.plugin.ZCForgetPwdActivity;
import com.ellelix.zcgamesdk.plugin.ZCLoginActivity;
import com.ellelix.zcgamesdk.plugin.ZCSwitchSubaccountActivity;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.module.login.ZCLoginAuthActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AfterLoginTest extends HostTestBase {

    @Test
    public void newPlayerPassesTheRealNameCheckAndTheHostGetsTheSubAccount() throws Exception {
        // loginToHost parses the last onLoginResult the host heard. The uid and the sub-account
        // name come from the server, while the real name and ID card are the ones loginToHost
        // typed in.
        JSONObject result = loginToHost("player3", "secret3");
        assertEquals("10000", result.getString("uid"));
        assertEquals("player3", result.getString("username"));
        assertEquals("player3-小号1", result.getString("Name"));
        assertEquals("张三", result.getString("realname"));
        assertEquals("11010119900307123X", result.getString("idcard"));

        // A second login with the same account goes straight to sub-account selection instead of
        // the real-name screen.
        accountLogin(openLogin(), "player3", "secret3", ZCSwitchSubaccountActivity.class);
    }

    @Test
    public void realNameCheckWithEmptyFieldsOnlyToasts() throws Exception {
        ZCLoginActivity login = openLogin();
        register("player4", "secret4");
        Activity auth = accountLogin(login, "player4", "secret4", ZCLoginAuthActivity.class);
        // Only the name is filled in; with the ID card empty, pressing the button must only show a
        // toast.
        type(auth, "zc_auth_name", "张三");
        view(auth, "zc_auth_btn").performClick();
        assertEquals("请输入真实姓名和身份证号", ShadowToast.getTextOfLatestToast());
        // peekNextStartedActivity returns null when nothing was started.
        assertNull(shadowOf(auth).peekNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        ZCLoginActivity login = openLogin();
        String phone = "13900139000";
        // Requests a code and registers the phone directly through the API, so the account exists
        // before the reset.
        PluginApi.service().smsCode(phone, "4").execute();
        PluginApi.service().mobileRegLogin(phone, server.codeFor(phone)).execute();

        view(login, "login_forget_password").performClick();
        // The intent is kept so that the reset screen's result can be delivered against this same
        // request below.
        Intent request = shadowOf(login).getNextStartedActivity();
        Activity forget = Robolectric.buildActivity(ZCForgetPwdActivity.class, request).setup().get();
        type(forget, "zc_forget_phone", phone);
        view(forget, "zc_forget_get_code").performClick();
        await(() -> server.codeFor(phone) != null);
        // codeFor reads the code the server issued for this phone, so the test never types a code
        // by hand.
        type(forget, "zc_forget_code", server.codeFor(phone));
        type(forget, "zc_forget_pwd", "new");
        view(forget, "zc_forget_btn").performClick();
        // A three-character password is refused with the 6-20 length message, and the screen stays
        // open.
        assertEquals("请输入6-20位新密码", ShadowToast.getTextOfLatestToast());
        type(forget, "zc_forget_pwd", "newpass1");
        view(forget, "zc_forget_btn").performClick();
        // The reset screen finishing is the sign that the reset succeeded.
        await(forget::isFinishing);

        // Hands the reset screen's result intent to the login screen by hand; the login screen
        // then fills the account field with the phone number.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(forget).getResultIntent());
        assertEquals(phone, ((TextView) view(login, "zc_login_account")).getText().toString());
        // The new password logs in and leads to the real-name screen.
        accountLogin(login, phone, "newpass1", ZCLoginAuthActivity.class);
    }

    @Test
    public void logoutAndSwitchAccountTellTheHost() {
        // Both calls report onLogout, so heard holds exactly two identical entries and switchLogin
        // sends no callback of its own.
        EllelixSDK.getInstance().logout();
        EllelixSDK.getInstance().switchLogin();
        assertEquals(List.of("onLogout()", "onLogout()"), heard);
    }
}
