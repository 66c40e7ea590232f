/*
 * Fallback cutout strategy: getCutoutInfo always returns CutoutInfo.getNoCutoutInfo for the
 * activity, and getTag returns a fixed name.
 */
package com.torbenix.fenvevio.cutout.strategies;

import android.app.Activity;

import com.torbenix.fenvevio.cutout.CutoutInfo;

/**
 * For devices nothing else knows: the screen has no cutout, and all of it is safe.
 */
public class DefaultStrategy extends CutoutStrategy {
    @Override
    public CutoutInfo getCutoutInfo(Activity activity) {
        return CutoutInfo.getNoCutoutInfo(activity);
    }

    @Override
    public String getTag() {
        return "DefaultStrategy";
    }
}
