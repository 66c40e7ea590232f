/*
 * Supplies an input stream over one source each time it is called.
 */
package cn.melbenex.sdk.io;

import java.io.InputStream;

public interface StreamSource {
    InputStream openInput();
}
