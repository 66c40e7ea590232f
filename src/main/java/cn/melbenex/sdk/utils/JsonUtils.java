/*
 * Wraps one shared Gson and converts between org.json objects, Gson trees, text and UTF-8 bytes;
 * the parse helpers return null instead of throwing.
 */
package cn.melbenex.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

/**
 * The SDK's Gson, which writes nulls and only @Expose fields, and JSON helpers around it.
 */
public class JsonUtils {
    private static final Gson GSON = new GsonBuilder().serializeNulls().excludeFieldsWithoutExposeAnnotation().create();

    public static Gson getGson() {
        return GSON;
    }

    public static JsonElement toJsonElement(Object object) {
        return GSON.toJsonTree(object);
    }

    public static JsonObject convert(org.json.JSONObject json) {
        // The conversion goes through text, so the result is a separate copy of the org.json
        // object.
        return json == null ? null : parse(json.toString());
    }

    /**
     * The JSON object in text, or null when text is not one.
     */
    public static JsonObject parse(String text) {
        try {
            // A null text makes parseString throw, which is caught and gives null.
            JsonElement element = JsonParser.parseString(text);
            // Valid JSON that is not an object, such as [1,2] or "x", also gives null.
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static JsonObject parseObject(byte[] bytes) {
        // Bytes are read as UTF-8, and null bytes give null.
        return bytes == null ? null : parse(new String(bytes, StandardCharsets.UTF_8));
    }
}
