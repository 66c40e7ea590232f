/*
 * Gives access to SharedPreferences through two fixed IPref instances backed by named files, plus
 * generic static get and put methods that work on the file named after the application's package.
 * The generic methods choose the typed getter or putter from the runtime class of the value,
 * checked in the order String, Boolean, Long, Integer. Every file is opened through
 * getSharePreferences, so all of them share the same open mode.
 */
package cn.dallevan.base.utils.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.dallevan.base.utils.AppContextHelper;

public class Prefs {

    /**
     * GO平台所有版本都要使用的SharedPreferences
     */
    public static final IPref RESERVERD = new BasePref() {

        @Override
        public SharedPreferences target() {
            return Prefs.getSharePreferences("cn.dallevan.pref");
        }

    };

    /**
     * 与GO某个版本关联的SharedPreferences
     */
    public static final IPref OF_VER = new BasePref() {

        @Override
        public SharedPreferences target() {
            return Prefs.getSharePreferences("cn.dallevan.pref.ver");
        }

    };

    /**
     * 获取通用shared_prefs值，自动根据defaultValue变量泛型系统决定类型
     *
     * @param key          键
     * @param defaultValue 默认值，此处决定查询类型和默认值
     * @return 键对应的值，如果未查询到则返回默认值；不支持的类型返回null
     */
    public static final <T> T get(final String key, final T defaultValue) {
        final String appPackageName = AppContextHelper.appContext().getPackageName();
        SharedPreferences prefs = getSharePreferences(appPackageName);
        // Stays null for any other type, such as a Float or a null default, and that null is
        // returned.
        Object result = null;
        if (defaultValue instanceof String) {
            // defaultValue is already a String at this point, so String.valueOf only passes it
            // through.
            result = prefs.getString(key, String.valueOf(defaultValue));
        } else if (defaultValue instanceof Boolean) {
            result = prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            result = prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Integer) {
            result = prefs.getInt(key, (Integer) defaultValue);
        }

        return (T) result;
    }

    /**
     * The argument is used as the preferences file name, and the fixed file names of RESERVERD and
     * OF_VER also pass through here.
     */
    private static SharedPreferences getSharePreferences(String appPackageName) {
        int mode = Context.MODE_PRIVATE;
        // From API 11, MODE_MULTI_PROCESS replaces MODE_PRIVATE.
        if (Build.VERSION.SDK_INT >= 11) {
            // Applies to every file this class opens, including those of RESERVERD and OF_VER.
            mode = Context.MODE_MULTI_PROCESS;
        }
        return AppContextHelper.appContext().getSharedPreferences(appPackageName, mode);
    }

    /**
     * 存储通用shared_prefs值，自动根据value变量泛型系统决定类型
     *
     * @param key   键
     * @param value 值
     */
    public static final <T> void put(final String key, final T value) {
        final String appPackageName = AppContextHelper.appContext().getPackageName();
        final SharedPreferences sharedPref = getSharePreferences(appPackageName);
        final SharedPreferences.Editor editor = sharedPref.edit();

        if (value instanceof String) {
            editor.putString(key, String.valueOf(value));
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        }
        // Commits even when no branch matched, and in that case nothing is written.
        editor.commit();
    }

}
