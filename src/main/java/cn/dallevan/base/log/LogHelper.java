/*
 * Static entry points: d, w, e and ex write to the platform log under TAG unless given a tag,
 * while stat builds a StatBuilder whose commit, like exit, goes to the collector set with
 * setLogCollector. With no collector set, stats and exit are dropped silently.
 */
package cn.dallevan.base.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import cn.dallevan.base.utils.AppContextHelper;

import java.util.HashMap;

/**
 * Logs through android.util.Log and hands business stats, errors and the exit signal to the
 * registered ILogCollector. Debug output is on in a debuggable build.
 */
public class LogHelper {
    private static final String TAG = "dallevan";

    private static ILogCollector sCollector;

    public static void setLogCollector(ILogCollector collector) {
        sCollector = collector;
    }

    public static boolean needPrintDebugLog() {
        Context context = AppContextHelper.appContext();
        // No app context yet means no debug output; the flag is read anew on every call.
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (needPrintDebugLog()) {
            // String.valueOf turns a null message into "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        // Warnings and errors print in every build, unlike debug output.
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void ex(Throwable e) {
        // Logs the throwable with its stack trace at warning level.
        Log.w(TAG, e);
    }

    /**
     * Tells the collector that the SDK exits, so it flushes what it holds.
     */
    public static void exit() {
        // Read once, so a concurrent setLogCollector can't null it between the check and the call.
        ILogCollector collector = sCollector;
        if (collector != null) {
            collector.exit();
        }
    }

    public static StatBuilder stat(BizStat stat) {
        return new StatBuilder(stat);
    }

    public static void statSucc(BizStat stat) {
        // E.g. statSucc(INIT) calls the collector's stat with 1001, 1, 0, 1 and an empty map.
        stat(stat).positive().commit();
    }

    public static class StatBuilder {
        private final BizStat stat;
        /**
         * Starts at 0, so a commit without positive reports the same result as negative.
         */
        private int result;

        StatBuilder(BizStat stat) {
            this.stat = stat;
        }

        public StatBuilder positive() {
            result = 1;
            return this;
        }

        public StatBuilder negative() {
            result = 0;
            return this;
        }

        public void commit() {
            ILogCollector collector = sCollector;
            if (collector != null) {
                // The response code is always 0 and the extra params an empty map, new on every
                // call.
                collector.stat(stat.bizId, stat.bizType, 0, result, new HashMap<String, String>());
            }
        }
    }
}
