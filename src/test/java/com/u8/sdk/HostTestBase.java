/*
 * Base for the host-side tests. Before each test it clears the EllelixSDK singleton and the host's
 * heard list, builds a fresh game activity for BzSDK, and starts AccountServer at the base URL
 * from resources; after each test it stops the server. Helpers find views by their resource-id
 * name, wait by pumping the main looper, and chain init, registration, login, the real-name check
 * and the sub-account pick into one new-player login. openLogin runs init at most once per test
 * instance.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.SDKParams;
import com.bzsuper.sdk.UserExtraData;
import com.ellelix.zcgamesdk.R;
import com.ellelix.zcgamesdk.plugin.ZCLoginActivity;
import com.ellelix.zcgamesdk.plugin.ZCSwitchSubaccountActivity;
import com.ellelix.zcgamesdk.plugin.module.login.ZCLoginAuthActivity;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.util.MD5Util;
import com.ellelix.zcgamesdk.server.AccountServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Plays the host: a game activity kept in the host stand-in, and the server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    /**
     * The server is started with APPKEY, so initSDK with any other key fails, as InitTest expects.
     */
    static final String APPID = "1001", APPKEY = "zc-demo-key";
    /**
     * This is the very list BzSDK fills; BzSDK is one shared instance across tests, so the list is
     * cleared in startHost rather than replaced.
     */
    protected final List<String> heard = BzSDK.getInstance().heard;
    protected AccountServer server;
    protected Activity game;
    /**
     * Lives on the test instance, so each test runs init on its first openLogin.
     */
    private boolean inited;

    @Before
    public void startHost() throws Exception {
        // Resetting the private static instance makes getInstance build a fresh EllelixSDK, so no
        // state carries over from an earlier test.
        ReflectionHelpers.setStaticField(EllelixSDK.class, "instance", null);
        heard.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // BzSDK must hold the new game activity before any SDK call uses it.
        BzSDK.getInstance().setContext(game);
        // The server listens at the same R.string.zc_api_base_url the SDK reads, so the SDK's
        // requests reach it.
        server = AccountServer.start(game.getString(R.string.zc_api_base_url), APPID, APPKEY);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void initSDK(String appkey) {
        EllelixSDK.getInstance().initSDK(game, new SDKParams().put("APPID", APPID).put("APPKEY", appkey));
    }

    /** Runs the main looper until the condition holds, as a device would while the server answers. */
    protected static void await(BooleanSupplier condition) {
        // Limit of 10 seconds; the condition is checked before each idle, so a condition that
        // already holds returns at once.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Runs work posted to the main thread, such as delivered server answers, then sleeps 5
            // ms so background threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Converts an interrupt into a test failure, since BooleanSupplier-based waits
                // cannot throw checked exceptions.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the screen that the given one starts, and opens it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Waits until the screen has started something, then takes that intent and checks that it
        // targets the expected class.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the next activity from that same intent so its extras arrive with it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The id must name a TextView on the screen; setText fails if the view is missing.
     */
    protected static void type(Activity screen, String id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    protected ZCLoginActivity openLogin() {
        // Init runs only once per test; later calls go straight to login().
        if (!inited) {
            initSDK(APPKEY);
            // Waits for the exact init success message, not just any message.
            await(() -> heard.contains("onResult(1, init success)"));
            inited = true;
        }
        EllelixSDK.getInstance().login();
        ZCLoginActivity login = next(game, ZCLoginActivity.class);
        // Waits until the login layout is far enough along for the button to be found.
        await(() -> view(login, "zc_login_btn") != null);
        return login;
    }

    /** Types into the account tab and presses login; returns the screen that opens next. */
    protected static Activity accountLogin(ZCLoginActivity login, String account, String password, Class<? extends Activity> nextScreen) {
        // Fills the account and password fields, clicks login, and returns whichever screen next()
        // opens, after checking that it is the expected class.
        type(login, "zc_login_account", account);
        type(login, "zc_login_pwd", password);
        view(login, "zc_login_btn").performClick();
        return next(login, nextScreen);
    }

    /** A new player's whole login, through the real-name check to the first sub-account; returns what the host got. */
    protected JSONObject loginToHost(String account, String password) throws Exception {
        ZCLoginActivity login = openLogin();
        // The account is created through the API before the screen login, with the same MD5 hash
        // in both password fields.
        register(account, password);
        Activity auth = accountLogin(login, account, password, ZCLoginAuthActivity.class);
        // Fixed real name and 18-character ID card, which AfterLoginTest expects back in the
        // host's result.
        type(auth, "zc_auth_name", "张三");
        type(auth, "zc_auth_idcard", "11010119900307123X");
        view(auth, "zc_auth_btn").performClick();
        Activity sub = next(auth, ZCSwitchSubaccountActivity.class);
        // The sub-account list is taken as the first child of the screen's content frame.
        ListView list = (ListView) ((ViewGroup) sub.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> list.getCount() > 0);
        // Clicking row 0 picks the first sub-account, and that click makes the SDK send
        // onLoginResult to the host.
        list.performItemClick(null, 0, 0);
        String result = heard.get(heard.size() - 1);
        // Strips the "onLoginResult(" prefix and the final ")", leaving the JSON text handed to
        // the host.
        return new JSONObject(result.substring("onLoginResult(".length(), result.length() - 1));
    }

    protected void register(String account, String password) throws IOException {
        // Sends the MD5 hex of the password for both the password and its confirmation.
        PluginApi.service().usernameRegister(account, MD5Util.MD5(password), MD5Util.MD5(password)).execute();
    }

    protected static UserExtraData role() {
        UserExtraData role = new UserExtraData();
        role.roleID = "r1";
        role.roleName = "hero";
        role.roleLevel = "10";
        // serverID is an int; the server later records it as zone_id.
        role.serverID = 1;
        role.serverName = "s1";
        return role;
    }

    protected static View view(Activity screen, String id) {
        // Looks ids up by name so tests need no R.id constants; an unknown name gives id 0 from
        // getIdentifier.
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }
}
