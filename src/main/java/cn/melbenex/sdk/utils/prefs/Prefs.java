/*
 * Opens SharedPreferences files by name through the stored application context. There are two
 * fixed-name PrefsApi instances, plus generic get and put helpers that use the file named after
 * the package. The helpers choose the typed call from the runtime type of the value or default and
 * handle only String, Boolean, Long and Integer. Every call needs AppContext to have been set
 * first.
 */
package cn.melbenex.sdk.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.melbenex.sdk.utils.AppContext;

public class Prefs {
    /**
     * Lazily opens "cn.melbenex.pref" on every access rather than caching the handle.
     */
    public static final PrefsApi DEFAULT_PREFS = new PrefsBase() {
        @Override
        public SharedPreferences getPrefs() {
            return openPrefs("cn.melbenex.pref");
        }
    };

	/**
	 * Opened lazily in the same way, but in a separate file.
	 */
	public static final PrefsApi VERSION_PREFS = new PrefsBase() {
		@Override
		public SharedPreferences getPrefs() {
			return openPrefs("cn.melbenex.xdatasdk.pref.ver");
		}
	};

    @SuppressWarnings({"unchecked"})
    public static final <T> T getValue(String key, T defaultValue) {
        // The default decides which type is read: getValue("n", 0) reads an int and getValue("n",
        // 0L) reads a long. A null default, or one of any other type, returns null without
        // reading.
        SharedPreferences prefs = openPrefs(AppContext.getContext().getPackageName());
        if (defaultValue instanceof String) {
            String value = String.valueOf(defaultValue);
            // If the value stored under key has a different type, SharedPreferences throws
            // ClassCastException.
            return (T) prefs.getString(key, value);
        } else if (defaultValue instanceof Boolean)
            return (T) Boolean.valueOf(prefs.getBoolean(key, ((Boolean) defaultValue).booleanValue()));
        else if (defaultValue instanceof Long)
            return (T) Long.valueOf(prefs.getLong(key, ((Long) defaultValue).longValue()));
        else if (defaultValue instanceof Integer)
            return (T) Integer.valueOf(prefs.getInt(key, ((Integer) defaultValue).intValue()));
        return null;
    }

    private static SharedPreferences openPrefs(String name) {
        // MODE_MULTI_PROCESS exists only from API 11, so older releases fall back to MODE_PRIVATE.
        int mode = Build.VERSION.SDK_INT >= 11 ?
                Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        // The file is created on first access if it does not exist yet.
        return AppContext.getContext().getSharedPreferences(
                name, mode);
    }

    /**
     * Values of any other type, and null, are ignored, but the empty edit is still committed.
     */
    public static final <T> void putValue(String key, T value) {
        // Each call opens the file and makes a new editor, so nothing is batched across calls.
        SharedPreferences.Editor edit = openPrefs(AppContext.getContext().getPackageName()).edit();
        if (value instanceof String) {
            edit.putString(key, String.valueOf(value));
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        }
        // commit writes synchronously and returns whether it succeeded; that result is dropped
        // here.
        edit.commit();
    }
}
