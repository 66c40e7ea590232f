/*
 * Used once per call: buildUrl must come before buildBody, and getSpec is valid only after the
 * body has been encrypted.
 */
package cn.melbenex.sdk.net;

import cn.melbenex.sdk.crypto.EncryptSpec;

import okhttp3.RequestBody;

/**
 * One API request: its URL, its encrypted body, and the cipher spec the reply is read with.
 */
public interface RemoteRequest {
    String buildUrl(String path);

    void setParams(RequestParams params);

    RequestBody buildBody();

    EncryptSpec getSpec();
}
