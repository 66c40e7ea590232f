/*
 * Wraps Gson for parsing and building JSON objects and for reading keys from the system config.
 * The shared GSON instance writes null fields and includes only fields marked @Expose. Parsing
 * helpers return null instead of throwing. QuietJson offers per-key getters that fall back to a
 * default and log a warning on any failure.
 */
package cn.dallevan.base.utils;

import android.text.TextUtils;

import cn.dallevan.base.config.SystemConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import cn.dallevan.base.log.LogHelper;

import java.io.StringReader;

public class GsonUtil {
    private final static Gson GSON = new GsonBuilder().serializeNulls().excludeFieldsWithoutExposeAnnotation().create();
    private final static String TAG = "gson#";


    public static String getSystemConfigStr(String key) {
        String result = null;
        JsonObject json = SystemConfig.getInstance().getPrimaryConfig();
        if (json != null) {
            // The config is serialized and parsed again, so the lookup works on a separate copy of
            // the object.
            json = GsonUtil.toJsonObject(json.toString());
        }
        if (json != null) {
            JsonElement element = json.get(key);
            // A missing key or a JSON null yields null; otherwise the element's string form is
            // returned, e.g. 5 becomes "5".
            if (element != null && !element.isJsonNull()) {
                result = element.getAsString();
            }
        }
        return result;
    }

    public static Gson gson() {
        return GSON;
    }

    /**
     * Returns null for empty input, for unparseable text, or for JSON whose top level is not an
     * object, such as an array; every Throwable is caught.
     */
    public static JsonObject toJsonObject(String jsonStr) {
        JsonObject result = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JsonParser jParser = new JsonParser();
                JsonReader jReader = new JsonReader(new StringReader(jsonStr));
                JsonElement jElement = jParser.parse(jReader);
                result = jElement.getAsJsonObject();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static JsonObject toJsonObject(byte[] bytes) {
        if (bytes != null && bytes.length >= 1) {
            // Bytes are decoded with the platform default charset.
            return toJsonObject(new String(bytes));
        }
        return null;
    }

    public static JsonObject toJsonTree(Object obj) {
        JsonElement jEmlement = GSON.toJsonTree(obj);
        return jEmlement.getAsJsonObject();
    }

    public static QuietJson toQuietJson(String jsonStr) {
        QuietJson result = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JsonParser jParser = new JsonParser();
                JsonReader jReader = new JsonReader(new StringReader(jsonStr));
                JsonElement jElement = jParser.parse(jReader);
                result = new QuietJson(jElement.getAsJsonObject());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Its getters never throw. A missing key (get returns null), a value of the wrong type or a
     * null wrapped object all end in the caught Throwable, a logged warning and the fallback
     * value.
     */
    public static class QuietJson {
        private JsonObject mJson;

        public QuietJson(JsonObject json) {
            mJson = json;
        }

        public String getAsString(String key, String defValue) {
            String result = defValue;
            try {
                result = mJson.get(key).getAsString();
            } catch (Throwable e) {
                LogHelper.w(TAG, "gson getAsString key:" + key + ", ex:" + e.getMessage());
            }
            return result;
        }

        public int getAsInt(String key, int defVal) {
            int result = defVal;
            try {
                result = mJson.get(key).getAsInt();
            } catch (Throwable e) {
                LogHelper.w(TAG, "gson getAsInt key:" + key + ", ex:" + e.getMessage());
            }
            return result;
        }

        public long getAsLong(String key, long defVal) {
            long result = defVal;
            try {
                result = mJson.get(key).getAsLong();
            } catch (Throwable e) {
                LogHelper.w(TAG, "gson getAsLong key:" + key + ", ex:" + e.getMessage());
            }
            return result;
        }

        /**
         * Unlike the other getters, this one takes no caller default; failure gives false.
         */
        public boolean getAsBoolean(String key) {
            boolean result = false;
            try {
                result = mJson.get(key).getAsBoolean();
            } catch (Throwable e) {
                LogHelper.w(TAG, "gson getAsBoolean key:" + key + ", ex:" + e.getMessage());
            }
            return result;
        }
    }
}
