/*
 * Gives the rest of the program typed int, long and String settings, read and written by key. Each
 * call hands the service name, the caller's key and the value or default to EjoyUtils.
 */
package com.torbenix.fenvevio;

import com.torbenix.fenvevio.utils.EjoyUtils;

/**
 * These are wrappers that store everything under the "fenvevio" service. Getters without a default
 * pass 0, 0L or null as the default value.
 */
public class EjoyPreference {
    /**
     * The three setters and six getters all pass this one name.
     */
    private static final String EJOY_SP_SERVICE = "fenvevio";

    public static void setInt(String key, int value) {
        EjoyUtils.setKey(EJOY_SP_SERVICE, key, value);
    }
    public static void setLong(String key, long value) {
        EjoyUtils.setKey(EJOY_SP_SERVICE, key, value);
    }

    public static void setString(String key, String value) {
        EjoyUtils.setKey(EJOY_SP_SERVICE, key, value);
    }

    public static int getInt(String key) {
        return EjoyUtils.getInt(EJOY_SP_SERVICE, key, 0);
    }
    public static int getInt(String key, int defaultValue) {
        return EjoyUtils.getInt(EJOY_SP_SERVICE, key, defaultValue);
    }

    public static long getLong(String key) {
        return EjoyUtils.getLong(EJOY_SP_SERVICE, key, 0L);
    }
    public static long getLong(String key, long defaultValue) {
        return EjoyUtils.getLong(EJOY_SP_SERVICE, key, defaultValue);
    }

    public static String getString(String key) {
        return EjoyUtils.getString(EJOY_SP_SERVICE, key, null);
    }
    public static String getString(String key, String defaultValue) {
        return EjoyUtils.getString(EJOY_SP_SERVICE, key, defaultValue);
    }
}
