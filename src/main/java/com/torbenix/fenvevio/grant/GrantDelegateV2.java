/*
 * Splits the permissions into those already granted and the rest. Granted ones go straight into a
 * Collector. The rest are gathered and requested in one GrantManager.requestPermissions call, with
 * the same Collector as the callback. The Collector keys results by permission and replies once
 * their count equals the number of permissions given.
 */
package com.torbenix.fenvevio.grant;

import android.app.Activity;

import com.torbenix.fenvevio.LuaCall;
import com.torbenix.fenvevio.FenveVio;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CHECK_PERMISSION_V2: checks each permission in params' "permissions" array and asks the user
 * for the ones not granted, then answers Lua once with every permission's state:
 * {"results": {permission: "granted"|"denied"|"never_ask"}, "granted": all granted}.
 */
public class GrantDelegateV2 {
    public static final String GRANTED = "granted";
    public static final String DENIED = "denied";
    public static final String NEVER_ASK = "never_ask";

    /** Collects one answer per permission and replies when all are in. */
    private static class Collector implements GrantCallback {
        private final int cbid;
        /**
         * The number of permissions in the call; reply fires when results holds this many keys.
         */
        private final int expected;
        private final JSONObject results = new JSONObject();
        private boolean allGranted = true;

        Collector(int cbid, int expected) {
            this.cbid = cbid;
            this.expected = expected;
        }

        private void answer(String permission, String state) {
            try {
                results.put(permission, state);
                // A single non-granted state turns allGranted false for good.
                allGranted &= GRANTED.equals(state);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Checked after every answer, so the reply goes out with the last one, whichever
            // source it comes from.
            if (results.length() == expected) {
                reply();
            }
        }

        void reply() {
            JSONObject answer = new JSONObject();
            try {
                answer.put("results", results);
                answer.put("granted", allGranted);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LuaCall.onAsyncCallResponse(cbid, answer, null);
        }

        @Override
        public void onGranted(String permission) {
            answer(permission, GRANTED);
        }

        @Override
        public void onDeny(String permission) {
            answer(permission, DENIED);
        }

        @Override
        public void onDenyNeverAsk(String permission) {
            answer(permission, NEVER_ASK);
        }
    }

    public static void checkPermission(final int cbid, JSONObject params) {
        final Activity activity = FenveVio.getInstance().getCtx();
        JSONArray array = params.optJSONArray("permissions");
        final String[] permissions = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = array.optString(i);
        }
        final Collector collector = new Collector(cbid, permissions.length);
        // With no permissions nothing would ever call answer, so the empty reply {"results": {},
        // "granted": true} is sent at once.
        if (permissions.length == 0) {
            collector.reply();
            return;
        }
        final List<String> missing = new ArrayList<>();
        GrantManager.checkPermissions(activity, permissions, new GrantCallback() {
            @Override
            public void onGranted(String permission) {
                collector.onGranted(permission);
            }

            @Override
            public void onDeny(String permission) {
                // Denied and never-ask permissions are not recorded yet; the request below asks
                // for them, and its outcome goes to the collector.
                missing.add(permission);
            }

            @Override
            public void onDenyNeverAsk(String permission) {
                missing.add(permission);
            }
        });
        // missing is read as soon as checkPermissions returns, and only a non-empty list starts a
        // request.
        if (!missing.isEmpty()) {
            // Example: with A granted and B and C not, A is answered at once, B and C are
            // requested, and the reply comes when the third state arrives.
            GrantManager.requestPermissions(activity, missing.toArray(new String[0]), collector);
        }
    }
}
