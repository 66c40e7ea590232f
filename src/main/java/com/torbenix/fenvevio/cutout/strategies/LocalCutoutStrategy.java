/*
 * Shared flow for strategies that only learn whether a notch exists and how large it is.
 * getCutoutInfo calls hasNotchInScreen first and getNotchSize only when that returns true, then
 * places the size with calculateCutoutWithRotation. Both paths return either EXIST or NOT_EXIST,
 * never unknown.
 */
package com.torbenix.fenvevio.cutout.strategies;

import android.app.Activity;

import com.torbenix.fenvevio.cutout.CutoutInfo;
import com.torbenix.fenvevio.cutout.utils.CutoutLog;

public abstract class LocalCutoutStrategy extends CutoutStrategy {

    @Override
    public CutoutInfo getCutoutInfo(Activity activity) {
        CutoutInfo cutoutInfo;
        boolean hasNotchInScreen = hasNotchInScreen(activity);
        if (hasNotchInScreen) {
            // This call order matters: the vivo subclass reads, inside getNotchSize, a flag that
            // its hasNotchInScreen has just set.
            int[] notchSize = getNotchSize(activity);
            if (notchSize != null) {
                CutoutLog.d(getTag(), "getCutoutInfo, has notch! size, w:" + notchSize[0] + ", h:" + notchSize[1]);
                // The array must have at least two entries, read as {extent along the edge,
                // depth}.
                cutoutInfo = calculateCutoutWithRotation(activity, notchSize);
            } else {
                cutoutInfo = CutoutInfo.getNoCutoutInfo(activity);
            }
        } else {
            CutoutLog.d(getTag(), "getCutoutInfo, not has notch! use full screen");
            cutoutInfo = CutoutInfo.getNoCutoutInfo(activity);
        }

        return cutoutInfo;
    }

    protected abstract boolean hasNotchInScreen(Activity activity);
    protected abstract int[] getNotchSize(Activity activity);
}
