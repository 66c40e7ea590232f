/*
 * Extracts an APK bundled in the app's assets into a directory on disk and reads the entry class
 * named in its manifest meta-data. copyAsset loads the properties file dallevan/list, looks up the
 * expected MD5 for the target file name, keeps an existing file whose MD5 matches, and otherwise
 * deletes it and streams the asset into its place. getEntryClass then reads the entry-class
 * meta-data value from an archive path, as DexSdkLoader does with the copied file. fileMd5, toHex
 * and closeQuietly are helpers for the copy.
 */
package cn.dallevan.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import cn.dallevan.base.log.LogHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

/**
 * Copies an APK out of the dallevan asset directory. The copy is skipped when the existing file's MD5
 * matches the one listed in dallevan/list.
 */
class AssetApkInstaller
{
    static final String ASSET_DIR = "dallevan";
    static final String SDK_DIR = "dallevan";

    static final String PORT_KEY = "port";

    private static final String LIST_FILE = "list";

    private static final String TAG = AssetApkInstaller.class.getSimpleName();

    /**
     * Returns the lowercase hex MD5 of the file's bytes, read in 1024-byte blocks, or null when
     * the path isn't a regular file or any Throwable occurs; a null never equals a listed MD5, so
     * copyAsset then deletes and recopies.
     */
    private final String fileMd5(File file)
    {
        String md5 = null;
        if (file.isFile())
        {
            InputStream in = null;
            MessageDigest digest;
            int len;
            byte[] buffer = new byte[1024];
            try
            {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1)
                {
                    digest.update(buffer, 0, len);
                }
                in.close();
                md5 = toHex(digest.digest());
            }
            catch (Throwable e)
            {
                ; // do nothing
            }
        }
        return md5;
    }

    private final String toHex(byte[] data)
    {
        char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        final int l = data.length;
        final char[] out = new char[l << 1];
        // two characters form the hex value.
        int i, j;
        for (i = 0, j = 0; i < l; i++)
        {
            // The byte is widened to an int with sign extension, so it is masked before shifting:
            // 0xA7 gives 0xA0 >>> 4 = 10, i.e. 'a', then 0x07 gives '7', two characters per byte
            // and 32 for an MD5.
            out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS[0x0F & data[i]];
        }
        return new String(out);
    }

    /**
     * Close errors are printed and swallowed, so closing one stream can't stop a following close
     * from running.
     */
    private final void closeQuietly(Closeable s)
    {
        if (s != null)
        {
            try
            {
                s.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public final String getEntryClass(Context context, String sdk)
    {
        String entryClass = null;
        try
        {
            // getPackageArchiveInfo parses the archive without installing it; any exception on the
            // way, including a null info or meta-data bundle dereferenced here, is caught and null
            // is returned.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(sdk, PackageManager.GET_META_DATA);
            entryClass = info.applicationInfo.metaData.getString("entry-class");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return entryClass;
    }

    /**
     * dallevan/list is a properties file that maps file names to expected MD5 values. A missing list
     * or entry returns false before anything is written. asset is copied to putDir/putFileName.
     */
    public final boolean copyAsset(AssetManager assets, String asset, String putDir, String putFileName)
    {
        boolean success = true;

        Properties properties = new Properties();
        InputStream input = null;
        FileOutputStream output = null;
        String listFile = SDK_DIR + File.separator + LIST_FILE;
        {
            try
            {
                input = assets.open(listFile);
                properties.load(input);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                closeQuietly(input);
            }
        }

        // The lookup key is putFileName, not the asset path, so the list must have an entry for
        // the output file name, such as port.apk.
        String md5 = properties.getProperty(putFileName);
        if (md5 == null || "".equals(md5))
        {
            LogHelper.e("LoaderHelper", "Read asset " + listFile + " failed.");
            return false;
        }

        String outFile = putDir + File.separator + putFileName;
        {
            File file = new File(outFile);
            if (file.exists())
            {
                // A matching MD5 returns true and leaves the file untouched; a mismatch or an
                // unreadable file is deleted so the copy below starts fresh.
                if (TextUtils.equals(fileMd5(file), md5))
                {
                    // apk md5 verify.
                    return true;
                }
                else
                {
                    // 删除现有的apk
                    file.delete();
                }
            }
        }

        File outDir = new File(putDir);
        if (!outDir.exists())
        {
            outDir.mkdirs();
        }

        String assetFile = asset;
        try
        {
            {
                input = assets.open(assetFile);
                // append is false, so an existing file at this path is truncated rather than
                // extended.
                output = new FileOutputStream(outFile, false);
            }
            {
                byte[] buffer = new byte[1024];
                int length;
                // The loop ends on any read result of zero or less, not only on -1.
                while ((length = input.read(buffer)) > 0)
                {
                    output.write(buffer, 0, length);
                }
            }
        }
        catch (IOException e)
        {
            // Any IO failure while opening or copying turns the result to false; the streams are
            // still closed in finally, output first.
            success = false;
        }
        finally
        {
            closeQuietly(output);
            closeQuietly(input);
        }

        return success;
    }
}
