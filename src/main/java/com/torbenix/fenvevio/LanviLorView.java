/*
 * Static entry points, taking JSON params, that open, close and query an in-app browser through
 * BrowserOpener and forward script or callback messages to it. callJS and callbackJS send local
 * broadcasts on the CALL_JS and CALLBACK_JS actions. Each broadcast carries a "webviewHash" extra
 * taken from ext.web_hash, and missing values are sent as empty strings.
 */
package com.torbenix.fenvevio;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.torbenix.fenvevio.browser.BrowserOpener;
import com.torbenix.fenvevio.utils.LogUtil;

import org.json.JSONObject;

public class LanviLorView {

    private static final String TAG = "LanviLorView";

    public static void open(JSONObject params, byte[] bytes) {
        try {
            // url, injection and option are all required: getString or getJSONObject throws if one
            // is absent, the trace is printed and nothing opens. The two objects are passed on as
            // JSON text.
            String url = params.getString("url");
            String injectionJs = params.getJSONObject("injection").toString();
            String option = params.getJSONObject("option").toString();
            BrowserOpener.open(FenveVio.getInstance().getCtx(), url, injectionJs, option);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void close(JSONObject params, byte[] bytes) {
        try {
            BrowserOpener.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static JSONObject isOpened(JSONObject params, byte[] bytes) {
        JSONObject result = new JSONObject();

        try {
            // A failure here leaves the result without "isOpened" rather than returning false.
            result.put("isOpened", BrowserOpener.isOpened());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * No callback id is needed: an absent script still sends a broadcast whose script is "".
     */
    public static void callJS(JSONObject params) {
        if (params == null) {
            LogUtil.w(TAG, "callbackJS failed, params is null!");
            return;
        }

        Activity activity = FenveVio.getInstance().getCtx();
        if (activity == null) {
            LogUtil.w(TAG, "context is null");
            return;
        }

        String script = params.optString("script");
        JSONObject ext = params.optJSONObject("ext");
        String hash = null;

        if (ext != null) {
            // optString returns "" for a missing key, so hash stays null only when ext is absent;
            // both cases are sent as "".
            hash = ext.optString("web_hash");
        }

        Intent intent = new Intent();
        intent.putExtra("webviewHash", TextUtils.isEmpty(hash) ? "" : hash);
        intent.putExtra("webviewScript", TextUtils.isEmpty(script) ? "" : script);
        intent.setAction("com.torbenix.fenvevio.browser.CALL_JS");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    public static void callbackJS(JSONObject params) {
        if (params == null) {
            LogUtil.w(TAG, "callbackJS failed, params is null!");
            return;
        }

        Activity activity = FenveVio.getInstance().getCtx();
        if (activity == null) {
            LogUtil.w(TAG, "context is null");
            return;
        }

        // Unlike callJS, a callback id is required: without cb_id nothing is broadcast.
        String callbackId = params.optString("cb_id");
        if (TextUtils.isEmpty(callbackId)) {
            LogUtil.w(TAG, "callbackJS failed, callback id is empty!");
            return;
        }

        String message = params.optString("message");
        JSONObject ext = params.optJSONObject("ext");
        String hash = null;

        if (ext != null) {
            hash = ext.optString("web_hash");
        }

        Intent intent = new Intent();
        intent.putExtra("webviewHash", TextUtils.isEmpty(hash) ? "" : hash);
        intent.putExtra("webviewCallbackMsg", TextUtils.isEmpty(message) ? "" : message);
        intent.putExtra("webviewCallbackId", callbackId);
        intent.setAction("com.torbenix.fenvevio.browser.CALLBACK_JS");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }
}
