/*
 * One-shot delay on the main looper that answers the callback with an empty object.
 */
package com.torbenix.fenvevio;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * TIMER_ONCE: answers Lua once, {} after params' "delay" milliseconds.
 */
public class EjoyTimer {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void once(final int cbid, JSONObject params, byte[] chunk) {
        // A missing delay reads as 0 and a negative one is clamped to 0, so the answer comes on a
        // later main-loop turn.
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                LuaCall.onAsyncCallResponse(cbid, new JSONObject(), null);
            }
        }, Math.max(0, params.optLong("delay")));
    }
}
