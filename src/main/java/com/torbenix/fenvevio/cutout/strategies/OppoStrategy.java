/*
 * Answers the two questions LocalCutoutStrategy asks. It reports whether the screen has a notch
 * from a package-manager system feature, and gives its size as {width, height}, pairing the fixed
 * width with the status-bar height from the base class.
 */
package com.torbenix.fenvevio.cutout.strategies;

import android.app.Activity;

/**
 * OPPO before Android 9: the notch is a system feature, as deep as the status bar.
 */
public class OppoStrategy extends LocalCutoutStrategy {
    /** The notch width OPPO gives for its notched screens, in pixels. */
    private static final int NOTCH_WIDTH = 324;

    @Override
    protected boolean hasNotchInScreen(Activity activity) {
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    protected int[] getNotchSize(Activity activity) {
        return new int[]{NOTCH_WIDTH, getStatusBarHeight(activity)};
    }

    @Override
    public String getTag() {
        return "OppoStrategy";
    }
}
