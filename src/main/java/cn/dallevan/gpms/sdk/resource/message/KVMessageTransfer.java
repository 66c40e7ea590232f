/*
 * Converts a string map to UTF-8 bytes of key!!=value lines joined by newlines, and parses such
 * bytes back into a HashMap; the two round-trip for non-empty values and for keys and values that
 * contain neither the separator nor a newline.
 */
package cn.dallevan.gpms.sdk.resource.message;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class KVMessageTransfer implements MessageTransfer {

    @Override
    public byte[] transfer(Map<String, String> result) {
        // Null or empty input yields null rather than an empty array.
        if (result == null || result.isEmpty()) {
            return null;
        }
        int index = 0;
        StringBuilder buffer = new StringBuilder();
        Set<Map.Entry<String, String>> entrySet = result.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            buffer.append(entry.getKey()).append("!!=").append(entry.getValue());
            // The newline is left off after the last entry, so {a=1, b=2} becomes a!!=1, newline,
            // b!!=2, in the map's iteration order.
            if (index != result.size() - 1) {
                buffer.append("\n");
            }
            index++;
        }
        byte[] buff = null;
        try {
            buff = buffer.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return buff;
    }

    @Override
    public Map<String, String> parse(byte[] data) {
        if (data == null || data.length <= 0) {
            return null;
        }
        Map<String, String> result = new HashMap<String, String>();
        try {
            String text = new String(data, "UTF-8");
            String[] arr = text.split("\n");
            for (String str : arr) {
                // Lines that don't split into exactly two parts are skipped: k!!= gives one part
                // because split drops trailing empty strings, and a value containing !!= gives
                // three.
                String[] value = str.split("!!=");
                if (value == null || value.length != 2)
                    continue;
                result.put(value[0], value[1]);
            }
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        return result;
    }
}
