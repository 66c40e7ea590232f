/*
 * Reads the server and role fields from ModuleManager under the InitParam field names; each getter
 * returns null until the game sets that field through init or update.
 */
package cn.melbenex.sdk.core.info;

import cn.melbenex.sdk.utils.ModuleManager;

/**
 * The game role the player is on, as the game last told it.
 */
public class GameRoleInfo {
    public static String getServerId() {
        return ModuleManager.getInstance().get("serverId");
    }

    public static String getServerName() {
        return ModuleManager.getInstance().get("serverName");
    }

    public static String getRoleId() {
        return ModuleManager.getInstance().get("roleId");
    }

    public static String getRoleName() {
        return ModuleManager.getInstance().get("roleName");
    }

    /**
     * The level comes back as the string the game gave, not as a number.
     */
    public static String getRoleLevel() {
        return ModuleManager.getInstance().get("roleLevel");
    }
}
