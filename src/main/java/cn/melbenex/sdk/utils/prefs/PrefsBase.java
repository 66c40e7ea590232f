/*
 * Implements PrefsApi over whatever SharedPreferences a subclass returns from getPrefs, which is
 * called afresh on every read and write. Each write opens its own editor and commits it
 * synchronously, so the value is stored before the method returns.
 */
package cn.melbenex.sdk.utils.prefs;

import android.content.SharedPreferences;

abstract class PrefsBase implements PrefsApi {
    public abstract SharedPreferences getPrefs();

    @Override
    public void bumpIfPresent(String key) {
		// -1 marks a missing key, so a key stored as -1 is also left alone; a stored 4, for
		// example, becomes 5.
		int currentValue = getInt(key, -1);
        if (currentValue != -1) {
			putInt(key, (currentValue + 1));
        }
    }

    @Override
    public void putFloat(String key, float value) {
        getPrefs().edit().putFloat(key, value).commit();
    }

    @Override
    public void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).commit();
    }

    @Override
    public void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).commit();
    }

    @Override
    public void putString(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }

    @Override
    public void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).commit();
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return getPrefs().getFloat(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    @Override
    public void clear() {
        // Removes every key in these preferences in a single commit.
        getPrefs().edit().clear().commit();
    }

    @Override
    public void increment(String key) {
		// A missing key counts as 0, so the first increment stores 1.
		putInt(key, (getInt(key, 0) + 1));
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    @Override
    public boolean contains(String key) {
        return getPrefs().contains(key);
    }

    @Override
    public void remove(String key) {
        getPrefs().edit().remove(key).commit();
    }
}
