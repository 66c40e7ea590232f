/*
 * Logging-only checks under the tag Should; nothing here throws or stops the caller.
 */
package com.brinovio.common.util;

import android.util.Log;

/**
 * Soft assertions: a broken expectation is logged and the code goes on.
 */
public class Should {
    private static final String TAG = "Should";

    public static void fail(String msg) {
        Log.w(TAG, msg);
    }

    public static void beTrue(boolean condition) {
        if (!condition) {
            // Frame 1 of a fresh stack trace is the method that called beTrue, so the warning
            // names that call site.
            fail("expected true at " + new Throwable().getStackTrace()[1]);
        }
    }
}
