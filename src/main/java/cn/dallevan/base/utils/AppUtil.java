/*
 * Decides, once per process, whether this start follows a fresh install or an update. It compares
 * the installed version code with the one the previous run stored in the reserved preferences.
 */
package cn.dallevan.base.utils;

import android.content.pm.PackageInfo;

import cn.dallevan.base.utils.pref.Prefs;

/**
 * Facts about this run of the app. Whether it is the first start after an install or an update
 * is decided once per process, against the version code that the previous run recorded.
 */
public class AppUtil {
    private static final String KEY_LAST_VERSION_CODE = "last_start_version_code";

    private static Boolean sNewInstall;
    private static boolean sOverWrite;

    /**
     * Runs its body only while sNewInstall is null, because it overwrites the stored version, and
     * a second pass would compare against this run's own value. Example: stored 5 and installed 6
     * give new install false, overwrite true, and then 6 is stored.
     */
    private static synchronized void checkStart() {
        if (sNewInstall == null) {
            int current = 0;
            try {
                PackageInfo info = AppContextHelper.packageManager().getPackageInfo(AppContextHelper.packageName(), 0);
                current = info.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
            int last = Prefs.RESERVERD.get(KEY_LAST_VERSION_CODE, -1);
            sNewInstall = last == -1;
            sOverWrite = last != -1 && last != current;
            Prefs.RESERVERD.put(KEY_LAST_VERSION_CODE, current);
        }
    }

    public static boolean isFirstStartNewInstall() {
        checkStart();
        return sNewInstall;
    }

    public static boolean isFirstStartAfterOverWrite() {
        checkStart();
        return sOverWrite;
    }

    public static String getApplicationName() {
        return String.valueOf(AppContextHelper.packageManager()
                .getApplicationLabel(AppContextHelper.appContext().getApplicationInfo()));
    }
}
