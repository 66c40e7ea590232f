/*
 * Expires each named cookie for the API server URL read from the package metadata, then flushes
 * the cookie store; when that metadata value is absent, nothing is removed.
 */
package cn.dallevan.ftimpl.h5;

import android.webkit.CookieManager;

import cn.dallevan.base.remote.RemoteObject;
import cn.dallevan.base.utils.PackageUtil;

/**
 * The cookies the FT web pages keep for the player.
 */
public class CookieHelper {
    public static void removeCookies(String... names) {
        Object server = PackageUtil.getMetaValue(RemoteObject.META_API_SERVER);
        if (server == null) {
            return;
        }
        CookieManager cookies = CookieManager.getInstance();
        for (String name : names) {
            // An empty value with Max-Age=0 tells the WebView cookie store to drop the cookie at
            // once.
            cookies.setCookie(String.valueOf(server), name + "=; Max-Age=0");
        }
        cookies.flush();
    }
}
