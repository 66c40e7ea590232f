/*
 * Encrypts by deriving the key, drawing a fresh IV and putting it before the cipher text; decrypts
 * by splitting that prefix back off and deriving the same key. Both go through one cipher builder,
 * so key derivation and mode can't drift apart.
 */
package cn.dallevan.aclog.security;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC with PKCS5 padding, the format of the log databases' rows: a random 16-byte IV,
 * then the cipher text. The 128-bit key is the MD5 of the key string, so any string serves.
 * Data that can't be processed gives an empty array.
 */
public class AES {
    private static final int IV_LENGTH = 16;

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        // MD5 always gives 16 bytes, the AES-128 key length, whatever the string's length.
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    public static byte[] encrypt(byte[] data, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV per call makes equal plain texts encrypt to different bytes.
            new SecureRandom().nextBytes(iv);
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
            // copyOf copies the IV and grows the array in one step; e.g. 20 bytes of data pad to
            // 32, giving 48 bytes in all.
            byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return result;
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static byte[] decrypt(byte[] data, String key) {
        try {
            // Input shorter than 16 bytes makes the length below negative, which throws and gives
            // the empty array.
            byte[] iv = Arrays.copyOf(data, IV_LENGTH);
            return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
