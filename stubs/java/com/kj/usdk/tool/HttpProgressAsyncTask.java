/*
 * Stand-in for the KJ unified-SDK host (com.kj.usdk): posts a JSON body to a URL off the main
 * thread, showing the progress text meanwhile, and hands the JSON answer or the error back on the
 * main thread.
 */
package com.kj.usdk.tool;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class HttpProgressAsyncTask {
    private final Context context;
    private final String url;
    private final String progressText;

    public HttpProgressAsyncTask(Context context, String url, String progressText) {
        this.context = context;
        this.url = url;
        this.progressText = progressText;
    }

    protected abstract void onHandleResult(JSONObject json) throws JSONException;

    protected abstract void onHandleError(String result);

    public void execute(final String body) {
        final ProgressDialog progress = TextUtils.isEmpty(progressText) ? null
                : ProgressDialog.show(context, null, progressText, true, false);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                String answer = null;
                String error;
                try {
                    answer = post(body);
                    error = null;
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                final String finalAnswer = answer;
                final String finalError = error;
                main.post(new Runnable() {
                    public void run() {
                        if (progress != null) {
                            progress.dismiss();
                        }
                        if (finalError != null) {
                            onHandleError(finalError);
                            return;
                        }
                        JSONObject json;
                        try {
                            json = new JSONObject(finalAnswer);
                        } catch (JSONException e) {
                            onHandleError(String.valueOf(e));
                            return;
                        }
                        try {
                            onHandleResult(json);
                        } catch (JSONException e) {
                            Log.w("HttpProgressAsyncTask", "result not handled: " + finalAnswer, e);
                        }
                    }
                });
            }
        }, "HttpProgressAsyncTask").start();
    }

    private String post(String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
