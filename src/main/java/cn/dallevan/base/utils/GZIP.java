/*
 * Compresses strings or byte arrays into GZIP format in memory and expands them back. The byte[]
 * overloads do the stream work and throw IOException to the caller. The string wrappers convert
 * between text and bytes and turn failures into null. The static encode value is shared by every
 * instance through its getter and setter.
 */
package cn.dallevan.base.utils;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIP {
    private static final boolean DEBUG = false;
    private static String encode = "utf-8";

    public static byte[] compressToByte(String str) {
        byte[] result = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                // getBytes with no argument uses the platform default charset, the same one the
                // one-argument uncompressToStr decodes with.
                byte[] data = str.getBytes();
                result = compressToByte(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static byte[] compressToByte(String str, String encode) {
        byte[] result = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                byte[] data = str.getBytes(encode);
                result = compressToByte(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static byte[] compressToByte(byte[] data) throws IOException {
        GZIPOutputStream gzip = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // The GZIP stream must be closed before toByteArray so its trailer reaches out; the
            // second close in finally has no further effect.
            gzip.close();
            out.close();
            return out.toByteArray();
        } finally {
            if (gzip != null) {
                gzip.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    public static byte[] uncompressToByte(byte[] data) throws IOException {
        GZIPInputStream gzip = null;
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            gzip = new GZIPInputStream(in);
            byte[] buffer = new byte[8192];
            while (true) {
                // A read of 0 just loops again, and only -1, at the end of the compressed stream,
                // ends the loop. Malformed input throws IOException out of the method.
                int read = gzip.read(buffer);
                if (read > 0) {
                    out.write(buffer, 0, read);
                }
                if (read < 0) {
                    break;
                }
            }
            return out.toByteArray();
        } finally {
            if (gzip != null) {
                gzip.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * 解压拿到字符串
     */
    public static String uncompressToStr(byte[] bys) {
        // Null or empty input, a bad GZIP header or any read error all give null; text is decoded
        // with the platform default charset.
        if (bys == null || bys.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bys);
        try {
            GZIPInputStream ungzip = new GZIPInputStream(in);
            byte[] buff = new byte[256];
            int n;
            while ((n = ungzip.read(buff)) >= 0) {
                out.write(buff, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return out.toString();
    }

    /**
     * 解压拿到字符串
     */
    public static String uncompressToStr(byte[] bys, String encode) {
        if (bys == null || bys.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bys);
        try {
            GZIPInputStream ungzip = new GZIPInputStream(in);
            byte[] buff = new byte[256];
            int n;
            while ((n = ungzip.read(buff)) >= 0) {
                out.write(buff, 0, n);
            }
            // An unsupported encode name also lands in the catch and returns null.
            return out.toString(encode);
        } catch (IOException e) {
        }
        return null;
    }

    public String getEncode() {
        return encode;
    }

    /**
     * Writes the static field, so the change is seen through every GZIP instance.
     */
    public void setEncode(String encode) {
        GZIP.encode = encode;
    }

}
