/*
 * Gives a device uuid that is kept in the default prefs, and reads from ModuleManager the account
 * fields the game passed through InitParam.
 */
package cn.melbenex.sdk.core.info;

import cn.melbenex.sdk.utils.ModuleManager;
import cn.melbenex.sdk.utils.prefs.Prefs;

import java.util.UUID;

/**
 * The user: a device uuid made once and kept, and the account the game last told.
 */
public class UserInfo {
    private static final String KEY_UUID = "uuid";

    /**
     * Synchronized so that two first calls cannot each make and store a different uuid. After the
     * first call, the stored value is returned on every later call and in later runs, for as long
     * as the prefs file survives.
     */
    public static synchronized String getUuid() {
        String uuid = Prefs.DEFAULT_PREFS.getString(KEY_UUID, null);
        if (uuid == null) {
            // Unlike RunInfo, this id keeps its dashes.
            uuid = UUID.randomUUID().toString();
            Prefs.DEFAULT_PREFS.putString(KEY_UUID, uuid);
        }
        return uuid;
    }

    public static String getAccountId() {
        return ModuleManager.getInstance().get("accountId");
    }

    public static String getPersonId() {
        return ModuleManager.getInstance().get("personId");
    }

    public static String getChUserType() {
        return ModuleManager.getInstance().get("chUserType");
    }

    public static String getChuid() {
        return ModuleManager.getInstance().get("chuid");
    }

    public static String getUcid() {
        return ModuleManager.getInstance().get("ucid");
    }
}
