/*
 * Encrypts a request body under a new random key and IV and returns them as a spec together with
 * the cipher text; decrypt reverses this using the spec's Base64 strings. Both methods catch every
 * exception and return null instead, so callers must check for null.
 */
package cn.melbenex.sdk.crypto;

import android.util.Base64;
import android.util.Pair;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The API envelope's cipher: AES-128/CBC/PKCS5 with a fresh random key and IV per request; both
 * travel Base64 in the envelope, and the reply comes back under the same spec.
 */
public class Encryptor {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * One SecureRandom per Encryptor, reused for every key and IV.
     */
    private final SecureRandom random = new SecureRandom();

    /**
     * The spec and the cipher text, or null on failure.
     */
    public Pair<EncryptSpec, byte[]> encrypt(byte[] data) {
        try {
            // A 16-byte key makes this AES-128, and CBC needs a 16-byte IV.
            byte[] key = new byte[16];
            byte[] iv = new byte[16];
            random.nextBytes(key);
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // NO_WRAP keeps each Base64 string on one line with no trailing newline.
            EncryptSpec spec = new EncryptSpec(Base64.encodeToString(key, Base64.NO_WRAP),
                    Base64.encodeToString(iv, Base64.NO_WRAP));
            // PKCS5 pads the data up to the next whole 16-byte block, so 20 bytes become 32 and 32
            // bytes become 48.
            return new Pair<>(spec, cipher.doFinal(data));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The plain bytes, or null on failure.
     */
    public byte[] decrypt(byte[] data, EncryptSpec spec) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // A key or IV that is not valid Base64 or has the wrong length makes this throw. So
            // does cipher text with bad padding, and in each case null is returned.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(spec.getKey(), Base64.NO_WRAP), "AES"),
                    new IvParameterSpec(Base64.decode(spec.getIv(), Base64.NO_WRAP)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
