/*
 * Toast on FenveVio's context; a missing text shows as empty, and a missing long flag gives the
 * short length.
 */
package com.torbenix.fenvevio;

import android.widget.Toast;

import org.json.JSONObject;

/**
 * TOAST_OPEN: shows params' "text", long when "long" is true.
 */
public class EjoyToast {
    public static void open(JSONObject params, byte[] chunk) {
        Toast.makeText(FenveVio.getInstance().getCtx(), params.optString("text"),
                params.optBoolean("long") ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
