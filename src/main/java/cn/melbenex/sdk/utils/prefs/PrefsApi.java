/*
 * Contract for key-value storage in one preferences file: a put and a get per value type, each get
 * taking the value returned when nothing is stored, plus ways to test, remove or clear keys and
 * two ways to add one to an int.
 */
package cn.melbenex.sdk.utils.prefs;

/**
 * Typed access to one preferences file.
 */
public interface PrefsApi {
    /**
     * Adds one to an int that is already stored.
     */
    void bumpIfPresent(String key);

    void putFloat(String key, float value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    float getFloat(String key, float defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    void clear();

    /**
     * Adds one to an int, counting a missing one as 0.
     */
    void increment(String key);

    boolean contains(String key);

    void remove(String key);
}
