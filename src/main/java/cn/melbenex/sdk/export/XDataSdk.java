/*
 * Public entry point that exposes the SDK version name and build time as strings and hands out the
 * core implementation's singleton.
 */
package cn.melbenex.sdk.export;

import cn.melbenex.sdk.SdkBuildInfo;
import cn.melbenex.sdk.core.XDataSdkImpl;

public class XDataSdk {
    public static final String VERSION = SdkBuildInfo.VERSION_NAME;
    public static final String BUILD = String.valueOf(SdkBuildInfo.BUILD_TIME);
    
    public static IXDataSdk getInstance() {
        return XDataSdkImpl.getInstance();
    }
}
