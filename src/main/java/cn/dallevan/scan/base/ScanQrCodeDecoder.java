/*
 * Turns raw scanned text into a ScanQrCodeResult by collecting key-value fields. It reads the text
 * as a JSON object first and, when that fails, as a URI query. The scene field is taken out of the
 * map and must be non-empty, and the remaining entries become the result's fields. The outcome
 * goes to the callback synchronously on the caller's thread.
 */
package cn.dallevan.scan.base;

import android.net.Uri;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads a scanned text as an FT code: a JSON object or a URL query, either with a "scene".
 */
public class ScanQrCodeDecoder {
    /**
     * Passed to onDecodeFailed whenever no non-empty scene is found.
     */
    public static final int ERROR_NOT_FT_CODE = 0x3e9;

    public interface OnDecodeCallback {
        void onDecodeSuccess(ScanQrCodeResult result);

        void onDecodeFailed(int errorCode, String errorMsg);
    }

    public static void decode(String raw, OnDecodeCallback callback) {
        Map<String, String> fields = new HashMap<>();
        try {
            JSONObject json = new JSONObject(raw);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns numbers into strings, e.g. {"scene":"auth","id":7} gives id "7".
                fields.put(key, json.optString(key));
            }
        } catch (Exception notJson) {
            Uri uri = Uri.parse(raw);
            if (uri.isHierarchical()) {
                for (String key : uri.getQueryParameterNames()) {
                    // A repeated key keeps its first decoded value, e.g. ?scene=order&id=1&id=2
                    // gives id "1".
                    fields.put(key, uri.getQueryParameter(key));
                }
            }
        }
        // remove both reads scene and keeps it out of the fields map.
        String scene = fields.remove("scene");
        if (scene == null || scene.isEmpty()) {
            callback.onDecodeFailed(ERROR_NOT_FT_CODE, "not a code of this game: " + raw);
        } else {
            callback.onDecodeSuccess(new ScanQrCodeResult(scene, fields, raw));
        }
    }
}
