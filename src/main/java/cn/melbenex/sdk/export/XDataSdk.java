package cn.melbenex.sdk.export;

import cn.melbenex.sdk.config2.XDataSdk2;

public class XDataSdk {
    public static final String VERSION = "2.0.6";
    public static final String BUILD = String.valueOf(200228172544L);
    
    /**
     * Public entry point. Each call delegates to XDataSdk2.getInstance().
     */
    public static IXDataSdk getInstance() {
        return XDataSdk2.getInstance();
    }
}
