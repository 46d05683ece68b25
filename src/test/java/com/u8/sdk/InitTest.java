/*
 * Checks init against AccountServer. The right key yields exactly one success message, stores the
 * game id in ZCProxy and loads an sdk_tmpl of 2 from the config. A wrong key leaves heard empty
 * after a full second, with the SDK's private state still at StateIniting.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.model.ConfigBean;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class InitTest extends HostTestBase {

    @Test
    public void rightKeyFetchesTheConfigAndTellsTheHost() {
        initSDK(APPKEY);
        await(() -> !heard.isEmpty());
        assertEquals(List.of("onResult(1, init success)"), heard);
        assertEquals(APPID, ZCProxy.mGameId);
        assertEquals(2, ConfigBean.getInstance().getSdk_tmpl());
    }

    @Test
    public void wrongKeyLeavesThePlugInNotInited() {
        initSDK("wrong-key");
        long end = System.currentTimeMillis() + 1000;
        // Keeps idling for a whole second so that a late callback would still be caught.
        await(() -> System.currentTimeMillis() > end);
        assertTrue(heard.isEmpty());
        Object state = ReflectionHelpers.getField(EllelixSDK.getInstance(), "state");
        assertEquals("StateIniting", state.toString());
    }
}
