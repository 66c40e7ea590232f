/*
 * Holds one cutout result: a type constant, an optional list of cutout rectangles, and an optional
 * array of four safe insets in the order left, top, right, bottom. getNoCutoutInfo builds the
 * no-cutout case. toJson and toString turn any instance into JSON or debug text, and both skip the
 * parts that are null. The constructor keeps the list and array references it is given.
 */
package com.torbenix.fenvevio.cutout;

import android.app.Activity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类封装了刘海屏相关信息
 */
public class CutoutInfo {

    /**
     * CutoutGetter treats this value as a signal to drop the chosen strategy and use the default
     * one.
     */
    public final static int CUTOUT_TYPE_UNKNOWN = 0;
    public final static int CUTOUT_TYPE_EXIST = 1;
    public final static int CUTOUT_TYPE_NOT_EXIST = 2;

    private int cutoutType;
    private int[] safeInsetArea;
    private List<Region> cutoutRegions;

    public CutoutInfo(int cutoutType, List<Region> cutoutRegions, int[] safeInsetArea) {
        this.cutoutType = cutoutType;
        this.cutoutRegions = cutoutRegions;
        this.safeInsetArea = safeInsetArea;
    }

    /**
     * Each call builds a new zero array with a null region list, so callers can change the result
     * without affecting others.
     */
    public static CutoutInfo getNoCutoutInfo(Activity activity) {
        int[] safeInsetArea = new int[]{0, 0, 0, 0};

        return new CutoutInfo(CUTOUT_TYPE_NOT_EXIST, null, safeInsetArea);
    }

    /**
     * If put throws, the stack trace is printed and that key is simply left out; toJson carries on
     * with the remaining keys.
     */
    private static void putQuietly(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null info gives an empty object. "cutout_rects" is left out when there are no regions, and
     * "safe_inset" when there is no inset array; an array given must have four entries.
     */
    public static JSONObject toJson(CutoutInfo info) {
        JSONObject jsonObject;
        if (info == null) {
            jsonObject = new JSONObject();
        } else {
            jsonObject = new JSONObject();
            // A null list and an empty list give the same result: no "cutout_rects" key.
            int size = (info.cutoutRegions != null ? info.cutoutRegions.size() : 0);
            if (size > 0) {
                JSONArray jsonArray = new JSONArray();
                // Regions keep their list order. For example, a region with x=10, y=0, width=100,
                // height=80 becomes {"x":10,"y":0,"width":100,"height":80}.
                for (CutoutInfo.Region r : info.cutoutRegions) {
                    JSONObject regionJson = new JSONObject();
                    putQuietly(regionJson, "x", r.x);
                    putQuietly(regionJson, "y", r.y);
                    putQuietly(regionJson, "width", r.width);
                    putQuietly(regionJson, "height", r.height);
                    jsonArray.put(regionJson);
                }
                putQuietly(jsonObject, "cutout_rects", jsonArray);
            }

            // An unknown result carries no insets, and then none are given.
            if (info.safeInsetArea != null) {
                JSONObject safeInsetJson = new JSONObject();
                putQuietly(safeInsetJson, "left", info.safeInsetArea[0]);
                putQuietly(safeInsetJson, "top", info.safeInsetArea[1]);
                putQuietly(safeInsetJson, "right", info.safeInsetArea[2]);
                putQuietly(safeInsetJson, "bottom", info.safeInsetArea[3]);
                putQuietly(jsonObject, "safe_inset", safeInsetJson);
            }
        }
        return jsonObject;
    }

    /**
     * 获取刘海信息的矩形区域列表。
     */
    public List<Region> getCutoutRegions() {
        return cutoutRegions;
    }


    /**
     * 获取刘海屏信息，如果设备存在刘海屏，返回CutoutInfo#CUTOUT_TYPE_EXIST；如果不存在刘海屏，返回CutoutInfo#CUTOUT_TYPE_NOT_EXIST。
     */
    public int getCutoutType() {
        return cutoutType;
    }

    /**
     * 获取安全区域 int[4] = {left, top, right, bottom}
     */
    public int[] getSafeInsetArea() {
        return safeInsetArea;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("region: \n");
        // For no-cutout info this builds "region: \nsize:0\nsafe area: left:0, top:0, right:0,
        // bottom:0".
        int size = cutoutRegions != null ? cutoutRegions.size() : 0;
        builder.append("size:" + size).append("\n");
        if (size > 0) {
            int i = 0;
            for (Region region : cutoutRegions) {
                builder.append("index:").append(i++)
                        .append(", x:").append(region.x)
                        .append(", y:").append(region.y)
                        .append(", width:").append(region.width)
                        .append(", height:").append(region.height)
                        .append("\n");
            }
        }

        builder.append("safe area: ");

        // Reads indexes 0 to 3, so an inset array shorter than four entries throws
        // ArrayIndexOutOfBoundsException.
        if (safeInsetArea != null) {
            builder.append("left:").append(safeInsetArea[0])
                    .append(", top:").append(safeInsetArea[1])
                    .append(", right:").append(safeInsetArea[2])
                    .append(", bottom:").append(safeInsetArea[3]);
        } else {
            builder.append("null");
        }

        return builder.toString();
    }

    /**
     * A rectangle given by its top-left corner (x, y) plus its width and height. The fields are
     * public and mutable.
     */
    public static class Region {
        public int x;
        public int y;
        public int width;
        public int height;
    }
}
