/*
 * Opens a file from the Android app's assets, addressed by a FilePath, as an InputStreamable
 * source.
 */
package cn.dallevan.base.file;

import android.content.Context;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.stream.InputStreamable;
import cn.dallevan.base.utils.Check;

import java.io.InputStream;

public class AssetFile implements InputStreamable {
    protected Context context;
    protected FilePath path;

    public AssetFile(Context context, FilePath path) {
        this.setContext(context);
        this.path = path;
        Check.d(this.path != null);
    }

    public void setContext(Context context) {
        this.context = context;
        Check.d(this.context != null);
    }

    @Override
    public InputStream toInputStream() {
        // The stream stays null when opening fails, such as for a missing asset, so callers must
        // check for null instead of catching an exception.
        InputStream stream = null;
        try {
            stream = context.getAssets().open(this.path.toString());
        } catch (Throwable err) {
            LogHelper.w("File " + this.path + " doesn't exist in asset");
        }
        return stream;
    }
}
