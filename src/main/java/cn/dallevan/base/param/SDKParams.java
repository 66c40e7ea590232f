/*
 * A HashMap whose typed lookups fall back to a default.
 */
package cn.dallevan.base.param;

import java.util.HashMap;

/**
 * The named values that the SDK's calls, events and requests carry.
 */
public class SDKParams extends HashMap<String, Object> {
    public boolean contains(String key) {
        return containsKey(key);
    }

    /**
     * The value under key, or def when there is none.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        Object value = super.get(key);
        // A key mapped to null counts as missing; the cast is unchecked, so asking for the wrong
        // type fails only where the caller uses the value.
        return value == null ? def : (T) value;
    }

    public static <T> T get(SDKParams params, String key, T def) {
        // Null params give def as well.
        return params == null ? def : params.get(key, def);
    }
}
