/*
 * Hex decoding for byte strings, and a reverseBit that passes its input straight through.
 */
package com.torbenix.unisdk.jf.utils;

/**
 * Byte helpers for the asset channel string.
 */
public class StringUtil {
    /**
     * The bytes of a hex string; an odd last digit or a non-hex digit is left out.
     */
    public static byte[] fromHexString(String hex) {
        // A null string gives an empty array rather than an exception.
        if (hex == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        int count = 0;
        // Digits are read in fixed pairs. "0aZZ1" gives one byte 0x0a: the ZZ pair is dropped
        // whole, and the trailing 1 has no partner.
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            int high = Character.digit(hex.charAt(i), 16);
            int low = Character.digit(hex.charAt(i + 1), 16);
            if (high >= 0 && low >= 0) {
                // "ff" gives 15 << 4 | 15 = 255, stored as the byte -1.
                bytes[count++] = (byte) ((high << 4) | low);
            }
        }
        // Trims the array to the pairs that decoded.
        return java.util.Arrays.copyOf(bytes, count);
    }

    /**
     * Hands the bytes back as they are.
     */
    public static byte[] reverseBit(byte[] bytes) {
        return bytes;
    }
}
