/*
 * Carries a numeric code next to the message, so callers can tell refusals apart without parsing
 * the text.
 */
package cn.melbenex.sdk.export;

/**
 * A refused SDK call: 100000 not initialised, 100001 bad argument.
 */
public class XDataException extends Exception {
    private final int code;

    public XDataException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
