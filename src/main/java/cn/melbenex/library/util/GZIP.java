/*
 * Wraps the java.util.zip GZIP streams to turn strings or byte arrays into in-memory GZIP data and
 * back. The String-taking and String-returning helpers catch I/O errors and return null, or, for
 * the one-argument uncompressToStr, whatever text was decoded before the error. The byte-array
 * helpers propagate IOException to the caller. Conversions without a charset argument use the
 * platform default charset.
 */
package cn.melbenex.library.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIP {
    private static final boolean DEBUG = false;

    /**
     * The field is static, so the instance getter and setter read and write one value shared by
     * every GZIP object.
     */
    private static String encode = "utf-8";

    public GZIP() {
    }

    public String getEncode() {
        return encode;
    }

    public void setEncode(String encode) {
        GZIP.encode = encode;
    }

    /**
     * 压缩字符串
     *
     * @param str 要压缩的字符串
     * @return 压缩后的字节数组
     */
    public static byte[] compressToByte(String str) {
        byte[] compressedBytes = null;
        // Null or empty input returns null without compressing. An IOException from the byte-array
        // overload is printed and also yields null.
        if (!TextUtils.isEmpty(str)) {
            try {
                compressedBytes = compressToByte(str.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return compressedBytes;
    }

    /**
     * 压缩字符串
     *
     * @param str     要压缩的字符串
     * @param charset 字符串编码
     * @return 压缩后的字节数组
     */
    public static byte[] compressToByte(String str, String charset) {
        byte[] compressedBytes = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                // An unknown charset name throws UnsupportedEncodingException, which is a subclass
                // of IOException. It is caught here, and the method returns null.
                compressedBytes = compressToByte(str.getBytes(charset));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return compressedBytes;
    }

    /**
     * 压缩数组
     *
     * @param data 要压缩的数组
     * @return 压缩后的数组
     */
    public static byte[] compressToByte(byte[] data) throws IOException {
        byte[] compressedBytes = null;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(bos);
            // A null array throws NullPointerException, which is not caught. An empty array still
            // produces a non-empty GZIP stream holding a header and a trailer.
            gzip.write(data); // write别忘了
            // Closing finishes the deflater and writes the GZIP trailer, so it must come before
            // toByteArray or the result would be cut short. The later close in finally has no
            // effect on an already closed stream; it exists for the path where write throws.
            gzip.close();
            bos.close();
            compressedBytes = bos.toByteArray();
        } finally {
            if (gzip != null) {
                gzip.close();
            }
            if (bos != null) {
                bos.close();
            }
        }


        return compressedBytes;
    }

    /**
     * 解压数组
     *
     * @param data 要解压的字节数组
     * @return 解压后的字节数组
     * @throws IOException
     */
    public static byte[] uncompressToByte(byte[] data) throws IOException {
        byte[] uncompressedBytes = null;
        // Null data throws NullPointerException from this constructor.
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPInputStream gzip = null;
        try {
            gzip = new GZIPInputStream(bis);
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at the end of the stream, which ends the loop. A result of 0 writes
            // nothing and reads again. Data that is not GZIP, or is cut short, throws IOException
            // to the caller.
            do {
                len = gzip.read(buf);
                if (len > 0) {
                    bos.write(buf, 0, len);
                }
            } while (len >= 0);
            uncompressedBytes = bos.toByteArray();
        } finally {
            if (gzip != null) {
                gzip.close();
            }
            if (bos != null) {
                bos.close();
            }
        }

        return uncompressedBytes;
    }

    /**
     * 解压到字符串
     *
     * @param data 要解压的字节数组
     * @return 解压后的字符串
     */
    public static String uncompressToStr(byte[] data) {
        String str = null;
        if (data == null || data.length == 0) {
            return str;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ByteArrayInputStream is = new ByteArrayInputStream(data);
        GZIPInputStream gis = null;
        try {
            gis = new GZIPInputStream(is);
            byte[] buffer = new byte[256];
            int i;
            while ((i = gis.read(buffer)) >= 0) {
                os.write(buffer, 0, i);
            }
        } catch (IOException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        // Decodes the collected bytes with the platform default charset.
        str = os.toString();
        return str;
    }

    /**
     * 解压到字符串
     *
     * @param data    要解压的字节数组
     * @param charset 字符串编码
     * @return 解压后的字符串
     */
    public static String uncompressToStr(byte[] data, String charset) {
        String str = null;
        if (data == null || data.length == 0) {
            return str;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ByteArrayInputStream is = new ByteArrayInputStream(data);
        GZIPInputStream gis = null;
        try {
            gis = new GZIPInputStream(is);
            byte[] buffer = new byte[256];
            int i;
            while ((i = gis.read(buffer)) >= 0) {
                os.write(buffer, 0, i);
            }
            // Unlike the one-argument version, the conversion sits inside the try. Any read error
            // or unknown charset name therefore leaves str null.
            str = os.toString(charset);
        } catch (IOException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return str;
    }

}
