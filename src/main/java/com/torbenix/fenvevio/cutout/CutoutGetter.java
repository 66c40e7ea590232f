/*
 * Works out where the screen cutout and the safe area lie for an activity, using one shared
 * instance that picks a strategy once and keeps it. If the activity is not full screen, or the API
 * level is below 26, getCutoutInfo returns no-cutout info with all-zero insets and never consults
 * a strategy. Otherwise the first call picks a strategy with tryGetStrategy: the platform strategy
 * from API 28, or else one chosen by the manufacturer string. If no strategy matches, or its
 * result is null or of unknown type, the default strategy replaces it. Later calls reuse whichever
 * strategy was stored.
 */
package com.torbenix.fenvevio.cutout;

import android.app.Activity;
import android.os.Build;

import com.torbenix.fenvevio.cutout.strategies.CutoutStrategy;
import com.torbenix.fenvevio.cutout.strategies.DefaultStrategy;
import com.torbenix.fenvevio.cutout.strategies.GoogleStrategy;
import com.torbenix.fenvevio.cutout.strategies.HuaweiStrategy;
import com.torbenix.fenvevio.cutout.strategies.OppoStrategy;
import com.torbenix.fenvevio.cutout.strategies.VivoStrategy;
import com.torbenix.fenvevio.cutout.strategies.XiaomiStrategy;
import com.torbenix.fenvevio.cutout.utils.CutoutLog;
import com.torbenix.fenvevio.cutout.utils.ScreenUtil;

public class CutoutGetter {

    private final static String TAG = "CutoutGetter";

    /**
     * Created eagerly when the class loads, so every caller of getInstance shares the same cached
     * strategy.
     */
    private final static CutoutGetter sInstance = new CutoutGetter();
    private final CutoutStrategy mDefaultCutoutStrategy = new DefaultStrategy();

    /**
     * Stays null until the first call that reaches the strategy branch, which needs a full-screen
     * activity on API 26 or higher.
     */
    private CutoutStrategy mCurrentCutoutStrategy;
    private boolean mDebuggable = false;

    public static CutoutGetter getInstance() {
        return sInstance;
    }


    private CutoutStrategy tryGetStrategy() {
        CutoutStrategy strategy = null;
        // The API check comes first, so on API 28 and up the platform strategy wins whatever the
        // manufacturer is. The manufacturer comparisons are exact and case-sensitive.
        if (Build.VERSION.SDK_INT >= 28) {
            strategy = new GoogleStrategy();
        } else if ("HUAWEI".equals(Build.MANUFACTURER)) {
            strategy = new HuaweiStrategy();
        } else if ("OPPO".equals(Build.MANUFACTURER)) {
            strategy = new OppoStrategy();
        } else if ("vivo".equals(Build.MANUFACTURER)) {
            strategy = new VivoStrategy();
        } else if ("Xiaomi".equals(Build.MANUFACTURER)) {
            strategy = new XiaomiStrategy();
        }

        // Null when no branch matches, for example on API 27 with a manufacturer string not listed
        // above.
        return strategy;
    }

    public CutoutInfo getCutoutInfo(Activity activity) {
        CutoutInfo cutoutInfo = null;

        if (!ScreenUtil.isFullScreen(activity)) {
            CutoutLog.d(TAG, "is not full screen mode");
            cutoutInfo = CutoutInfo.getNoCutoutInfo(activity);
        } else if (Build.VERSION.SDK_INT < 26) {
            CutoutLog.d(TAG, "the sdk version is lower than 8.0, then return all safe region");
            cutoutInfo = CutoutInfo.getNoCutoutInfo(activity);
        } else {
            // Once a strategy is stored, its result is returned as is, even when it is null or of
            // unknown type. The fallback below only runs while the strategy is first being chosen.
            if (mCurrentCutoutStrategy != null) {
                cutoutInfo = mCurrentCutoutStrategy.getCutoutInfo(activity);
            } else {
                mCurrentCutoutStrategy = tryGetStrategy();
                if (mCurrentCutoutStrategy != null) {
                    cutoutInfo = mCurrentCutoutStrategy.getCutoutInfo(activity);
                }

                // For example, the platform strategy returns an unknown type when the root window
                // insets are null. In that case the default strategy is stored and used for all
                // later calls.
                if (cutoutInfo == null || cutoutInfo.getCutoutType() == CutoutInfo.CUTOUT_TYPE_UNKNOWN) {
                    mCurrentCutoutStrategy = mDefaultCutoutStrategy;
                    cutoutInfo = mCurrentCutoutStrategy.getCutoutInfo(activity);
                }
            }
        }


        return cutoutInfo;
    }

    public boolean isDebuggable() {
        return mDebuggable;
    }

    public void setDebuggable(boolean enable) {
        mDebuggable = enable;
    }
}
