/*
 * Shared setup for the channel-layer tests. Each test gets a fresh UnityPlayerActivity. The
 * helpers initialise FenveVio and the channel layer the way the Lua bridge does (init, onCreate,
 * then UNISDK_INIT) and read the callbacks FenveVio queues for Lua. next polls that queue and
 * idles the main looper between rounds, because callbacks can be queued from other threads.
 * NoPushActivity lets a test run init while the push vendor class cannot be found.
 */
package com.torbenix.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbenix.fenvevio.FenveVio;
import com.torbenix.fenvevio.LuaCall;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;

/*
 * Each part of the channel layer has its own test class, so each gets a fresh process: the vendor
 * SDKs are process-wide singletons that keep the context they were first initialised with.
 */

public abstract class ChannelTestSupport {
    /** An activity whose class loader can't find the push vendor. */
    public static class NoPushActivity extends UnityPlayerActivity {
        @Override
        public ClassLoader getClassLoader() {
            // Wraps the activity's real loader; only a loadClass(String) call for that one class
            // name fails, and every other name is handed to the parent.
            return new ClassLoader(super.getClassLoader()) {
                @Override
                public Class<?> loadClass(String name) throws ClassNotFoundException {
                    if (name.equals("com.torbenix.unisdk.push.VendorSDK")) {
                        throw new ClassNotFoundException(name);
                    }
                    return super.loadClass(name);
                }
            };
        }
    }

    protected UnityPlayerActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** The next callback FenveVio queued for Lua of the given type, after the main looper ran. */
    public static FenveVio.LuaCallbackAction next(String type) throws Exception {
        // At most 250 rounds with 20 ms sleeps, about 5 seconds, then null. Each round empties the
        // queue, so actions of other types are polled and dropped.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            FenveVio.LuaCallbackAction action;
            while ((action = FenveVio.getInstance().pollAction()) != null) {
                if (action.cb_type.equals(type)) {
                    return action;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Inits the channel layer as the Lua bridge does and returns the init event's message. */
    protected static JSONObject initThrough(UnityPlayerActivity activity) throws Exception {
        FenveVio.getInstance().init(activity, null);
        // onCreate follows init, in the order the activity lifecycle would give.
        FenveVio.getInstance().onCreate(activity);
        LuaCall.invoke("UNISDK_INIT", "{}", null);
        FenveVio.LuaCallbackAction init = next("UNISDK_EVENT");
        // The test expects this fixed callback id on the init event.
        assertEquals(5, init.cbid);
        return new JSONObject(init.msg);
    }

    protected void init() throws Exception {
        // Needs succ to be true; a test that wants to inspect a failed init calls initThrough
        // itself.
        assertTrue(initThrough(activity).getBoolean("succ"));
    }

}
