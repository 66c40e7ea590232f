/*
 * Null-tolerant string helpers: isEmpty counts null as empty, and equals never throws on a null
 * argument.
 */
package com.brinovio.common.util.string;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Equal content, or both null.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
