/*
 * Builds cutout info from two feature flags read by reflection, a rounded-corner flag and a notch
 * flag. If the corner flag is set and the corner table has an entry for the screen's integer
 * aspect ratio, the two corners are reported as equal cutouts on opposite edges. Otherwise the
 * inherited notch flow runs. The notch size comes from the notch table (converted from dp to px)
 * when the ratio matches. If it does not match, the status bar size is used.
 */
package com.torbenix.fenvevio.cutout.strategies;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.WindowManager;

import com.torbenix.fenvevio.cutout.CutoutInfo;
import com.torbenix.fenvevio.cutout.utils.CutoutLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class VivoStrategy extends LocalCutoutStrategy {

    //刘海vivo官方申明的标示位
    private static final int MASK_HAS_NOTCH = 0x00000020;
    //圆角vivo官方申明的标示位
    private static final int MASK_HAS_ROUND_CORNER = 0x00000008;

    /**
     * 用于存放不同分辨率的刘海尺寸
     */
    SparseArray<int[]> vivoNotchSizeArr = new SparseArray<>();

    /**
     * 用于存放不同分辨率的圆角尺寸
     */
    SparseArray<Integer> vivoCornerSizeArr = new SparseArray<>();

    {
        // The cast of floor(2.0) gives 2. Both tables hold a single entry under this key, which is
        // matched against getAspectRatio, and their values are in dp.
        int key = (int) Math.floor((double)2);
        vivoNotchSizeArr.put(key, new int[]{100, 27});
        vivoCornerSizeArr.put(key, 24);
    }

    /**
     * Written by hasNotchInScreen and read by getNotchSize, so it holds a value only after a
     * presence check has run.
     */
    private boolean mHasNotch = false;

    public VivoStrategy() {
        super();
    }

    /**
     * The mask selects which feature to query. Any reflection failure is logged and gives false.
     */
    private boolean hasFeatureInVivo(Activity activity, int mask) {
        boolean ret = false;
        try {
            Class<?> cls = activity.getClassLoader().loadClass("android.util.FtFeature");
            Method get = cls.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(cls, mask);

        } catch (ClassNotFoundException e) {
            CutoutLog.e(getTag(), "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            CutoutLog.e(getTag(), "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            CutoutLog.e(getTag(), "hasNotchInScreen Exception");
        }
        return ret;
    }

    @Override
    protected boolean hasNotchInScreen(Activity activity) {
        // 通过系统特征检查是否有刘海
        mHasNotch = hasFeatureInVivo(activity, MASK_HAS_NOTCH);
        return mHasNotch;
    }

    protected boolean hasRoundCornerInScreen(Activity activity) {
        return hasFeatureInVivo(activity, MASK_HAS_ROUND_CORNER);
    }

    private int getAspectRatio(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int shortEdge = Math.min(dm.widthPixels, dm.heightPixels);
        int longEdge = Math.max(dm.widthPixels, dm.heightPixels);
        // The division is integer division before floor. For example, 2280x1080 gives 2 and
        // matches the tables, while 1920x1080 gives 1 and matches nothing. A zero short edge
        // throws ArithmeticException.
        return (int) Math.floor(longEdge / shortEdge);
    }

    @Override
    protected int[] getNotchSize(Activity activity) {
        int key = getAspectRatio(activity);
        int[] vs = vivoNotchSizeArr.get(key);
        int[] resultVs = null;
        if (vs != null) {
            // Example at density 3: {100, 27} dp becomes {300, 81} px. applyDimension multiplies
            // by the density and the cast truncates.
            resultVs = new int[]{dpToPx(activity, vs[0]), dpToPx(activity, vs[1])};
        } else if (mHasNotch) {
            // When reached through the inherited flow, mHasNotch is already true, so an unlisted
            // ratio falls back to the status bar size. If mHasNotch were false, the result would
            // be null and the caller would return no-cutout info.
            resultVs = getStatusBarSize(activity);
        }

        return resultVs;
    }

    private int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    private CutoutInfo getCutoutInfoWithCorner(Activity activity) {
        CutoutInfo cutoutInfo = null;
        int key = getAspectRatio(activity);
        // A missing key gives 0, so this method returns null and getCutoutInfo falls back to the
        // notch flow.
        int corner = vivoCornerSizeArr.get(key, 0);
        if (corner > 0) {
            CutoutStrategy.WinSizeInfo winSize = getWindowSize(activity);
            corner = dpToPx(activity, corner);
            // The same array is added twice, so both corners share one size on opposite edges.
            // Example: a 1080x2280 window at density 3 turns 24 dp into 72 px, giving {1080, 72}
            // at the top and at the bottom in portrait.
            int[] cornerValue = new int[]{Math.min(winSize.width, winSize.height), corner};
            List<int[]> values = new ArrayList<>(2);
            values.add(cornerValue);
            values.add(cornerValue);
            cutoutInfo = calculateCutoutWithRotation(activity, values);
        }

        return cutoutInfo;
    }

    @Override
    public CutoutInfo getCutoutInfo(Activity activity) {
        CutoutInfo cutoutInfo = null;

        // The corner check runs before the notch check. A screen with both flags therefore reports
        // only the corner regions when its ratio is in the corner table.
        if (hasRoundCornerInScreen(activity)) {
            cutoutInfo = getCutoutInfoWithCorner(activity);
            if (cutoutInfo == null) {
                cutoutInfo = super.getCutoutInfo(activity);
            }
        } else {
            cutoutInfo = super.getCutoutInfo(activity);
        }

        return cutoutInfo;
    }

    @Override
    public String getTag() {
        return "VivoStrategy";
    }
}
