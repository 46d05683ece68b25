/*
 * Tests of the calls a game makes after init: role reporting, the checks in the pay flow, and exit
 * confirmation together with forwarding of the host's activity callbacks. Each test drives
 * EllelixSDK through HostTestBase and reads either what AccountServer recorded or the strings the
 * host heard.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.bzsuper.sdk.ActivityCallbackAdapter;
import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.PayParams;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Map;

public class GameCallsTest extends HostTestBase {

    @Test
    public void roleReportIsRecordedForThePlayer() throws Exception {
        // The role report needs a logged-in player so that it carries the uid.
        loginToHost("player5", "secret5");
        EllelixSDK.getInstance().submitGameData(role());
        // The report arrives at the server asynchronously, so the test waits until it has been
        // recorded.
        await(() -> !server.roles.isEmpty());
        Map<String, Object> recorded = server.roles.get(0);
        assertEquals("10000", recorded.get("uid"));
        assertEquals("hero", recorded.get("role"));
        assertEquals("r1", recorded.get("role_id"));
        // Level and zone are recorded as strings, so role()'s int serverID 1 shows up as zone_id
        // "1".
        assertEquals("10", recorded.get("role_level"));
        assertEquals("1", recorded.get("zone_id"));
    }

    @Test
    public void payNeedsALoginAnOrderIdAndAPaidOrder() throws Exception {
        PayParams order = new PayParams();
        order.orderID = "ORDER-1";
        order.price = 6;
        EllelixSDK.getInstance().pay(order);
        // Before login, pay fails at once with code 2, and that is the first thing heard.
        assertEquals("onResult(2, The sdk is not logined.)", heard.get(0));

        loginToHost("player6", "secret6");
        EllelixSDK.getInstance().pay(order);
        // After login, an order ID of this short form is refused with a toast.
        assertEquals("订单号异常,请稍候重试", ShadowToast.getTextOfLatestToast());

        // The longer order ID passes the check; the server reports it unpaid, giving code 11, and
        // after markPaid the same order gives code 10.
        order.orderID = "ORDER-20261212-000000001";
        EllelixSDK.getInstance().pay(order);
        await(() -> heard.get(heard.size() - 1).equals("onResult(11, 支付失败)"));

        server.markPaid(order.orderID);
        EllelixSDK.getInstance().pay(order);
        await(() -> heard.get(heard.size() - 1).equals("onResult(10, 支付成功)"));
    }

    @Test
    public void exitAsksFirstAndTheHostsCallbacksAreForwarded() {
        // Waiting for the first host message lets init finish before the activity callback is read
        // from BzSDK.
        initSDK(APPKEY);
        await(() -> !heard.isEmpty());
        ActivityCallbackAdapter callback = BzSDK.getInstance().getActivityCallback();
        callback.onResume();
        callback.onPause();
        callback.onStop();
        callback.onRestart();
        // Each forwarded lifecycle call is made once to check that none of them throws;
        // onBackPressed then opens the exit dialog.
        callback.onRequestPermissionResult(1, new String[0], new int[0]);
        callback.onBackPressed();
        // The negative button dismisses the dialog without finishing the game.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());

        EllelixSDK.getInstance().exit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button leads to a System.exit call; this security manager turns that call
        // into a SecurityException so the test JVM survives, and it permits every other check.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The exit runs inside posted main-looper work, so idle() is where the exception comes
            // out.
            assertThrows(SecurityException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        } finally {
            // Removed in finally so that later tests run without this manager.
            System.setSecurityManager(null);
        }
        assertTrue(game.isFinishing());
        // Only the init message was heard, so neither the back press nor exit adds anything to the
        // host's list.
        assertEquals(1, heard.size());
    }
}
