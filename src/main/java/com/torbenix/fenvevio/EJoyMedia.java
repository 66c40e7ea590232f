/*
 * Entry points that are called with a callback id, a JSON params object and an optional byte
 * chunk, which none of them reads. Recording and playback are forwarded to EjoyMediaRecorder and
 * EjoyMediaPlayer, which answer the callback themselves. delete and the permission refusal answer
 * through answer. get_record_dir returns its result directly instead of through a callback. Every
 * file path is built from getRecordDir, which needs FenveVio.getInstance().getCtx() to return a
 * context.
 */
package com.torbenix.fenvevio;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lua's voice recording and playback (MEDIA_*). Recordings live in the app's private record
 * folder as <filename>.<format>, the names the params give; every answer is {"succ", "message"}
 * unless the recorder or player answers itself.
 */
public class EJoyMedia {
    private static final String TAG = "EJoyMedia";
    private static final String RECORD_DIR = "fenvevio_record";

    private static void answer(int cbid, boolean succ, String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("succ", succ);
            result.put("message", message);
        } catch (JSONException e) {
            Log.e(TAG, "Failed to create callback", e);
        }
        // Sent even if a put failed, so the callback always gets an object, possibly with keys
        // missing.
        LuaCall.onAsyncCallResponse(cbid, result, null);
    }

    /**
     * Records from the microphone once RECORD_AUDIO is granted; without it, answers failure.
     */
    public static void startRecord(Activity activity, int cbid, JSONObject params, byte[] chunk) {
        // The permission is only checked here, never requested, so a refusal goes straight back to
        // Lua.
        if (EjoyPermissionHelper.checkPermission(activity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            answer(cbid, false, "no record permission");
            return;
        }
        EjoyMediaRecorder.onStart(cbid, params);
    }

    public static void stopRecord(Activity activity, int cbid, JSONObject params, byte[] chunk) {
        EjoyMediaRecorder.onStop(cbid);
    }

    public static void startPlay(int cbid, JSONObject params, byte[] chunk) {
        EjoyMediaPlayer.onStart(cbid, params);
    }

    public static void stopPlay(int cbid, JSONObject params, byte[] chunk) {
        EjoyMediaPlayer.onStop(cbid);
    }

    public static void delete(int cbid, JSONObject params, byte[] chunk) {
        // Missing keys default to noname and amr, so {"filename": "v1"} removes v1.amr from the
        // record folder.
        File file = new File(getRecordDir(),
                params.optString("filename", "noname") + "." + params.optString("format", "amr"));
        // delete returns false both for a missing file and for a failed removal, and both are
        // reported the same way.
        if (file.delete()) {
            answer(cbid, true, "deleted " + file.getName());
        } else {
            answer(cbid, false, "cannot delete " + file.getName());
        }
    }

    public static JSONObject get_record_dir() {
        JSONObject result = new JSONObject();
        try {
            result.put("value", getRecordDir().getAbsolutePath());
        } catch (JSONException e) {
            Log.e(TAG, "Failed to create result", e);
        }
        return result;
    }

    /**
     * The record folder, made when missing.
     */
    public static File getRecordDir() {
        File dir = new File(FenveVio.getInstance().getCtx().getFilesDir(), RECORD_DIR);
        // The result of mkdirs is not checked; it is false when the folder already exists, which
        // is the usual case.
        dir.mkdirs();
        return dir;
    }
}
