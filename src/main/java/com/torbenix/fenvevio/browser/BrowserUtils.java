/*
 * Unit conversions to whole pixels: dp2px truncates, while sp2px adds 0.5 first, so 10.6 becomes
 * 10 and 11 respectively.
 */
package com.torbenix.fenvevio.browser;

import android.content.Context;

import com.brinovio.common.util.temp.Utilities;

public class BrowserUtils {
    public static int dp2px(Context context, float dp) {
        return (int) Utilities.convertDipToPixels(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (Utilities.convertSpToPixels(context, sp) + 0.5f);
    }
}
