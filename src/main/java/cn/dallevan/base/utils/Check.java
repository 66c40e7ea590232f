/*
 * Soft assertions: a false condition logs a warning with a stack frame and never throws.
 */
package cn.dallevan.base.utils;

import cn.dallevan.base.log.LogHelper;

/**
 * Debug checks: a failed one is logged with the place it failed, and the code goes on.
 */
public class Check {
    private static final String TAG = "Check";

    public static void d(boolean condition) {
        d(condition, "check failed");
    }

    public static void d(boolean condition, String msg) {
        if (!condition) {
            // Frame 1 of the new Throwable is the method that called this two-argument d.
            LogHelper.w(TAG, msg + " at " + new Throwable().getStackTrace()[1]);
        }
    }

    public static void isTrue(boolean condition) {
        d(condition);
    }
}
