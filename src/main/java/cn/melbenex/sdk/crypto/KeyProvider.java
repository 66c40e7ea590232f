/*
 * Gives the version of the key scheme; in this code it is always 1.
 */
package cn.melbenex.sdk.crypto;

/**
 * The version of the request envelope's key scheme, sent as "v".
 */
public class KeyProvider {
    private static final KeyProvider INSTANCE = new KeyProvider();

    public static KeyProvider getInstance() {
        return INSTANCE;
    }

    public int getVersion() {
        return 1;
    }
}
