/*
 * Account events a vendor SDK reports: a logged-in or switched account with extra data, a failure
 * with its AUTH_ERROR reason, and a logout.
 */
package com.torbenix.unisdk;

import org.json.JSONObject;

public interface AuthListener {
    enum AUTH_ERROR {
        UNKNOWN, CANCELLED, FAILED
    }

    void onLoginSuccess(UserInfo userInfo, JSONObject extra);

    void onLoginFailure(String channel, AUTH_ERROR error, String msg, JSONObject extra);

    void onLogout(String channel, JSONObject extra);

    void onSwitch(UserInfo userInfo, JSONObject extra);
}
