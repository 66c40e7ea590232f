/*
 * Stand-in for the KJ unified-SDK host that loads channel plug-ins (com.kj.usdk), which is not
 * part of this repository: its server settings, read from the manifest's meta-data.
 */
package com.kj.usdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class C {
    public static final String META_PAY_SERVER = "com.kj.usdk.nsPayServer";
    public static final String META_VIP_INFO_URL = "com.kj.usdk.vipInfoUrl";
    private static String nsPayServer;
    private static String vipInfoUrl;

    /** Reads the settings; the host calls it before any plug-in runs. */
    static void load(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            nsPayServer = meta.getString(META_PAY_SERVER);
            vipInfoUrl = meta.getString(META_VIP_INFO_URL);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getNSPayServer() {
        return nsPayServer;
    }

    public static String getVipInfoUrl() {
        return vipInfoUrl;
    }
}
