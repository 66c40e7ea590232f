/*
 * Turns the map returned for an authorisation into one flat JSON object. The three top fields are
 * copied as text. Then each "k=v" pair inside result becomes its own field, with its quotes
 * optionally removed.
 */
package com.torbenix.fenvevio.utils;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of an Alipay authorisation: resultStatus, memo, and the "k=v&..." pairs of its
 * result (auth_code, user_id, ...). toString gives them as one JSON object for the page.
 */
public class AlipayAuthResult {
    private final JSONObject json = new JSONObject();

    /**
     * @param raw            the map Alipay answered, or null when it could not be asked
     * @param removeBrackets strip the quotes around each value of the result pairs
     */
    public AlipayAuthResult(Map<String, String> raw, boolean removeBrackets) {
        try {
            // When raw is null every field is the empty string. When raw has no such key,
            // String.valueOf turns the null into the text "null".
            json.put("resultStatus", raw == null ? "" : String.valueOf(raw.get("resultStatus")));
            json.put("memo", raw == null ? "" : String.valueOf(raw.get("memo")));
            String result = raw == null ? null : raw.get("result");
            json.put("result", result == null ? "" : result);
            if (!TextUtils.isEmpty(result)) {
                // Pairs are split on every '&' and go into the same object as the top fields, so a
                // pair named memo or result replaces that field.
                for (String pair : result.split("&")) {
                    int eq = pair.indexOf('=');
                    // eq > 0 skips pairs that have no '=' or an empty name. A pair "a=b=c" gives
                    // a:"b=c", since only the first '=' splits.
                    if (eq > 0) {
                        String value = pair.substring(eq + 1);
                        // With removeBrackets, a value wrapped in double quotes loses them. A
                        // single quote character is shorter than two, so it stays as it is.
                        if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                            value = value.substring(1, value.length() - 1);
                        }
                        json.put(pair.substring(0, eq), value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
