/*
 * Keeps one process-wide application context, and derives system services and package facts from
 * it. setContext must run first. Every accessor except appContext dereferences the stored context,
 * so each one throws NullPointerException before the context is set or after setContext(null).
 */
package cn.dallevan.base.utils;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

/**
 * Holds the application context that the SDK was started with and hands out the system services
 * taken from it.
 */
public class AppContextHelper {
    private static Context sContext;

    public static void setContext(Context context) {
        // Stores the application context rather than the one passed in, so an Activity passed here
        // is not held by this static field.
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context appContext() {
        return sContext;
    }

    public static ActivityManager activityManager() {
        // Each service accessor asks the context again on every call; nothing is cached in this
        // class.
        return (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static ContentResolver contentResolver() {
        return sContext.getContentResolver();
    }

    public static PackageManager packageManager() {
        return sContext.getPackageManager();
    }

    public static String packageName() {
        return sContext.getPackageName();
    }

    public static Resources resources() {
        return sContext.getResources();
    }

    public static TelephonyManager telephonyManager() {
        return (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static WindowManager windowManager() {
        return (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public static AssetManager assets() {
        return sContext.getAssets();
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
