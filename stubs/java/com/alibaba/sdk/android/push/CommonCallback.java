/*
 * Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push), which is not part of this
 * repository: the answer to each push-service call.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
