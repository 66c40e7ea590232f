/*
 * Shows an AlertDialog on FenveVio's context and answers the callback from the buttons' click
 * listener, so Lua gets nothing until the user presses a button.
 */
package com.torbenix.fenvevio;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MODAL_OPEN: a dialog with params' "title", "content", "ok" and optional "cancel" button texts.
 * The button pressed goes back to Lua as {"button": "ok"|"cancel"}; the dialog can't be dismissed
 * otherwise.
 */
public class EjoyModal {
    public static void open(final int cbid, JSONObject params, byte[] chunk) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONObject result = new JSONObject();
                try {
                    // Only the two buttons set below share this listener, so any value other than
                    // BUTTON_POSITIVE means the negative button.
                    result.put("button", which == DialogInterface.BUTTON_POSITIVE ? "ok" : "cancel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LuaCall.onAsyncCallResponse(cbid, result, null);
            }
        };
        // optString without a default gives an empty string for a missing title or content.
        AlertDialog.Builder builder = new AlertDialog.Builder(FenveVio.getInstance().getCtx())
                .setTitle(params.optString("title"))
                .setMessage(params.optString("content"))
                .setCancelable(false)
                .setPositiveButton(params.optString("ok", "OK"), listener);
        // The cancel button exists only when params has the key; otherwise the dialog has only the
        // ok button.
        if (params.has("cancel")) {
            builder.setNegativeButton(params.optString("cancel"), listener);
        }
        builder.show();
    }
}
