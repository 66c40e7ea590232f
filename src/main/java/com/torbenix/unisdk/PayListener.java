/*
 * Pay outcome for one pay id: success with its pay info, or failure with a PAY_ERROR reason and
 * message.
 */
package com.torbenix.unisdk;

import org.json.JSONObject;

public interface PayListener {
    enum PAY_ERROR {
        UNKNOWN, CANCELLED, FAILED
    }

    void onSuccess(String channel, String payId, JSONObject payInfo);

    void onFailure(String channel, String payId, PAY_ERROR error, String msg, JSONObject payInfo);
}
