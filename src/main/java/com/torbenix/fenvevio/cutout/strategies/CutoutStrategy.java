/*
 * Base class for cutout strategies. Each subclass supplies getCutoutInfo and a log tag. The shared
 * helpers turn cutout sizes into regions and safe insets for the current screen orientation. A
 * size is a pair: index 0 is the extent along the screen edge and index 1 is the depth into the
 * screen. The first pair sits on the top edge in portrait and the optional second pair on the
 * opposite edge. Window measurements come from the decor view's visible display frame, and
 * getStatusBarSize gives a fallback size built from that frame and the status bar height.
 */
package com.torbenix.fenvevio.cutout.strategies;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Rect;

import com.torbenix.fenvevio.cutout.CutoutInfo;
import com.torbenix.fenvevio.cutout.utils.CutoutLog;
import com.torbenix.fenvevio.cutout.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class CutoutStrategy {

    /**
     * width and height describe the visible frame. left, top, right and bottom are offsets added
     * into the positions and insets, and getWindowSize always sets them to 0.
     */
    public static class WinSizeInfo {
        public int width;
        public int height;
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    public abstract CutoutInfo getCutoutInfo(Activity activity);

    /**
     * 获取状态栏高度
     */
    protected static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's "status_bar_height" dimension by name. An id of 0 means it was
        // not found, and the height stays 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (id > 0) {
            height = resources.getDimensionPixelSize(id);
        }
        return height;
    }

    /**
     * 根据屏幕方向计算刘海区域和安全区域
     */
    protected CutoutInfo calculateCutoutWithRotation(Activity activity, List<int[]> cutouts) {
        // region0 is always added, so the result holds at least one region even when the
        // orientation matches no case below.
        CutoutInfo.Region region0 = new CutoutInfo.Region();
        List<CutoutInfo.Region> regions = new ArrayList<>();
        regions.add(region0);
        int[] safeInsetArea = new int[4];
        WinSizeInfo winSize = getWindowSize(activity);
        int screenOrientation = ScreenUtil.getOrientation(activity);
        // Only a list of exactly two entries counts as having a second cutout. Entries after the
        // second are ignored, and an empty list makes cutouts.get(0) throw
        // IndexOutOfBoundsException.
        boolean hasSecond = cutouts.size() == 2;
        CutoutInfo.Region region1 = null;
        if (hasSecond) {
            region1 = new CutoutInfo.Region();
            regions.add(region1);
        }
        int[] cutout0 = cutouts.get(0);
        int[] cutout1 = null;
        if (hasSecond) {
            cutout1 = cutouts.get(1);
        }

        // Any orientation other than the four fixed ones falls to default. All regions and insets
        // then stay zero, yet the result still has type EXIST.
        switch (screenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                CutoutLog.d(getTag(), "SCREEN_ORIENTATION_LANDSCAPE");
                region0.x = winSize.left;
                // The cutout is centred vertically on the left edge. Example: a 2280x1080 window
                // with size {100, 27} gives x=0, y=(1080-100)/2=490, width 27, height 100, and a
                // left inset of 27.
                region0.y = winSize.top + (winSize.height - cutout0[0]) / 2;
                region0.width = cutout0[1];
                region0.height = cutout0[0];
                if (hasSecond) {
                    // The second cutout sits flush against the right edge, so its x is the window
                    // width minus its depth.
                    region1.x = winSize.left + winSize.width - cutout1[1];
                    region1.y = winSize.top + (winSize.height - cutout1[0]) / 2;
                    region1.width = cutout1[1];
                    region1.height = cutout1[0];
                }
                // safe inset left
                safeInsetArea[0] = winSize.left + cutout0[1];
                // safe inset top
                safeInsetArea[1] = winSize.top;
                // safe inset right
                safeInsetArea[2] = (hasSecond ? (winSize.right + cutout1[1]) : winSize.right);
                // safe inset bottom
                safeInsetArea[3] = winSize.bottom;

                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                CutoutLog.d(getTag(), "SCREEN_ORIENTATION_REVERSE_LANDSCAPE");
                // The first cutout now lies on the right edge, and any second one lies on the left
                // edge.
                region0.x = winSize.left + winSize.width - cutout0[1];
                region0.y = winSize.top + (winSize.height - cutout0[0]) / 2;
                region0.width = cutout0[1];
                region0.height = cutout0[0];
                if (hasSecond) {
                    region1.x = winSize.left;
                    region1.y = winSize.top + (winSize.height - cutout1[0]) / 2;
                    region1.width = cutout1[1];
                    region1.height = cutout1[0];
                }

                // safe inset left
                safeInsetArea[0] = (hasSecond ? (winSize.left + cutout1[1]) : winSize.left);
                // safe inset top
                safeInsetArea[1] = winSize.top;
                // safe inset right
                safeInsetArea[2] = cutout0[1];
                // safe inset bottom
                safeInsetArea[3] = winSize.bottom;

                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                CutoutLog.d(getTag(), "SCREEN_ORIENTATION_PORTRAIT");
                // The cutout is centred horizontally on the top edge. Example: a 1080x2280 window
                // with size {100, 27} gives x=(1080-100)/2=490, y=0, width 100, height 27, and a
                // top inset of 27.
                region0.x = winSize.left + (winSize.width - cutout0[0]) / 2;
                region0.y = winSize.top;
                region0.width = cutout0[0];
                region0.height = cutout0[1];
                if (hasSecond) {
                    region1.x = winSize.left + (winSize.width - cutout1[0]) / 2;
                    // The second cutout sits on the bottom edge, so its y is the window height
                    // minus its depth.
                    region1.y = winSize.top + winSize.height - cutout1[1];
                    region1.width = cutout1[0];
                    region1.height = cutout1[1];
                }

                // safe inset left
                safeInsetArea[0] = winSize.left;
                // safe inset top
                safeInsetArea[1] = winSize.top + cutout0[1];
                // safe inset right
                safeInsetArea[2] = winSize.right;
                // safe inset bottom
                safeInsetArea[3] = (hasSecond ? (winSize.bottom + cutout1[1]) : winSize.bottom);

                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                CutoutLog.d(getTag(), "SCREEN_ORIENTATION_REVERSE_PORTRAIT");
                // The first cutout now sits on the bottom edge, and any second one sits on the top
                // edge.
                region0.x = winSize.left + (winSize.width - cutout0[0]) / 2;
                region0.y = winSize.top + winSize.height - cutout0[1];
                region0.width = cutout0[0];
                region0.height = cutout0[1];
                if (hasSecond) {
                    region1.x = winSize.left + (winSize.width - cutout1[0]) / 2;
                    region1.y = winSize.top;
                    region1.width = cutout1[0];
                    region1.height = cutout1[1];
                }

                // safe inset left
                safeInsetArea[0] = winSize.left;
                // safe inset top
                safeInsetArea[1] = (hasSecond ? (winSize.top + cutout1[1]) : winSize.top);
                // safe inset right
                safeInsetArea[2] = winSize.right;
                // safe inset bottom
                safeInsetArea[3] = winSize.bottom + cutout0[1];

                break;

            default:
                break;
        }
        CutoutLog.d(getTag(), "after calculate, region: x" + region0.x + ", y:" + region0.y + ", w:" + region0.width + ", h:" + region0.height
                + ", safe area: left:" + safeInsetArea[0] + ", top:" + safeInsetArea[1] + ", right:" + safeInsetArea[2] + ", bottom:" + safeInsetArea[3]);
        // The type is EXIST for every orientation branch, including default.
        return new CutoutInfo(CutoutInfo.CUTOUT_TYPE_EXIST, regions, safeInsetArea);
    }

    /**
     * Wraps a single size pair in a one-element list, so the result has exactly one region.
     */
    protected CutoutInfo calculateCutoutWithRotation(Activity activity, int[] cutout) {
        List<int[]> cutouts = new ArrayList<>();
        cutouts.add(cutout);
        return calculateCutoutWithRotation(activity, cutouts);
    }

    protected WinSizeInfo getWindowSize(Activity activity) {
        WinSizeInfo winSize = new WinSizeInfo();
        Rect r = new Rect();
        // Only the frame's size is kept. Because all offsets are zero, each computed inset equals
        // just the depth of the cutout on that side.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        winSize.width = r.right - r.left;
        winSize.height = r.bottom - r.top;
        winSize.left = 0;
        winSize.top = 0;
        winSize.right = 0;
        winSize.bottom = 0;
        return winSize;
    }

    protected int[] getStatusBarSize(Activity activity) {
        WinSizeInfo winSize = getWindowSize(activity);
        int statusBarHeight = getStatusBarHeight(activity);
        // Takes the shorter window side so the span fits across the narrow edge in any
        // orientation. Example: a 1080x2280 window with a 72-pixel status bar gives {1080, 72}.
        return new int[]{Math.min(winSize.width, winSize.height), statusBarHeight};
    }

    /**
     * Used as the log tag for the messages this class and its subclasses write.
     */
    public abstract String getTag();
}
