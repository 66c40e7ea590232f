/*
 * Receives an upload's outcome, as an untyped result on success or an untyped error on failure.
 */
package cn.melbenex.sdk.upload.callback;

public interface UploadCallback {
    void onSuccess(Object result);

    void onError(Object error);
}
