/*
 * Supplies LocalCutoutStrategy with notch presence and size. Presence comes from a system property
 * read through reflection; size comes from platform dimension resources, with the base class's
 * status-bar size as the fallback.
 */
package com.torbenix.fenvevio.cutout.strategies;

import android.app.Activity;
import android.content.res.Resources;

import com.torbenix.fenvevio.cutout.utils.CutoutLog;

import java.lang.reflect.Method;

/**
 * MIUI before Android 9: the notch is the system property ro.miui.notch, and its size the
 * platform dimens notch_width and notch_height, else the status-bar band.
 */
public class XiaomiStrategy extends LocalCutoutStrategy {
    @Override
    protected boolean hasNotchInScreen(Activity activity) {
        try {
            // SystemProperties is hidden from the public SDK, so it is reached by name; the
            // receiver passed to invoke is ignored for this static method.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // Only the exact string "1" counts; the default unknown, any other value or any
            // reflection failure below all mean no notch.
            return "1".equals(get.invoke(c, "ro.miui.notch", "unknown"));
        } catch (Exception e) {
            CutoutLog.e(getTag(), "hasNotchInScreen " + e);
            return false;
        }
    }

    @Override
    protected int[] getNotchSize(Activity activity) {
        Resources resources = activity.getResources();
        int widthId = resources.getIdentifier("notch_width", "dimen", "android");
        int heightId = resources.getIdentifier("notch_height", "dimen", "android");
        // getIdentifier returns 0 for a missing resource, so both dimensions must exist before
        // either is used.
        if (widthId > 0 && heightId > 0) {
            return new int[]{resources.getDimensionPixelSize(widthId), resources.getDimensionPixelSize(heightId)};
        }
        return getStatusBarSize(activity);
    }

    @Override
    public String getTag() {
        return "XiaomiStrategy";
    }
}
