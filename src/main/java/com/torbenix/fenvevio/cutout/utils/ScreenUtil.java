/*
 * Read-only queries on an activity's window and display.
 */
package com.torbenix.fenvevio.cutout.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

public class ScreenUtil {
    /**
     * Whether the window hides the status bar, by window flag or by system UI flag.
     */
    public static boolean isFullScreen(Activity activity) {
        // FLAG_FULLSCREEN lives on the window's layout params and SYSTEM_UI_FLAG_FULLSCREEN on the
        // decor view, so each is read from its own place.
        int flags = activity.getWindow().getAttributes().flags;
        int uiFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
                || (uiFlags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
    }

    /**
     * The screen orientation from the display rotation, for a device whose natural orientation
     * is portrait: SCREEN_ORIENTATION_PORTRAIT, _LANDSCAPE, _REVERSE_PORTRAIT or
     * _REVERSE_LANDSCAPE.
     */
    public static int getOrientation(Activity activity) {
        // Example: rotation ROTATION_90 yields SCREEN_ORIENTATION_LANDSCAPE.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case Surface.ROTATION_180:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_270:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            // ROTATION_0 and any unexpected value both count as portrait.
            default:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }
}
