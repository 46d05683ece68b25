/*
 * A single test that plays the host's calls in order (init, login, role report, pay, logout,
 * switch, exit), printing each step and asserting nothing. It waits for the first init callback
 * and for the login button, then draws the login screen into a PNG under target. At the end it
 * dismisses the exit dialog instead of confirming it, so no exit is triggered.
 */
package com.u8.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bzsuper.sdk.PayParams;
import com.ellelix.zcgamesdk.plugin.ZCLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/** The start (README): plays the host's part and no more. Run it with mvn -B test -Dtest=HostExample. */
public class HostExample extends HostTestBase {

    @Test
    public void playTheHost() throws Exception {
        System.out.println("host: initSDK(APPID=" + APPID + ")");
        initSDK(APPKEY);
        await(() -> !heard.isEmpty());

        System.out.println("host: login()");
        EllelixSDK.getInstance().login();
        ZCLoginActivity login = next(game, ZCLoginActivity.class);
        // Drawing waits until the login button can be found, so the saved picture shows the screen
        // after it has been built.
        await(() -> view(login, "zc_login_btn") != null);
        View screen = login.getWindow().getDecorView();
        // The bitmap uses the decor view's laid-out size; the target directory must exist for the
        // file stream to open.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/login-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("host: the login screen is saved as target/login-screen.png");

        System.out.println("host: submitGameData(role)");
        EllelixSDK.getInstance().submitGameData(role());

        System.out.println("host: pay(order)");
        PayParams order = new PayParams();
        order.orderID = "ORDER-20261212-000000001";
        order.price = 6;
        // No account has logged in at this point, so pay takes the not-logged-in path.
        EllelixSDK.getInstance().pay(order);

        System.out.println("host: logout(), switchLogin()");
        EllelixSDK.getInstance().logout();
        EllelixSDK.getInstance().switchLogin();

        System.out.println("host: exit()");
        EllelixSDK.getInstance().exit();
        System.out.println("host: the SDK asks to confirm exit: " + ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Dismissing the dialog, rather than pressing its positive button, avoids the System.exit
        // path that GameCallsTest intercepts.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }
}
