/*
 * A callback pair with no arguments, so a failure carries no cause.
 */
package com.torbenix.fenvevio.http;

/**
 * The outcome of adding a CA certificate to the HTTP client's trust.
 */
public interface AddCAHandler {
    void onSuccess();

    void onFailure();
}
