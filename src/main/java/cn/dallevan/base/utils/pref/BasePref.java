/*
 * Implements IPref over whichever SharedPreferences file a subclass returns from target(), and
 * fetches that file again on every call. Each write opens a fresh editor and commits it at once,
 * so every put, remove and clear is written synchronously on the calling thread.
 */
package cn.dallevan.base.utils.pref;

import android.content.SharedPreferences;

abstract class BasePref implements IPref {

    public abstract SharedPreferences target();

    @Override
    public void clear() {
        target().edit().clear().commit();
    }

    @Override
    public boolean contains(String key) {
        return target().contains(key);
    }

    @Override
    public float get(String key, float defaultValue) {
        return target().getFloat(key, defaultValue);
    }

    @Override
    public int get(String key, int defaultValue) {
        return target().getInt(key, defaultValue);
    }

    @Override
    public long get(String key, long defaultValue) {
        return target().getLong(key, defaultValue);
    }

    @Override
    public String get(String key, String defaultValue) {
        return target().getString(key, defaultValue);
    }

    @Override
    public boolean get(String key, boolean defaultValue) {
        return target().getBoolean(key, defaultValue);
    }

    @Override
    public SharedPreferences.Editor getEditor() {
        // Returns an uncommitted editor, so the caller must call commit or apply for its changes
        // to persist.
        return target().edit();
    }


    @Override
    public void increase(String key) {
        // get(key, 0) picks the int overload, so a missing key starts at 0 and is stored as 1.
        int value = get(key, 0) + 1;
        put(key, value);
    }

    @Override
    public void increaseIfExist(String key) {
        // A missing key reads as -1 and becomes 0, which skips the write. A stored -1 also becomes
        // 0 and is left unchanged.
        int value = get(key, -1) + 1;
        if (value != 0) {
            put(key, value);
        }
    }


    @Override
    public void put(String key, float value) {
        target().edit().putFloat(key, value).commit();
    }

    @Override
    public void put(String key, int value) {
        target().edit().putInt(key, value).commit();
    }

    @Override
    public void put(String key, long value) {
        target().edit().putLong(key, value).commit();
    }

    @Override
    public void put(String key, String value) {
        target().edit().putString(key, value).commit();
    }

    @Override
    public void put(String key, boolean value) {
        target().edit().putBoolean(key, value).commit();
    }

    @Override
    public void remove(String key) {
        target().edit().remove(key).commit();
    }

}
