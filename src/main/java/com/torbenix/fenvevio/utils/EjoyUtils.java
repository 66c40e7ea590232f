/*
 * Keeps values in SharedPreferences, one private file per service name, for two kinds of caller.
 * The Lua bridge methods take a JSON params object and work only on the Lua service file. The
 * typed overloads name the service directly. Every write uses commit, so the value is on disk when
 * the call returns. The meta-data and storage-folder reads answer in the same {"value"} shape as
 * the Lua get.
 */
package com.torbenix.fenvevio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.torbenix.fenvevio.FenveVio;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Key-value stores, one private preferences file per service. Lua's store is the service
 * {@value #LUA_SERVICE}: KEYSTORE_SET takes {"key", "value"}, GET and DELETE take {"key"}, and
 * GET answers {"value"}.
 */
public class EjoyUtils {
    public static final String LUA_SERVICE = "fenvevio_keystore";

    /**
     * A given name always opens the same file, so a write through any method here is seen by every
     * reader of that service.
     */
    private static SharedPreferences prefs(String service) {
        return FenveVio.getInstance().getCtx().getSharedPreferences(service, Activity.MODE_PRIVATE);
    }

    /**
     * A missing "key" is read as the empty string. When no entry exists, putOpt skips the field,
     * so the answer is {} rather than {"value":null}.
     */
    public static JSONObject getKey(JSONObject params, byte[] chunk) {
        JSONObject result = new JSONObject();
        try {
            result.putOpt("value", prefs(LUA_SERVICE).getString(params.optString("key"), null));
        } catch (JSONException ignored) {
        }
        return result;
    }

    public static void setKey(JSONObject params, byte[] chunk) {
        // Nothing is written when params has no usable key. A missing "value" is stored as the
        // empty string.
        String key = params.optString("key");
        if (!key.isEmpty()) {
            prefs(LUA_SERVICE).edit().putString(key, params.optString("value")).commit();
        }
    }

    public static void deleteKey(JSONObject params, byte[] chunk) {
        // Removing a key that is not stored leaves the file unchanged.
        prefs(LUA_SERVICE).edit().remove(params.optString("key")).commit();
    }

    public static void clearData(JSONObject params, byte[] chunk) {
        // Clears only the Lua service file. Stores written under other service names through the
        // overloads below keep their entries.
        prefs(LUA_SERVICE).edit().clear().commit();
    }

    /**
     * Typed setters and getters must agree per key: SharedPreferences throws ClassCastException
     * when a key is read as another type than it was written with.
     */
    public static void setKey(String service, String key, int value) {
        prefs(service).edit().putInt(key, value).commit();
    }

    public static void setKey(String service, String key, long value) {
        prefs(service).edit().putLong(key, value).commit();
    }

    public static void setKey(String service, String key, String value) {
        prefs(service).edit().putString(key, value).commit();
    }

    public static int getInt(String service, String key, int defaultValue) {
        return prefs(service).getInt(key, defaultValue);
    }

    public static long getLong(String service, String key, long defaultValue) {
        return prefs(service).getLong(key, defaultValue);
    }

    public static String getString(String service, String key, String defaultValue) {
        return prefs(service).getString(key, defaultValue);
    }

    /**
     * The manifest meta-data value named by params' "key", as {"value"}; {} when there is none.
     */
    public static JSONObject getMetaData(JSONObject params) {
        JSONObject result = new JSONObject();
        try {
            Context context = FenveVio.getInstance().getCtx();
            // GET_META_DATA is needed, or info.metaData is not filled in.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                // Meta-data keeps its manifest type, so String.valueOf turns an integer 5 into "5"
                // and a boolean into "true" or "false".
                Object value = metaData.get(params.optString("key"));
                result.putOpt("value", value == null ? null : String.valueOf(value));
            }
        } catch (Exception e) {
            // Any failure, such as the package lookup throwing, is logged as a warning and gives
            // {}.
            LogUtil.w("EjoyUtils", "getMetaData: " + e.getMessage());
        }
        return result;
    }

    /**
     * The app's folder on external storage, as {"value"}; {} when there is none.
     */
    public static JSONObject get_ext_stg_dir(Context context) {
        JSONObject result = new JSONObject();
        // getExternalFilesDir(null) returns null when shared storage is not available, which also
        // yields {}.
        File dir = context.getExternalFilesDir(null);
        try {
            result.putOpt("value", dir == null ? null : dir.getAbsolutePath());
        } catch (JSONException ignored) {
        }
        return result;
    }
}
