/*
 * One helper for closing streams and other Closeables without a try block at each call site.
 */
package com.brinovio.common.util.io;

import java.io.Closeable;

public class IOUtils {
    /**
     * Closes, ignoring null and any error.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
