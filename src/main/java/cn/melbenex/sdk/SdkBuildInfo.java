/*
 * Holds the SDK's build constants as compile-time values. Callers compiled against them inline the
 * values, so changing one here also requires recompiling those callers.
 */
package cn.melbenex.sdk;

/**
 * The build info of current library.
 */
public final class SdkBuildInfo {
    public static final String VERSION_NAME = "2.0.6" ;
    public static final int VERSION_CODE = 1;

    public static final boolean DEBUG = false;
    public static final boolean LOG_ENABLED = true;
    public static final String PACKAGE_NAME = "cn.melbenex.sdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String LOG_URL = "http://log.example/client/";
    public static final long BUILD_TIME = 200228172544L;
    public static final String SDK_NAME = "abcsdk";

}
