package com.torbenix.fenvevio.browser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps host suffixes to JSON config objects and picks the entry for a URL's host.
 */
public class BrowserInjection {
    private JSONObject jsonObject = new JSONObject();

    public BrowserInjection(String jsonString) {
        try {
            // Invalid JSON leaves the empty object, so every lookup returns null.
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean matchHost(String realHost, String configHost) {
        return realHost.equals(configHost) || realHost.endsWith("." + configHost);
    }

    private boolean matchLongest(String oldKey, String newKey) {
        return newKey.length() > oldKey.length();
    }

    private boolean matchKey(String configHost, String oldKey, String realHost) {
        return matchHost(realHost, configHost) && matchLongest(oldKey, configHost);
    }

    /**
     * Picks the longest key that is the host or a parent domain of it. With keys "a.com" and
     * "x.a.com" and host "x.a.com", "x.a.com" wins. On equal lengths the first key kept wins.
     * Returns null for a malformed URL or when no key matches. A value that is not an object stops the scan, keeping
     * the best match found so far.
     */
    public JSONObject getItemByUrl(String targetUrl) {
        String realHost;
        try {
            URL url = new URL(targetUrl);
            realHost = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }

        String maxHost = "";
        JSONObject maxJSON = null;

        Iterator<String> it = jsonObject.keys();
        try {
            while (it.hasNext()) {
                String key = it.next();
                if (matchKey(key, maxHost, realHost)) {
                    maxHost = key;
                    maxJSON = jsonObject.getJSONObject(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return maxJSON;
    }
}
