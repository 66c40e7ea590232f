/*
 * Builds a new string map on each call holding the platform name, the Android API level, the
 * device model and the SDK version, and returns it typed only as Object.
 */
package cn.melbenex.sdk.core.client;

import android.os.Build;

import cn.melbenex.sdk.core.XDataSdkImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The client facts every API request carries.
 */
public class DeviceInfo {
    public static Object getClientInfo() {
        Map<String, String> client = new HashMap<>();
        client.put("os", "android");
        // The API level goes in as a decimal string, so level 30 becomes "30".
        client.put("osVer", String.valueOf(Build.VERSION.SDK_INT));
        client.put("model", Build.MODEL);
        client.put("sdkVer", XDataSdkImpl.getVersion());
        return client;
    }
}
