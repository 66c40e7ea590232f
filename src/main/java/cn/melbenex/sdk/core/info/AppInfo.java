/*
 * Reads the app id and business source that the game last passed in InitParam, from ModuleManager;
 * each one is null until it has been set.
 */
package cn.melbenex.sdk.core.info;

import cn.melbenex.sdk.utils.ModuleManager;

public class AppInfo {
    public static String getAppId() {
        return ModuleManager.getInstance().get("appId");
    }

    public static String getSource() {
        return ModuleManager.getInstance().get("bizSrc");
    }
}
