package cn.melbenex.sdk.export;

import cn.melbenex.sdk.core.XDataSdkImpl;

public class XDataSdk {
    public static final String VERSION = "2.0.6";
    public static final String BUILD = String.valueOf(200228172544L);
    
    /**
     * Public entry point. Each call delegates to XDataSdkImpl.getInstance().
     */
    public static IXDataSdk getInstance() {
        return XDataSdkImpl.getInstance();
    }
}
