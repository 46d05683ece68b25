package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.SDKParams;
import com.ellelix.zcgamesdk.R;
import com.ellelix.zcgamesdk.server.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Plays the host: a game activity kept in the host stand-in, and the server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    static final String APPID = "1001", APPKEY = "zc-demo-key";
    protected final List<String> heard = BzSDK.getInstance().heard;
    protected AccountServer server;
    protected Activity game;

    @Before
    public void startHost() throws Exception {
        ReflectionHelpers.setStaticField(EllelixSDK.class, "instance", null);
        heard.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        BzSDK.getInstance().setContext(game);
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
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the screen that the given one started. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity screen, String id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    protected static View view(Activity screen, String id) {
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }
}
