/*
 * Stand-in for the Alipay SDK's authorisation (com.alipay.sdk.app.AuthTask), a sign-in service
 * that is not part of this repository. It answers as Alipay does when the user cancels: result
 * status 6001 and no auth code.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    /**
     * Both calls always report cancellation; the real AuthTask opens Alipay sign-in and returns
     * its result.
     */
    private static final String CANCELLED = "6001";

    public AuthTask(Activity activity) {
    }

    public String auth(String authInfo, boolean showLoading) {
        return "resultStatus={" + CANCELLED + "};memo={user cancelled};result={}";
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", CANCELLED);
        result.put("memo", "user cancelled");
        result.put("result", "");
        return result;
    }
}
