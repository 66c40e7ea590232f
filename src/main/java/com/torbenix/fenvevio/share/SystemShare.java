/*
 * Builds an ACTION_SEND intent, chooses its type by whether a readable image file is at hand, and
 * opens the system chooser from FenveVio's context. The callback is answered once, after the try,
 * with either success or the caught error.
 */
package com.torbenix.fenvevio.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torbenix.fenvevio.FenveVio;
import com.torbenix.fenvevio.LuaCall;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SHARE_TO_SYSTEM: offers params' "text" (and "title" as subject) to the system's share sheet,
 * with an image when chunk holds one or params' "path" names one. Answers {"succ"} once the
 * chooser is opened.
 */
public class SystemShare {
    public static void share(int cbid, JSONObject params, byte[] chunk) {
        Activity activity = FenveVio.getInstance().getCtx();
        JSONObject result = new JSONObject();
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, params.optString("text"));
            intent.putExtra(Intent.EXTRA_SUBJECT, params.optString("title"));
            File image = null;
            // Image bytes in chunk take priority; path is consulted only when chunk is null or
            // empty.
            if (chunk != null && chunk.length > 0) {
                // A fixed name in the external cache, so each share overwrites the previous image.
                image = new File(activity.getExternalCacheDir(), "share_image.png");
                try (FileOutputStream out = new FileOutputStream(image)) {
                    out.write(chunk);
                }
            } else if (params.has("path")) {
                image = new File(params.getString("path"));
            }
            // A path that names no regular file falls back to a text-only share instead of
            // failing.
            if (image != null && image.isFile()) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain");
            }
            activity.startActivity(Intent.createChooser(intent, params.optString("title")));
            result.put("succ", true);
        } catch (Exception e) {
            try {
                result.put("succ", false);
                // String.valueOf turns a null message into the text "null", so message is always
                // present.
                result.put("message", String.valueOf(e.getMessage()));
            } catch (JSONException ignored) {
            }
        }
        LuaCall.onAsyncCallResponse(cbid, result, null);
    }
}
