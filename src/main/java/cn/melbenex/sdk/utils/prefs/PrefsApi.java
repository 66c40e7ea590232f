package cn.melbenex.sdk.utils.prefs;

/**
 * Typed access to one preferences file.
 */
public interface PrefsApi {
    /**
     * Adds one to an int that is already stored.
     */
    void bumpIfPresent(String key);

    void putFloat2(String key, float value);

    void putInt2(String key, int value);

    void putLong2(String key, long value);

    void putString2(String key, String value);

    void putBoolean2(String key, boolean value);

    float getFloat2(String key, float defaultValue);

    int getInt2(String key, int defaultValue);

    long getLong2(String key, long defaultValue);

    String getString2(String key, String defaultValue);

    boolean getBoolean2(String key, boolean defaultValue);

    void clear2();

    /**
     * Adds one to an int, counting a missing one as 0.
     */
    void increment(String key);

    boolean contains2(String key);

    void remove2(String key);
}
