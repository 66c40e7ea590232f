/*
 * Opens buffered file streams by path, and closes any Closeable without letting a failure escape.
 */
package cn.dallevan.base.stream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {
    public static OutputStream createOutputStream(String path, boolean append) throws FileNotFoundException {
        // When append is true, writes go after the file's current bytes; when false, the file is
        // truncated first. A missing folder or an unwritable path throws FileNotFoundException.
        return new BufferedOutputStream(new FileOutputStream(path, append));
    }

    public static InputStream createInputStream(String path) throws FileNotFoundException {
        return new BufferedInputStream(new FileInputStream(path));
    }

    /**
     * Closes quietly; null is allowed.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            // Every close failure, checked or runtime, is swallowed, so a close in a finally block
            // can't replace the exception that is already on its way out.
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
