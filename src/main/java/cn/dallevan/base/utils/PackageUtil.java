/*
 * Reads this app's package name, version name and manifest meta-data through AppContextHelper, so
 * its context must already be set.
 */
package cn.dallevan.base.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Facts about this app's own package.
 */
public class PackageUtil {
    public static String getPackageName() {
        return AppContextHelper.packageName();
    }

    /**
     * The version name, or "" when the package can't be read.
     */
    public static String getVersionName() {
        try {
            // Any failure, including a missing context, gives an empty string rather than an
            // exception.
            return AppContextHelper.packageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The manifest meta-data value under key, or null.
     */
    public static Object getMetaValue(String key) {
        try {
            ApplicationInfo info = AppContextHelper.packageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data is present only because GET_META_DATA is requested. An app with no
            // meta-data block gives null for every key.
            return info.metaData == null ? null : info.metaData.get(key);
        } catch (Exception e) {
            return null;
        }
    }
}
