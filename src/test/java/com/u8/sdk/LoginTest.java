/*
 * Tests of the login screen's tabs against AccountServer. They cover account login with empty and
 * wrong input, login with no network, filling the fields from the logged-user list, quick
 * registration, phone-code login, and cancelling with back. Each test opens the screen through
 * openLogin and checks toasts, messages the host heard, the next started activity or the stored
 * users.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelix.zcgamesdk.plugin.ZCLoginActivity;
import com.ellelix.zcgamesdk.plugin.model.data.ZCSDKRepository;
import com.ellelix.zcgamesdk.plugin.module.login.ZCLoginAuthActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginTest extends HostTestBase {

    @Test
    public void accountLoginRefusesAWrongPasswordThenOpensTheRealNameCheck() throws Exception {
        ZCLoginActivity login = openLogin();
        register("player1", "secret1");
        // With the account field empty, the screen stops at a toast.
        view(login, "zc_login_btn").performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        type(login, "zc_login_account", "player1");
        type(login, "zc_login_pwd", "wrong00");
        view(login, "zc_login_btn").performClick();
        // A wrong password reports code 5 to the host and shows its own toast.
        await(() -> heard.contains("onResult(5, 登录失败)"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        // On the same screen, the right password moves on to the real-name screen.
        accountLogin(login, "player1", "secret1", ZCLoginAuthActivity.class);
    }

    @Test
    public void loginWithoutNetworkTellsTheHost() {
        openLogin();
        // With no active network, login() fails at once with code 0 as the last message heard.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EllelixSDK.getInstance().login();
        assertEquals("onResult(0, The network now is unavailable)", heard.get(heard.size() - 1));
    }

    @Test
    public void loggedUserListFillsAccountAndPassword() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Exceptions on other threads do not fail a test by themselves, so they are collected here
        // and checked for emptiness at the end.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        ZCLoginActivity login = openLogin();
        // The logged-user toggle is hidden before any user has been stored.
        assertEquals(View.GONE, view(login, "show_recycler_view").getVisibility());
        register("player2", "secret2");
        accountLogin(login, "player2", "secret2", ZCLoginAuthActivity.class);
        // Waits until the repository holds exactly one logged user before the screen is opened
        // again.
        await(() -> ZCSDKRepository.queryLoggedUsers().size() == 1);

        ZCLoginActivity again = openLogin();
        view(again, "show_recycler_view").performClick();
        ListView list = (ListView) view(again, "zc_logged_user_list");
        assertEquals(View.VISIBLE, list.getVisibility());
        // Picking row 0 fills both fields, and the password comes back as the plain text typed,
        // not the MD5 sent at registration.
        list.performItemClick(null, 0, 0);
        assertEquals("player2", ((TextView) view(again, "zc_login_account")).getText().toString());
        assertEquals("secret2", ((TextView) view(again, "zc_login_pwd")).getText().toString());
        // The handler is reset before the assertion so a failure does not leave it installed.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(List.of(), crashes);
    }

    @Test
    public void quickRegisterSavesThePictureAndTheUser() {
        ZCLoginActivity login = openLogin();
        // Switches to the quick-register tab; the test waits for its views before using them.
        view(login, "zc_tab_fast").performClick();
        await(() -> view(login, "zc_username_random") != null);
        view(login, "zc_username_random").performClick();
        TextView account = (TextView) view(login, "zc_username_regist_account");
        // The random name fills in asynchronously, so the test waits until the field is non-empty.
        await(() -> account.length() > 0);
        type(login, "zc_login_password1", "abc123");
        type(login, "zc_login_password2", "abc124");
        view(login, "zc_register_btn").performClick();
        // Passwords that differ only in the last character are refused with a toast.
        assertEquals("密码不匹配", ShadowToast.getTextOfLatestToast());

        type(login, "zc_login_password2", "abc123");
        view(login, "zc_register_btn").performClick();
        next(login, ZCLoginAuthActivity.class);
        assertTrue(ShadowToast.showedToast("注册成功"));
        String name = account.getText().toString();
        // The account picture is saved as zc_<name>.png in the public Pictures directory.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "zc_" + name + ".png").isFile());
        await(() -> !ZCSDKRepository.queryLoggedUsers().isEmpty());
        // The newly registered name is the first stored logged user.
        assertEquals(name, ZCSDKRepository.queryLoggedUsers().get(0).getAccount());
    }

    @Test
    public void phoneLoginWithTheSentCode() {
        ZCLoginActivity login = openLogin();
        view(login, "zc_tab_phone").performClick();
        await(() -> view(login, "zc_phone_get_recode") != null);
        // A five-digit number is refused with a toast.
        type(login, "zc_phone_account", "12345");
        view(login, "zc_phone_get_recode").performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(login, "zc_phone_account", "13800138000");
        view(login, "zc_phone_get_recode").performClick();
        TextView getCode = (TextView) view(login, "zc_phone_get_recode");
        // The countdown reading 60s shows the code was requested; its value is then read from the
        // server through codeFor.
        await(() -> getCode.getText().toString().equals("重新获取 60s"));
        type(login, "zc_phone_recode_text", server.codeFor("13800138000"));
        view(login, "zc_register_or_login").performClick();
        next(login, ZCLoginAuthActivity.class);
    }

    @Test
    public void backOnTheLoginScreenCancels() {
        ZCLoginActivity login = openLogin();
        // Back on the login screen reports code 5 to the host and finishes the screen.
        login.onBackPressed();
        assertEquals("onResult(5, 登录失败)", heard.get(heard.size() - 1));
        assertTrue(login.isFinishing());
    }
}
