/*
 * Holds the application context for the whole process; keeping the application context rather than
 * the one passed in avoids holding on to an activity.
 */
package cn.melbenex.sdk.utils;

import android.content.Context;

/**
 * The application context the SDK was created with.
 */
public class AppContext {
    private static Context sContext;

    public static void setContext(Context context) {
        // A null argument clears the stored context; getContext then returns null, and Prefs calls
        // would fail on it.
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
