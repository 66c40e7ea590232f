/*
 * Rewrites the meta-data of this app's package inside Robolectric's shadow package manager, so
 * code reading the api-server entry gets url. The test manifest must already have a meta-data
 * bundle.
 */
package cn.dallevan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import cn.dallevan.base.remote.RemoteObject;

/** Points the manifest's FT api-server setting at a server a test runs on this machine. */
public class TestServers {
    public static void pointApiServerAt(Context context, String url) {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString(RemoteObject.META_API_SERVER, url);
    }
}
