/*
 * Reports a delayed lookup: the data on success, or an error code and message on failure.
 */
package com.torbenix.fenvevio.utils;

/**
 * The outcome of a lookup that finishes later.
 */
public interface AsyncCallback {
    void onSuccess(Object data);

    void onFail(int errCode, String errMsg);
}
