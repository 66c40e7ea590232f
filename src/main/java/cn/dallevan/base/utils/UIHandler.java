/*
 * One shared Handler on the main looper, for posting work to the main thread and cancelling it.
 */
package cn.dallevan.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's handler.
 */
public class UIHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Handler get() {
        return HANDLER;
    }

    public static boolean post(Runnable runnable) {
        // Returns false when the runnable can't be queued, for example while the looper is
        // quitting.
        return HANDLER.post(runnable);
    }

    public static void removeCallbacks(Runnable runnable) {
        HANDLER.removeCallbacks(runnable);
    }
}
