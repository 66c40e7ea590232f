/*
 * Supplies a stream that either rewrites one destination or appends to it.
 */
package cn.melbenex.sdk.io;

import java.io.OutputStream;

public interface OutputSource {
    OutputStream openWriteStream();

    OutputStream openAppendStream();
}
