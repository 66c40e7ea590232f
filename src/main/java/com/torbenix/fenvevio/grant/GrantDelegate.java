/*
 * Checks each listed permission once through EjoyPermissionHelper, then answers the callback a
 * single time with a per-permission map and whether all of them are granted.
 */
package com.torbenix.fenvevio.grant;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.torbenix.fenvevio.EjoyPermissionHelper;
import com.torbenix.fenvevio.FenveVio;
import com.torbenix.fenvevio.LuaCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CHECK_PERMISSION: tells Lua, without asking the user, whether each permission in
 * params' "permissions" array is granted. Answers {"results": {permission: true|false},
 * "granted": all granted}.
 */
public class GrantDelegate {
    public static void checkPermission(int cbid, JSONObject params) {
        Activity activity = FenveVio.getInstance().getCtx();
        JSONArray permissions = params.optJSONArray("permissions");
        JSONObject results = new JSONObject();
        boolean allGranted = true;
        try {
            // A missing or empty array skips the loop and answers {"results": {}, "granted":
            // true}.
            for (int i = 0; permissions != null && i < permissions.length(); i++) {
                String permission = permissions.getString(i);
                boolean granted = EjoyPermissionHelper.checkPermission(activity, permission)
                        == PackageManager.PERMISSION_GRANTED;
                results.put(permission, granted);
                // Example: CAMERA granted and RECORD_AUDIO not gives results {CAMERA: true,
                // RECORD_AUDIO: false} with granted false.
                allGranted &= granted;
            }
            JSONObject answer = new JSONObject();
            answer.put("results", results);
            answer.put("granted", allGranted);
            LuaCall.onAsyncCallResponse(cbid, answer, null);
        } catch (JSONException e) {
            // A JSONException is only printed here, and no answer is sent for cbid.
            e.printStackTrace();
        }
    }
}
