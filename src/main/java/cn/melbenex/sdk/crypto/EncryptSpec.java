/*
 * Holds the Base64 key and IV that one request was encrypted with, so the reply can be decrypted
 * with the same ones. The key and IV are fixed once the object is built, but the encoding can
 * still be changed.
 */
package cn.melbenex.sdk.crypto;

/**
 * The key and IV (Base64) one request was encrypted with, and its content encoding; the reply
 * is decrypted with the same.
 */
public class EncryptSpec {
    private final String key;
    private final String iv;
    /**
     * The encoding is RA unless the request sets GZ_RA.
     */
    private ContentEncoding encoding = ContentEncoding.RA;

    public EncryptSpec(String key, String iv) {
        this.key = key;
        this.iv = iv;
    }

    public String getKey() {
        return key;
    }

    public String getIv() {
        return iv;
    }

    public ContentEncoding getEncoding() {
        return encoding;
    }

    public void setEncoding(ContentEncoding encoding) {
        this.encoding = encoding;
    }
}
