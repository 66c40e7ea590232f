/*
 * Fills the account and pay hooks of AccountSDKProxyBase with empty bodies, so a subclass for a
 * plain vendor overrides only what it uses. vendorExit hands straight back to onVendorExit instead
 * of waiting on any vendor screen.
 */
package com.torbenix.unisdk;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Base of the vendor SDKs that have no account or pay part: the account steps do nothing, and
 * a vendor without an exit step of its own reports the exit at once.
 */
public abstract class SDKProxyBase extends AccountSDKProxyBase {
    @Override
    protected void vendorExit(Activity activity) {
        onVendorExit();
    }

    @Override
    protected void vendorLogin(Activity activity, JSONObject loginInfo) {
    }

    @Override
    protected void vendorLogout(Activity activity, JSONObject logoutInfo) {
    }

    @Override
    protected void vendorPay(Activity activity, String pid, JSONObject payInfo) {
    }

    @Override
    protected void vendorSetPlayerInfo(Activity activity, String playerType, JSONObject params) {
    }
}
