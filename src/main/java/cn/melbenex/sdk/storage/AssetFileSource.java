/*
 * Opens a file bundled in the app's assets as a StreamSource input, given a Context and an
 * asset-relative path.
 */
package cn.melbenex.sdk.storage;

import android.content.Context;

import cn.melbenex.sdk.io.StreamSource;

import cn.dallevan.aclog.log.NGLog;

import java.io.InputStream;

/**
 * 从asset目录读取文件
 */
public class AssetFileSource implements StreamSource {
    private static NGLog log = NGLog.createNGLog(AssetFileSource.class.getName());
    private String className = getClass().getName();

    protected String assetPath;
    protected Context context;

    public AssetFileSource(Context context, String assetPath) {
        this.setContext(context);
        this.assetPath = assetPath;
    }

    @Override
    public InputStream openInput() {
        // Any failure, including a missing file or a null context, is logged and yields null.
        // Callers must check the result and close any stream returned.
        InputStream is = null;
        try {
            is = context.getAssets().open(assetPath);

        } catch (Throwable e) {

            log.w("File " + assetPath + " doesn't exist in asset");
        }
        return is;
    }

    /**
     * 设置context资源
     *
     * @param context
     */
    public void setContext(Context context) {
        this.context = context;
    }

}
