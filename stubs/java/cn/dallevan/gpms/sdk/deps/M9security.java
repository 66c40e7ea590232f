/*
 * Stand-in for the package checker's codec library (M9security), which is not part of this
 * repository: Base64 of UTF-8 text, so encode and decode invert each other. Text that isn't
 * Base64 decodes to null.
 */
package cn.dallevan.gpms.sdk.deps;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class M9security {
    public static String encode(String text) {
        return text == null ? null : Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String text) {
        try {
            return text == null ? null : new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notBase64) {
            return null;
        }
    }
}
