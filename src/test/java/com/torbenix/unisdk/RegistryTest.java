/*
 * Checks the vendor registry. An init on NoPushActivity, where the push class cannot be loaded,
 * fails, and a second init in the same process succeeds. After that the test reads the ability
 * lists and the version-name lookups.
 */
package com.torbenix.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbenix.fenvevio.LuaCall;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistryTest extends ChannelTestSupport {
    @Test
    public void registryLoadsTheConfiguredVendorsAndRetriesAFailedInit() throws Exception {
        // The first init has its vendor lookup fail; its message names the NotFound error.
        JSONObject failed = initThrough(Robolectric.buildActivity(NoPushActivity.class).setup().get());
        assertFalse(failed.getBoolean("succ"));
        assertTrue(failed.getString("msg").contains("NotFound"));

        // init runs again on the normal activity; its success shows that the failed init did not
        // block a later one.
        init();
        // ANALYSIS is served by both vendors, listed in this order.
        assertEquals("[CRASH_SDK, JF]", SDKProxy.getInstance().getSDKByAbility(SDKProxy.SDKAbility.ANALYSIS).toString());
        // A known ability with no vendors gives an empty list, while an unknown one such as FLY
        // gives an empty object.
        assertEquals("{\"sdks\":[]}", LuaCall.sync_call("UNISDK_GET_ABILITY", "{\"ability\":\"ACCOUNT\"}", null));
        assertEquals("{}", LuaCall.sync_call("UNISDK_GET_ABILITY", "{\"ability\":\"FLY\"}", null));
        assertEquals("{\"value\":\"3.1.2.7\"}", LuaCall.sync_call("GET_SDK_VERSION_NAME", "{\"name\":\"PUSH\"}", null));
        assertEquals("{\"value\":\"2.0.40\"}", LuaCall.sync_call("GET_SDK_VERSION_NAME", "{\"name\":\"FENVEVIO\"}", null));
        // An unknown name gives an empty value, not an error.
        assertEquals("{\"value\":\"\"}", LuaCall.sync_call("GET_SDK_VERSION_NAME", "{\"name\":\"NONE\"}", null));
    }
}
