/*
 * Opens buffered file streams by path. Both methods throw FileNotFoundException when the path
 * cannot be opened.
 */
package cn.melbenex.sdk.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileStreams {
    /**
     * When append is true, the existing bytes are kept and new bytes are written after them; when
     * false, the file is emptied first.
     */
    public static OutputStream openOutputStream(String path, boolean append) throws FileNotFoundException {
        return new BufferedOutputStream(new FileOutputStream(path, append));
    }

    public static InputStream openInputStream(String path) throws FileNotFoundException {
        return new BufferedInputStream(new FileInputStream(path));
    }
}
