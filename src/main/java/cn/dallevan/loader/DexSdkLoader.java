/*
 * Loads an SDK implementation from an APK packaged in the app's assets and wraps the given
 * delegate with it. It first waits on AppInitMonitor, then uses AssetApkInstaller to copy
 * dallevan/port.apk into app storage and read its entry-class meta-data, builds a DexClassLoader
 * over the copied APK, and instantiates the entry class through its (ISdk, IEventPublisher)
 * constructor. Every failure along the way ends with null being returned, so callers must handle a
 * null ISdk.
 */
package cn.dallevan.loader;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Build;

import cn.dallevan.app.AppInitMonitor;
import cn.dallevan.base.ISdk;
import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.utils.StringUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;

public class DexSdkLoader implements ILoader
{
    private static final String TAG = DexSdkLoader.class.getSimpleName();

    private static final String PORT_NAME = "port";

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public ISdk loadSdkDelegate(Application context, ISdk delegate)
    {
        ISdk sdkDelegate = null;

        try
        {
            // Acquiring and at once releasing blocks until the monitor can be taken, without
            // keeping it held; an interrupt while waiting returns null.
            AppInitMonitor.getInstance().acquire();
            AppInitMonitor.getInstance().release();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            return sdkDelegate;
        }

        // init sdk directory
        {
            // init port
            AssetApkInstaller assetApkInstaller = new AssetApkInstaller();
            // The asset dallevan/port.apk is copied to dallevan/port.apk under the parent of the app's
            // files directory.
            String assetPort = AssetApkInstaller.SDK_DIR + File.separator + PORT_NAME + ".apk";
            String sandPort = context.getFilesDir().getParent() + File.separator + AssetApkInstaller.SDK_DIR;
            // If the list lookup or the copy fails, nothing is loaded and null is returned.
            if (assetApkInstaller.copyAsset(context.getAssets(), assetPort, sandPort, PORT_NAME + ".apk"))
            {
                // load dex
                final String entryClassName = assetApkInstaller.getEntryClass(context, sandPort + File.separator + PORT_NAME + ".apk");
                // Without an entry-class value in the APK's meta-data there is no class to load.
                if (StringUtil.isEmpty(entryClassName))
                {
                    return sdkDelegate;
                }

                String sdkPath = sandPort + File.separator + PORT_NAME + ".apk";
                // Optimized dex output goes under cache/dallevan/odex. It is created before the
                // DexClassLoader uses it.
                String cache = context.getCacheDir() + File.separator + AssetApkInstaller.SDK_DIR + File.separator + "odex";
                File cacheDir = new File(cache);
                if (!cacheDir.exists())
                {
                    cacheDir.mkdirs();
                }

                if (new File(sdkPath).exists())
                {
                    try
                    {
                        // Native libraries are looked up in the lib directory beside files, and
                        // the app's class loader is the parent, so shared types such as ISdk
                        // resolve to the same classes on both sides and the cast below holds.
                        DexClassLoader sdkDexClassLoader = new DexClassLoader(sdkPath, cache, context.getFilesDir().getParent() + File.separator + "lib", context.getClassLoader());
                        Class<?> sdkDelegateClass = sdkDexClassLoader.loadClass(entryClassName);
                        // The entry class must expose a public constructor taking exactly ISdk and
                        // IEventPublisher; a missing constructor, a load failure or a failed cast
                        // is printed and leaves null.
                        Constructor sdkDelegateClassConstructor = sdkDelegateClass.getConstructor(ISdk.class, IEventPublisher.class);
                        sdkDelegate = (ISdk) sdkDelegateClassConstructor.newInstance(delegate, EventPublisher.instance());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        return sdkDelegate;
    }
}
