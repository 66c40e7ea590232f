/*
 * Reports whether external storage is mounted, and where the app's private data folder is.
 */
package cn.dallevan.base.utils;

import android.os.Environment;

public class StorageUtil {
    public static boolean isSDCardMouted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's private data folder.
     */
    public static String getDataPath() {
        return AppContextHelper.appContext().getApplicationInfo().dataDir;
    }
}
