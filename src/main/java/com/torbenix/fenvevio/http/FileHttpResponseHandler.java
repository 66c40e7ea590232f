/*
 * Response handler that streams the body into a given file instead of memory. readFrom writes the
 * file and returns null, and the byte-array success and failure callbacks forward to the File
 * overloads that subclasses implement. processResponse reads error bodies through readFrom as
 * well, so the body of a non-2xx response also ends up in the file.
 */
package com.torbenix.fenvevio.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public abstract class FileHttpResponseHandler extends HttpResponseHandler {
    protected File file;

    public FileHttpResponseHandler(File file) {
        this.file = file;
    }

    @Override
    protected byte[] readFrom(InputStream is, long contentLength) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long count = 0;
        int n = 0;
        // A null stream returns before the file is opened, which leaves an existing file
        // untouched; otherwise FileOutputStream truncates the file before writing.
        if (is == null) return null;
        try (FileOutputStream fos = new FileOutputStream(file)) {
            while (-1 != (n = is.read(buffer, 0, buffer.length))) {
                fos.write(buffer, 0, n);
                count += n;
                onProgressChanged(count, contentLength);
            }
            fos.flush();
        }
        return null;
    }

    public abstract void onSuccess(int statusCode, Map<String, List<String>> headerMap, File file);

    @Override
    public void onSuccess(int statusCode, Map<String, List<String>> headerMap, byte[] data) {
         onSuccess(statusCode, headerMap, file);
    }

    public abstract void onFailure(int statusCode, Map<String, List<String>> headerMap, File file);
    @Override
    public void onFailure(int statusCode, Map<String, List<String>> headerMap, byte[] data) {
        onFailure(statusCode, headerMap, file);
    }
    @Override
    public abstract void onFailure(Throwable error);
}
