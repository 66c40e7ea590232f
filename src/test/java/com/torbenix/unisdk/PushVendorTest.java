/*
 * Checks that push alias calls made through UNISDK_ASYNC_CALL are answered as ASYNC_CALL callbacks
 * that carry the caller's id: adding an alias, listing it, and removing one that was never added.
 * First it clears the application's meta-data and runs onCreate again, so the push application
 * must start without any meta-data.
 */
package com.torbenix.unisdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.torbenix.fenvevio.FenveVio;
import com.torbenix.fenvevio.LuaCall;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushVendorTest extends ChannelTestSupport {
    @Test
    public void pushCallsAreAnsweredThroughTheDelegate() throws Exception {
        // the push application starts even when the manifest has no meta-data at all
        Application app = RuntimeEnvironment.getApplication();
        // metaData null is the case where the manifest has no meta-data; app.onCreate below must
        // not fail on it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        app.onCreate();
        init();
        LuaCall.async_call("UNISDK_ASYNC_CALL", 41, "{\"channel\":\"PUSH\",\"type\":\"ASYNC_ADD_ALIAS\",\"alias\":\"hero\"}", null);
        FenveVio.LuaCallbackAction added = next("ASYNC_CALL");
        // The callback id is the one given to async_call.
        assertEquals(41, added.cbid);
        assertEquals(0, new JSONObject(added.msg).getInt("code"));
        LuaCall.async_call("UNISDK_ASYNC_CALL", 42, "{\"channel\":\"PUSH\",\"type\":\"ASYNC_LIST_ALIASES\"}", null);
        // With a single alias, the list comes back as that plain string.
        assertEquals("hero", new JSONObject(next("ASYNC_CALL").msg).getJSONObject("body").getString("aliases"));
        LuaCall.async_call("UNISDK_ASYNC_CALL", 43, "{\"channel\":\"PUSH\",\"type\":\"ASYNC_REMOVE_ALIAS\",\"alias\":\"villain\"}", null);
        // Removing an alias that was never added fails with code -1.
        assertEquals(-1, new JSONObject(next("ASYNC_CALL").msg).getInt("code"));
    }
}
