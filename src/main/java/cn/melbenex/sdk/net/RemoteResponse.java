/*
 * Filled in place by parseResponse after no-arg construction, then queried for its success flag,
 * code and messages.
 */
package cn.melbenex.sdk.net;

import cn.melbenex.sdk.crypto.EncryptSpec;

/**
 * An API reply, read from the encrypted body with the request's spec.
 */
public interface RemoteResponse {
    void parseResponse(byte[] body, EncryptSpec spec);

    boolean isSuccess();

    int getCode();

    String getMessage();

    String getErrorText();
}
