package cn.melbenex.sdk.utils.prefs;

import android.content.SharedPreferences;

/**
 * Stores typed values in the SharedPreferences returned by getPrefs(). Every write commits
 * synchronously before it returns.
 */
abstract class PrefsBase implements PrefsApi {
    public abstract SharedPreferences getPrefs();

    @Override
    public void bumpIfPresent(String key) {
		int currentValue = getInt2(key, -1);
        if (currentValue != -1) {
			putInt2(key, (currentValue + 1));
        }
    }

    @Override
    public void putFloat2(String key, float value) {
        getPrefs().edit().putFloat(key, value).commit();
    }

    @Override
    public void putInt2(String key, int value) {
        getPrefs().edit().putInt(key, value).commit();
    }

    @Override
    public void putLong2(String key, long value) {
        getPrefs().edit().putLong(key, value).commit();
    }

    @Override
    public void putString2(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }

    @Override
    public void putBoolean2(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).commit();
    }

    @Override
    public float getFloat2(String key, float defaultValue) {
        return getPrefs().getFloat(key, defaultValue);
    }

    @Override
    public int getInt2(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    @Override
    public long getLong2(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    @Override
    public String getString2(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    @Override
    public void clear2() {
        getPrefs().edit().clear().commit();
    }

    @Override
    public void increment(String key) {
		putInt2(key, (getInt2(key, 0) + 1));
    }

    @Override
    public boolean getBoolean2(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    @Override
    public boolean contains2(String key) {
        return getPrefs().contains(key);
    }

    @Override
    public void remove2(String key) {
        getPrefs().edit().remove(key).commit();
    }
}
