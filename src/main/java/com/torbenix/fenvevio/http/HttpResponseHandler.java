/*
 * Base for response callbacks: processResponse picks the input or the error stream by status code,
 * reads it through readFrom, and hands the bytes to onSuccess or onFailure. Subclasses may
 * override readFrom to store the body elsewhere, and may override the hook methods to follow
 * progress.
 */
package com.torbenix.fenvevio.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public abstract class HttpResponseHandler {
    protected static int BUFFER_SIZE = 8 * 1024; //8KB

    protected byte[] readFrom(InputStream is, long contentLength) throws IOException {
        // A missing stream, as when an error response has no body, yields an empty array.
        if (is == null) return new byte[0];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        long count = 0;
        int n = 0;
        while (-1 != (n = is.read(buffer, 0, buffer.length))) {
            baos.write(buffer, 0, n);
            count += n;
            // Progress is reported after each read of at most 8192 bytes. total comes from
            // getContentLength, which is -1 when the length is unknown, so handlers must allow for
            // that value.
            onProgressChanged(count, contentLength);
        }
        baos.flush();
        baos.close();
        return baos.toByteArray();
    }

    public void onProgressChanged(long transfered, long total) {}

    public void onStart(HttpURLConnection conn) {}

    public void onFinish(HttpURLConnection conn) {}

    protected void processResponse(HttpURLConnection connection) {
        try {
            int responseCode = connection.getResponseCode();
            long contentLength = connection.getContentLength();
            Map<String, List<String>> headerMap = connection.getHeaderFields();
            // Only 200 to 299 count as success; a 304 or a 404 goes to the byte-array onFailure
            // with its status and body.
            if (responseCode >= 200 && responseCode < 300) {
                InputStream is = connection.getInputStream();
                byte[] data = readFrom(is, contentLength);
                onSuccess(responseCode, headerMap, data);
            } else {
                InputStream is = connection.getErrorStream();
                byte[] data = readFrom(is, contentLength);
                onFailure(responseCode, headerMap, data);
            }
        } catch (IOException e) {
            // An IOException while connecting or reading goes to onFailure(Throwable) instead of a
            // status callback.
            onFailure(e);
        }
    }

    public abstract void onSuccess(int statusCode, Map<String, List<String>> headerMap, byte[] data);
    public abstract void onFailure(int statusCode, Map<String, List<String>> headerMap, byte[] data);
    public abstract void onFailure(Throwable error);
}
