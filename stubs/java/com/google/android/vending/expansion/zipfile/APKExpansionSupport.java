/*
 * Stand-in for Google's APK expansion zip library (APKExpansionSupport), which is not part of
 * this repository: it lists the package's main and patch OBB files that exist on external
 * storage.
 */
package com.google.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class APKExpansionSupport {
    public static String[] getAPKExpansionFiles(Context ctx, int mainVersion, int patchVersion) {
        List<String> files = new ArrayList<>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String packageName = ctx.getPackageName();
            File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
            if (mainVersion > 0) {
                File main = new File(obbDir, "main." + mainVersion + "." + packageName + ".obb");
                if (main.isFile()) {
                    files.add(main.getPath());
                }
            }
            if (patchVersion > 0) {
                File patch = new File(obbDir, "patch." + patchVersion + "." + packageName + ".obb");
                if (patch.isFile()) {
                    files.add(patch.getPath());
                }
            }
        }
        return files.toArray(new String[0]);
    }
}
