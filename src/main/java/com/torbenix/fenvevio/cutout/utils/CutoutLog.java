/*
 * Thin wrapper over android.util.Log: d consults CutoutGetter on every call, while w and e always
 * log.
 */
package com.torbenix.fenvevio.cutout.utils;

import android.util.Log;

import com.torbenix.fenvevio.cutout.CutoutGetter;

/**
 * Cutout logging: debug lines only while CutoutGetter is debuggable.
 */
public class CutoutLog {
    public static void d(String tag, String msg) {
        if (CutoutGetter.getInstance().isDebuggable()) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
