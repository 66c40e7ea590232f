/*
 * Records each package broadcast it receives as a stat item holding the intent's action and the
 * affected package name.
 */
package cn.dallevan.ftimpl.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dallevan.stat.aclog.AcLogFacade;

/**
 * Counts the apps installed and removed while the game runs.
 */
public class PackageChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AcLogFacade.createItem("dallevan_package_change")
                .add("action", intent.getAction())
                .add("package", intent.getData() == null ? "" : intent.getData().getSchemeSpecificPart())
                .commit();
    }
}
