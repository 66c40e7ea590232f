/*
 * Checks and requests single Android runtime permissions for an Activity. For each permission it
 * keeps the rationale flag seen at the last request in private shared preferences, keyed by
 * permission name. requestPermission compares that flag with the current one to choose its return
 * value.
 */
package com.torbenix.fenvevio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public class EjoyPermissionHelper {
    // 权限相关
    public static int PERMISSION_STATE_SHOW_REQ = 0;
    public static int PERMISSION_STATE_NEVER_SHOW_REQ = 1;
    public static int REQUEST_PERMISSION_CODE = 1337;

    private static String SERVICE_KEY = "FenveVioPermissionHelper";

    /**
     * Starts from ContextCompat's answer. On Android M and later that answer is replaced by
     * Activity.checkSelfPermission when the app targets M or later, and by PermissionChecker
     * otherwise. targetSdkVersion stays 19 if the package lookup fails.
     */
    public static int checkPermission(Activity activity, String permission) {
        int perm = ContextCompat.checkSelfPermission(activity, permission);

        int targetSdkVersion = 19;

        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                perm = activity.checkSelfPermission(permission);
            } else {
                perm = PermissionChecker.checkSelfPermission(activity, permission);
            }
        }

        return perm;
    }

    private static boolean getKey(String serviceName, String key, boolean defaultValue) {
        return FenveVio.getInstance().getCtx().getSharedPreferences(serviceName, Activity.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    private static void setKey(String serviceName, String key, boolean value) {
        FenveVio.getInstance().getCtx().getSharedPreferences(serviceName, Activity.MODE_PRIVATE).edit().putBoolean(key,
                value).commit();
    }

    private static boolean getLastRequestState(String permission) {
        return getKey(SERVICE_KEY, permission, false);
    }

    private static void setLastRequestState(String permission, boolean state) {
        setKey(SERVICE_KEY, permission, state);
    }

    /**
     * Returns NEVER_SHOW_REQ without requesting when the stored flag is true and the rationale
     * flag is now false. Otherwise it stores the current flag and requests with code 1337.
     * Example: on a first call the stored flag is false, so it requests. After a denial the
     * rationale is true, so it stores true and requests. If the rationale later turns false, it
     * returns NEVER_SHOW_REQ and the stored true is kept, so it keeps returning that until the
     * rationale turns true again.
     */
    public static int requestPermission(Activity activity, String permission) {
        boolean shouldRequest = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);

        int ret = PERMISSION_STATE_SHOW_REQ;

        if (getLastRequestState(permission) && shouldRequest == false) {
            ret = PERMISSION_STATE_NEVER_SHOW_REQ;
        } else {
            setLastRequestState(permission, shouldRequest);

            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_PERMISSION_CODE);
        }

        return ret;
    }

    public static void gotoAppSettings(Activity activity) {
        Uri packageURI = Uri.fromParts("package", activity.getPackageName(), null);

        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);

        activity.startActivity(intent);
    }
}
