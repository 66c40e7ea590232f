/*
 * Names the two encodings and gives each the short name it is sent under, returned through
 * toString.
 */
package cn.melbenex.sdk.crypto;

/**
 * How a request's data is encoded before it is encrypted: as is, or gzipped first.
 */
public enum ContentEncoding {
    RA("ra"), GZ_RA("gzra");

    private final String wireName;

    ContentEncoding(String wireName) {
        this.wireName = wireName;
    }

    @Override
    public String toString() {
        return wireName;
    }
}
