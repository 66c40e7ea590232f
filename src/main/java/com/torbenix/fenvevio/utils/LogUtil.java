/*
 * One static flag gates i and d. The one-argument i logs under the shared fenvevio tag.
 */
package com.torbenix.fenvevio.utils;

import android.util.Log;

import org.json.JSONObject;

/**
 * The Lua bridge's logging. Debug and info lines print only once Lua has opened the log
 * (OPEN_LOG with a true "value"); warnings and errors always print.
 */
public class LogUtil {
    private static final String TAG = "fenvevio";

    /**
     * volatile, so a switch made on one thread is seen at once by logging on other threads.
     */
    private static volatile boolean sOpen = false;

    /**
     * Switches debug and info output on or off from the flag in params' "value".
     */
    public static void openLog(JSONObject params) {
        String value = params.optString("value");
        // Accepts "1" or "true" in any letter case. A missing value gives "" and switches logging
        // off, as "0" does.
        sOpen = "1".equals(value) || Boolean.parseBoolean(value);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (sOpen) {
            // String.valueOf turns a null message into "null", which Log would otherwise refuse.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sOpen) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
