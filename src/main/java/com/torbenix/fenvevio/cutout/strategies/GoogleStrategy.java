/*
 * Reads the cutout from the platform DisplayCutout API (API 28) through the decor view's root
 * window insets. There are three outcomes. With null insets the result is of unknown type with
 * null regions and insets, which makes CutoutGetter fall back to the default strategy. With insets
 * but no cutout the result is no-cutout info. With a cutout, its bounding rectangles become
 * regions and its safe insets are copied.
 */
package com.torbenix.fenvevio.cutout.strategies;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.support.annotation.RequiresApi;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.torbenix.fenvevio.cutout.CutoutInfo;

import java.util.ArrayList;
import java.util.List;

public class GoogleStrategy extends CutoutStrategy {

    /**
     * Converts each Rect into a Region of width right-left and height bottom-top. A null or empty
     * list gives null rather than an empty list.
     */
    private List<CutoutInfo.Region> toRegionList(List<Rect> rects) {
        int size = rects != null ? rects.size() : 0;
        if (size == 0) {
            return null;
        }

        List<CutoutInfo.Region> regionList = new ArrayList<>(size);
        for (Rect r: rects) {
            CutoutInfo.Region region = new CutoutInfo.Region();
            region.x = r.left;
            region.y = r.top;
            region.width = r.right - r.left;
            region.height = r.bottom - r.top;

            regionList.add(region);
        }

        return regionList;
    }

    @Override
    @TargetApi(28)
    @RequiresApi(28)
    public CutoutInfo getCutoutInfo(Activity activity) {

        // google官方的刘海屏策略
        View decorView = activity.getWindow().getDecorView();
        // Returns null while the view is not attached to a window, which leads to the unknown-type
        // result.
        WindowInsets windowInsets = decorView.getRootWindowInsets();

        List<Rect> boundingRects = null;
        int type = CutoutInfo.CUTOUT_TYPE_UNKNOWN;
        List<CutoutInfo.Region> regionList = null;
        int[] safeInsetArea = null;
        if (windowInsets != null) {
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout != null) {
                boundingRects = displayCutout.getBoundingRects();
                regionList = toRegionList(boundingRects);
                safeInsetArea = new int[]{
                        displayCutout.getSafeInsetLeft(),
                        displayCutout.getSafeInsetTop(),
                        displayCutout.getSafeInsetRight(),
                        displayCutout.getSafeInsetBottom()};
            } else {
                // The regions come back null and the insets all zero.
                CutoutInfo cutoutInfo = CutoutInfo.getNoCutoutInfo(activity);
                regionList = cutoutInfo.getCutoutRegions();
                safeInsetArea = cutoutInfo.getSafeInsetArea();
            }

            // A cutout object with no bounding rectangles still gives NOT_EXIST, but the safe
            // insets it reported are kept.
            type = (boundingRects != null) && boundingRects.size() > 0 ? CutoutInfo.CUTOUT_TYPE_EXIST : CutoutInfo.CUTOUT_TYPE_NOT_EXIST;
        }


        return new CutoutInfo(type, regionList, safeInsetArea);
    }

    @Override
    public String getTag() {
        return "GoogleStrategy";
    }

}
