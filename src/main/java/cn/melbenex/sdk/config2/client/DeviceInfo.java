package cn.melbenex.sdk.config2.client;

import android.os.Build;

import cn.melbenex.sdk.config2.XDataSdk2;

import java.util.HashMap;
import java.util.Map;

/**
 * The client facts every API request carries.
 */
public class DeviceInfo {
    public static Object getClientInfo() {
        Map<String, String> client = new HashMap<>();
        client.put("os", "android");
        client.put("osVer", String.valueOf(Build.VERSION.SDK_INT));
        client.put("model", Build.MODEL);
        client.put("sdkVer", XDataSdk2.getVersion());
        return client;
    }
}
