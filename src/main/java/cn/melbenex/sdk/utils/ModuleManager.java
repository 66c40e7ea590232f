/*
 * Stores the InitParam strings in one map under their field names, guarded by the instance lock.
 * init wipes the map and then merges the same way update does, so a field left null in init stays
 * unknown. A field left null in update keeps its old value.
 */
package cn.melbenex.sdk.utils;

import android.content.Context;

import cn.melbenex.sdk.export.InitParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps what the game told the SDK through InitParam: init sets it, each update merges the
 * fields it sets. AppInfo, UserInfo, GameRoleInfo and SdkComponents read it by field name.
 */
public class ModuleManager {
    private static final ModuleManager INSTANCE = new ModuleManager();

    /**
     * Only non-null values are ever stored, so a null from get means the field was never set since
     * the last init.
     */
    private final Map<String, String> values = new HashMap<>();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, InitParam param) {
        values.clear();
        // The context is passed on to update, which never reads it.
        update(context, param);
    }

    public synchronized void update(Context context, InitParam param) {
        merge("appId", param.appId);
        merge("bizSrc", param.bizSrc);
        merge("sdkVer", param.sdkVer);
        merge("gameId", param.gameId);
        merge("channelId", param.channelId);
        merge("subChannelId", param.subChannelId);
        merge("si", param.si);
        merge("accountId", param.accountId);
        merge("chUserType", param.chUserType);
        merge("chuid", param.chuid);
        merge("serverId", param.serverId);
        merge("serverName", param.serverName);
        merge("roleId", param.roleId);
        merge("roleName", param.roleName);
        merge("roleLevel", param.roleLevel);
    }

    private void merge(String key, String value) {
        // A null means "not told", so it cannot clear a field; after an update with roleLevel "5",
        // a later update with roleLevel null still leaves "5".
        if (value != null) {
            values.put(key, value);
        }
    }

    /**
     * The value of an InitParam field by its name, or null.
     */
    public synchronized String get(String key) {
        return values.get(key);
    }
}
