/*
 * Holds the latest server configuration as one JSON object and maps a named part of it onto a
 * given class with Gson.
 */
package cn.dallevan.base.config;

import cn.dallevan.base.utils.GsonUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The configuration the FT server hands out at init. Each part is an object under the name of
 * its class with a lower-case first letter, e.g. "statConfig" for StatConfig.
 */
public class SystemConfig {
    private static final SystemConfig INSTANCE = new SystemConfig();

    /**
     * Volatile, so a config set on one thread is seen by readers on others.
     */
    private volatile JsonObject primaryConfig;

    public static SystemConfig getInstance() {
        return INSTANCE;
    }

    public JsonObject getPrimaryConfig() {
        return primaryConfig;
    }

    public void setPrimaryConfig(JsonObject config) {
        primaryConfig = config;
    }

    /**
     * The part for clazz, or null when the configuration has none.
     */
    public <T> T getConfig(Class<T> clazz) {
        // Read once into a local, so a concurrent setPrimaryConfig can't change the object between
        // the null check and the lookup.
        JsonObject config = primaryConfig;
        String name = clazz.getSimpleName();
        name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
        JsonElement part = config == null ? null : config.get(name);
        // A missing part, or one that isn't an object, such as a string or array, gives null.
        return part == null || !part.isJsonObject() ? null : GsonUtil.gson().fromJson(part, clazz);
    }
}
