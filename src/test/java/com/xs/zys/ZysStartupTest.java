package com.xs.zys;

import static com.torbenix.unisdk.ChannelTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.torbenix.fenvevio.FenveVio;
import com.torbenix.fenvevio.LuaCall;
import com.torbenix.unisdk.SDKProxy;
import com.torbenix.unisdk.push.VendorSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start as the launcher does it: the activity opened from a deep link. */
@RunWith(RobolectricTestRunner.class)
public class ZysStartupTest {
    @Test
    public void theActivityStartsTheBridgeAndTheVendorsAndForwardsItsLifecycle() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zys://invite?code=42"));
        // The link goes in as the launch intent, so setup runs with it and the first APP_EVENT
        // must carry its URL.
        ActivityController<ZysMainActivity> controller = Robolectric.buildActivity(ZysMainActivity.class, link).setup();

        FenveVio.LuaCallbackAction url = next("APP_EVENT");
        assertEquals(0, url.cbid);
        assertEquals("zys://invite?code=42", new JSONObject(url.msg).getString("url"));
        // Each vendor name must have an adapter registered by the time setup returns.
        for (String vendor : new String[]{"CRASH_SDK", "JF", "PUSH"}) {
            assertNotNull(vendor, SDKProxy.getInstance().getSDKAdatper(vendor));
        }
        LuaCall.invoke("UNISDK_INIT", "{}", null);
        assertTrue(new JSONObject(next("UNISDK_EVENT").msg).getBoolean("succ"));

        // The flag starts true after setup and must track each pause and resume.
        assertTrue(VendorSDK.isForeground);
        controller.pause();
        assertFalse(VendorSDK.isForeground);
        controller.resume();
        assertTrue(VendorSDK.isForeground);

        // a link to the running game reaches Lua with its own URL; back and exit answer Lua
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zys://gift?id=99")));
        assertEquals("zys://gift?id=99", new JSONObject(next("APP_EVENT").msg).getString("url"));
        controller.get().onBackPressed();
        assertEquals(2, next("APP_EVENT").cbid);
        LuaCall.invoke("UNISDK_EXIT", "{\"channel\":\"PUSH\"}", null);
        FenveVio.LuaCallbackAction exit = next("UNISDK_EVENT");
        assertEquals(6, exit.cbid);
        assertEquals("{\"channel\":\"PUSH\",\"succ\":true}", exit.msg);

        // calls whose JSON is broken are refused
        assertNull(LuaCall.sync_call("SYSINFO_MODEL", "{broken", null));
        LuaCall.async_call("TIMER_ONCE", 3, "{broken", null);
        assertNull(next("ASYNC_CALL"));
    }
}
