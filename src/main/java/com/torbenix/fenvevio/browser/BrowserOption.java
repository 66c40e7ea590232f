/*
 * Parses the options string once, in the constructor, into two public fields whose initializers
 * are the defaults.
 */
package com.torbenix.fenvevio.browser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The browser options of WEBVIEW_OPEN: {"compact_mode": bool, "close_event_data": string}.
 * Invalid JSON or missing keys give a simple navbar and empty close data.
 */
public class BrowserOption {
    public boolean compactMode = false;
    public String closeEventData = "";

    public BrowserOption(String optionJson) {
        try {
            JSONObject json = new JSONObject(optionJson);
            compactMode = json.optBoolean("compact_mode", false);
            closeEventData = json.optString("close_event_data", "");
        } catch (JSONException | NullPointerException e) {
            // The catch also covers NullPointerException; either failure is printed and leaves
            // both fields at their initial values.
            e.printStackTrace();
        }
    }
}
