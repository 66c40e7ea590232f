/*
 * Gathers device, app, network and locale facts, and runs environment checks (root, USB debugging,
 * accessibility, emulator files, hook frameworks, certain folders on external storage) as static
 * helpers. Many getters memoize into static fields, using 0, null or empty as the "not yet known"
 * marker, so a value that is genuinely 0 or empty is queried again on each call. Context is passed
 * per call and used to reach system services, except in getBatteryInfo, which takes it from
 * FenveVio.getInstance().getCtx(). Most lookups catch their own exceptions and return a default
 * instead of throwing.
 */
package com.torbenix.fenvevio.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.dallevan.base.utils.NetworkUtil;
import com.torbenix.fenvevio.FenveVio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class DeviceInfoUtil {
    private static final String TAG = "DeviceInfoUtil";

    /**
     * Codes returned by getNetworkType; 3 covers every active network type other than mobile and
     * Wi-Fi.
     */
    public static final int NET_TYPE_NOT_AVAILABLE = 0;
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_MOBILE = 2;
    public static final int NET_TYPE_UNKNOWN = 3;
    /**
     * Null means the cores have not been counted yet; -1 is stored after a failed count so later
     * calls return it without retrying.
     */
    private static Integer cpuCores = null;
    private static int mScreenWidth = 0;
    private static int mScreenHeight = 0;
    private static String mImei = null;
    private static String mAndroidId = null;
    private static float mDensity = 0;
    private static LocaleInfo mLocaleInfo = null;
    private static long mSysInstallTime = 0;
    private static long mAppInstallTime = 0;
    private static long mTotalMemory = 0;
    private static String mCPUDetail = null;
    /**
     * These two use Boolean objects so null can mean "not checked" while a false result is still
     * cached.
     */
    private static Boolean mXposedCheckResult = null;
    private static String mAppName = null;
    private static int mAppVersionCode = 0;
    private static String mAppVersionName = null;
    private static long mBootTime = 0;
    private static Boolean mQemu = null;
    private static String mUA = null;

    private static final String S_PACKAGE_PHONE = "com.android.phone";
    private static final String S_PACKAGE_BROWSER = "com.android.browser";
    private static final String S_XP_PATH1 = "/.system/xposeDevice.txt";
    private static final String S_XP_PATH2 = "/Android/data/de.robv.android.xposed.installer";
    private static final String S_XP_CLASS = "de.robv.android.xposed.XposedHelpers";
    /**
     * Evaluated once when the class is initialized; the file checks below append fixed subpaths to
     * it.
     */
    private static final String S_SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String S_ANJIAN = "/MobileAnJian";
    private static final String S_JIANBING = "/jianbing";

    /**
     * Fields default to empty strings, so script stays "" on versions where it is not read.
     */
    private static class LocaleInfo {
        String country = "";
        String language = "";
        String script = "";
    }

    /**
     * The no-argument constructor yields level 100, scale 100 and status 3 (full), which is what
     * getBatteryInfo returns if reading the intent throws before any field is set.
     */
    public static class BatteryInfo {
        public static final int STATUS_BATTERY_UNKNOWN = 0;
        public static final int STATUS_BATTERY_NO_CHARGE = 1;
        /**
         * Status codes belong to this class; getBatteryInfo maps the BatteryManager constants onto
         * them.
         */
        public static final int STATUS_BATTER_CHARGING = 2;
        public static final int STATUS_BATTER_FULL = 3;

        public BatteryInfo() {
        }

        public BatteryInfo(int level, int scale, int status) {
            this.level = level;
            this.scale = scale;
            this.status = status;
        }

        public int level = 100;
        public int scale = 100;
        public int status = 3;
    }

    /**
     * True when either folder exists under the external storage root; false when that root path is
     * empty.
     */
    public static boolean checkParamMod() {
        if (!TextUtils.isEmpty(S_SDCARD_PATH)) {
            return (new File(S_SDCARD_PATH + S_ANJIAN ).exists() || new File(S_SDCARD_PATH + S_JIANBING).exists());
        }
        return false;
    }
    /**
     * check root method_1 Build.Tags
     * <p/>
     */
    private static boolean checkRootMethod1() {
        // Build tags containing "test-keys" mean the system image was signed with test keys rather
        // than release keys.
        String buildTags = android.os.Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    /**
     * check root method_2 whether install the apk
     * <p/>
     *
     */
    private static boolean checkRootMethod2() {
        try {
            // Any exception, such as a SecurityException, is treated the same as the file being
            // absent.
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * check root method_3 whether the su binary can be found by a shell command
     * <p/>
     *
     */
    private static boolean checkRootMethod3() {
        // Any non-null result from ExecShell counts as the su binary being found.
        if (new ExecShell().executeCommand(ExecShell.SHELL_CMD.check_su_binary) != null) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean getADBStatus(Context context) {
        boolean adbEnabled = false;
        try {
            // The setting is read only from API 17 onward; older devices always report false, as
            // do read failures.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                adbEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 0) > 0;
            }
        } catch (Exception e) {
        }
        return adbEnabled;
    }

    public static boolean getAccessStatus(Context context) {
        boolean fa = false;
        try {
            // Counts as enabled when the secure setting is above 0; a failed read returns false.
            fa = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED, 0) > 0;
        } catch (Exception e) {
        }

        return fa;
    }

    @SuppressLint("MissingPermission")
    public static String getAndroidId(Context context) {
        // Read again whenever the cached value is null or empty.
        if (TextUtils.isEmpty(mAndroidId)) {
            mAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return mAndroidId;
    }

    private static void getAppDetail(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Fills name, version code and version name together; on failure the fields keep their
            // previous values and the error is logged.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            mAppName = pm.getApplicationLabel(pi.applicationInfo).toString();
            mAppVersionCode = pi.versionCode;
            mAppVersionName = pi.versionName;
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public static String getAppName(Context context) {
        if (TextUtils.isEmpty(mAppName)) {
            getAppDetail(context);
        }

        return mAppName;
    }

    public static int getAppVersionCode(Context context) {
        // A versionCode of 0 is indistinguishable from "not loaded", so such an app rereads
        // package info on each call.
        if (mAppVersionCode == 0) {
            getAppDetail(context);
        }

        return mAppVersionCode;
    }

    public static String getAppVersionName(Context context) {
        if (TextUtils.isEmpty(mAppVersionName)) {
            getAppDetail(context);
        }

        return mAppVersionName;
    }

    public static BatteryInfo getBatteryInfo() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the current sticky
        // battery intent without registering anything.
        Intent batteryStatus = FenveVio.getInstance().getCtx().registerReceiver(null, ifilter);
        BatteryInfo batteryInfo = new BatteryInfo();
        try {
            // Missing extras give -1; the charge fraction is level/scale, e.g. 45 of 100 is 45
            // percent.
            batteryInfo.level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            batteryInfo.scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // A missing status extra defaults to NOT_CHARGING and so maps to
            // STATUS_BATTERY_NO_CHARGE; a value matched by no case leaves the default status 3.
            int s = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_NOT_CHARGING);
            switch (s) {
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    batteryInfo.status = BatteryInfo.STATUS_BATTERY_UNKNOWN;
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    batteryInfo.status = BatteryInfo.STATUS_BATTERY_NO_CHARGE;
                    break;
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    batteryInfo.status = BatteryInfo.STATUS_BATTER_CHARGING;
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    batteryInfo.status = BatteryInfo.STATUS_BATTER_FULL;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return batteryInfo;
    }

    public static long getBootTime() {
        if (mBootTime == 0) {
            // Boot time is wall clock minus time since boot, e.g. now 1,000,000 ms with 400,000 ms
            // elapsed gives 600,000 ms; it is cached, so later clock changes do not move it.
            mBootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        }
        return mBootTime;
    }

    public static String getCountry(Context context) {
        return getLocalLocaleInfo(context).country;
    }

    public static String getCpuID() {
        // Reads the ro.hardware system property, or "0" when it cannot be read.
        return getSystemProperty("ro.hardware", "0");
    }

    public static long getCurrentAppInstallTime(Context context) {
        if (mAppInstallTime == 0) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    // lastUpdateTime is the time of the latest install or update of this package;
                    // below API 9 the value stays 0 and the lookup is tried again on each call.
                    mAppInstallTime = context.getPackageManager().getPackageInfo(
                            context.getPackageName(), PackageManager.GET_PERMISSIONS).lastUpdateTime;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "get app install time failed:" + e.getMessage());
            }
        }

        return mAppInstallTime;
    }

    public static String getDSChannelId(Context context) {
        String channelId = "";
        try {
            // Calls the static getChannelId on FTGameSdk by reflection; each failure is logged and
            // leaves "", while a null return becomes the string "null" through String.valueOf.
            Class c = Class.forName("cn.dallevan.export.FTGameSdk");
            Method m = c.getMethod("getChannelId", Context.class);
            channelId = String.valueOf(m.invoke(null, context));
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, "getDSChannelId failed ClassNotFoundException:" + e.getMessage());
        } catch (NoSuchMethodException e) {
            LogUtil.e(TAG, "getDSChannelId failed NoSuchMethodException:" + e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.e(TAG, "getDSChannelId failed IllegalAccessException:" + e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtil.e(TAG, "getDSChannelId failed InvocationTargetException:" + e.getMessage());
        }

        return channelId;
    }

    public static String getDSSubChannelId(Context context) {
        String channelId = "";
        try {
            Class c = Class.forName("cn.dallevan.export.FTGameSdk");
            Method m = c.getMethod("getSubChannelId", Context.class);
            // Same reflective pattern as getDSChannelId, calling getSubChannelId instead.
            channelId = String.valueOf(m.invoke(null, context));
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, "getDSSubChannelId failed ClassNotFoundException:" + e.getMessage());
        } catch (NoSuchMethodException e) {
            LogUtil.e(TAG, "getDSSubChannelId failed NoSuchMethodException:" + e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.e(TAG, "getDSSubChannelId failed IllegalAccessException:" + e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtil.e(TAG, "getDSSubChannelId failed InvocationTargetException:" + e.getMessage());
        }

        return channelId;
    }

    public static float getDensity(Context context) {
        // Cached once non-zero; the density comes from the context's display metrics.
        if (mDensity == 0) {
            mDensity = context.getResources().getDisplayMetrics().density;
        }

        return mDensity;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(mImei)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The telephony call can throw, for instance without the phone-state permission;
                // the exception is logged and the ID stays unset.
                mImei = tm.getDeviceId();
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }

        // Null is turned into "", so callers never get null, and an empty result is looked up
        // again on the next call.
        if (TextUtils.isEmpty(mImei)) {
            mImei = "";
        }
        return mImei;
    }

    /**
     * Returns null when the WindowManager service is unavailable, in which case
     * getScreenWidthHeight leaves both sizes at 0.
     */
    private static Display getDisplay(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }
        return windowManager.getDefaultDisplay();
    }

    public static String getFullCpuInfo() {
        // Starts with the ABI line, then appends each distinct /proc/cpuinfo line containing
        // "model name" or "Hardware"; HashSet.add returns false for repeats, so eight identical
        // "model name" lines on an eight-core CPU appear once.
        if (TextUtils.isEmpty(mCPUDetail)) {
            final String keyModel    = "model name";
            final String keyHardware = "Hardware";

            BufferedReader br = null;
            HashSet<String> cpuInfoSet = new HashSet<String>();
            StringBuffer sb = new StringBuffer();

            sb.append("abi: ").append(Build.CPU_ABI).append("\n");
            if (new File("/proc/cpuinfo").exists()) {
                try {
                    br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                    String aLine;
                    while ((aLine = br.readLine()) != null) {
                        if ((aLine.contains(keyModel) || aLine.contains(keyHardware)) && cpuInfoSet.add(aLine)) {
                            sb.append(aLine + "\n");
                        }
                    }

                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }

            // Cached even when the file is missing or unreadable, in which case only the abi line
            // is kept.
            mCPUDetail = sb.toString();
        }

        return mCPUDetail;
    }

    public static String getLanguage(Context context) {
        return getLocalLocaleInfo(context).language;
    }

    private static LocaleInfo getLocalLocaleInfo(Context context) {
        if (mLocaleInfo == null) {
            mLocaleInfo = new LocaleInfo();

            Locale locale;
            // From API 24 the first entry of the default LocaleList is used, before that the
            // configuration locale; the result is cached, so later locale changes are not picked
            // up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                // noinspection deprecation
                locale = context.getResources().getConfiguration().locale;
            }

            mLocaleInfo.country = locale.getCountry();
            mLocaleInfo.language = locale.getLanguage();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mLocaleInfo.script = locale.getScript();
            }
        }

        return mLocaleInfo;
    }

    @SuppressLint("MissingPermission")
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network, or one reported as unavailable, gives NET_TYPE_NOT_AVAILABLE.
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return NET_TYPE_NOT_AVAILABLE;
        }

        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return NET_TYPE_MOBILE;
            case ConnectivityManager.TYPE_WIFI:
                return NET_TYPE_WIFI;
            default:
                return NET_TYPE_UNKNOWN;
        }
    }

    public static String getNetworkTypeName(Context context) {
        // The returned name comes entirely from NetworkUtil's network type enum.
        return NetworkUtil.getNetworkType(context).getName();
    }

    public static int getNumCores() {
        try {
            if (cpuCores != null) {
                return cpuCores;
            }
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    // Pattern.matches requires the whole name to match, so entries such as cpufreq
                    // or cpuidle are excluded; cpu0 to cpu7 gives a count of 8.
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            // If the directory cannot be listed, listFiles returns null and the exception is
            // caught, caching -1.
            cpuCores = files.length;
            return cpuCores;
        } catch (Exception e) {
            cpuCores = -1;
            return cpuCores;
        }
    }

    public static int getScreenHeight(Context context) {
        // Width and height are filled together by one getScreenWidthHeight call, so either getter
        // also caches the other dimension.
        if (mScreenHeight == 0) {
            getScreenWidthHeight(context);
        }

        return mScreenHeight;
    }

    public static int getScreenWidth(Context context) {
        if (mScreenWidth == 0) {
            getScreenWidthHeight(context);
        }

        return mScreenWidth;
    }

    private static void getScreenWidthHeight(Context context) {
        Display display  = getDisplay(context);
        Point point      = new Point();

        if (display != null) {
            display.getSize(point);
            mScreenWidth  = point.x;
            mScreenHeight = point.y;
        }
    }

    public static String getScript(Context context) {
        return getLocalLocaleInfo(context).script;
    }

    public static long getSysInstallTime(Context context) {
        if (mSysInstallTime == 0) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    PackageManager pm = context.getPackageManager();
                    long phoneInstallTime = pm
                            .getPackageInfo(S_PACKAGE_PHONE, PackageManager.GET_PERMISSIONS).lastUpdateTime;
                    long browserInstallTime = pm
                            .getPackageInfo(S_PACKAGE_BROWSER, PackageManager.GET_PERMISSIONS).lastUpdateTime;

                    // The system install time is estimated as the later lastUpdateTime of the two
                    // system packages; if either package is missing the lookup throws, leaving 0
                    // so it is retried next call.
                    mSysInstallTime = (browserInstallTime > phoneInstallTime ? browserInstallTime : phoneInstallTime);
                }
            } catch (Exception e) {
            }
        }

        return mSysInstallTime;
    }

    private static String getSystemProperty(String key, String defaultStr) {
        String sysProp = defaultStr;
        try {
            // SystemProperties.get is called through reflection; its receiver argument is ignored
            // because the method is static. Any Exception or other Throwable leaves defaultStr as
            // the result.
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            sysProp = ((String) get.invoke(c, key, defaultStr));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return sysProp;
    }

    public static String getTimeZone() {
        // Short non-daylight name in the default locale, e.g. "GMT+08:00"; a Chinese-language name
        // for Greenwich time is rewritten to "GMT". Each call logs the result.
        String str = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        if (!TextUtils.isEmpty(str)) {
            str = str.replace("格林尼治标准时间", "GMT");
        }
        Log.w(TAG, "timeZone=" + str);
        return str;
    }

    public static long getTotalMemory(Context context) {
        if (mTotalMemory == 0) {
            try {
                // From API 16, MemoryInfo.totalMem gives the total in bytes; older devices parse
                // the first line of /proc/meminfo instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ActivityManager akActivityManager = (ActivityManager) context
                            .getSystemService(Context.ACTIVITY_SERVICE);
                    ActivityManager.MemoryInfo akMemInfo = new ActivityManager.MemoryInfo();
                    akActivityManager.getMemoryInfo(akMemInfo);
                    mTotalMemory = akMemInfo.totalMem;
                } else {
                    FileReader fr = new FileReader("/proc/meminfo");
                    BufferedReader br = new BufferedReader(fr, 8192);
                    String aLine = br.readLine();
                    // Parses the number in the first line. E.g. "MemTotal:  2048000 kB" splits
                    // into ["MemTotal:", "2048000", "kB"], so field 1 is 2048000 kB, given in bytes
                    // like totalMem.
                    mTotalMemory = Integer.valueOf(aLine.split("\\s+")[1]) * 1024L;
                    br.close();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }

        return mTotalMemory;
    }

    public static String getUserAgent(Context ctx) {
        // On the main thread the agent is computed directly; otherwise the lookup is posted to the
        // main looper and the method returns the current mUA, which is null until some lookup has
        // finished.
        boolean isMainThread = (Thread.currentThread() == Looper.getMainLooper().getThread());
        if (isMainThread) {
            mUA = getUserAgentSync(ctx);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mUA = getUserAgentSync(ctx);
                }
            });
        }

        return mUA;
    }

    public static String getUserAgentSync(Context ctx) {
        // Below KitKat a temporary WebView is created to read its settings, which needs a thread
        // with a looper; from KitKat the static default user agent is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            WebView web = new WebView(ctx);
            WebSettings settings = web.getSettings();
            return settings.getUserAgentString();
        } else {
            return WebSettings.getDefaultUserAgent(ctx);
        }
    }

    @SuppressLint("MissingPermission")
    public static String getWifiSSID(Context context) {
        String wifiId = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Any exception, such as a missing Wi-Fi service, leaves the empty string.
            wifiId = wifiManager.getConnectionInfo().getSSID();
        } catch (Exception e) {
        }
        return wifiId;
    }

    @SuppressLint("MissingPermission")
    public static String getWifiSpeed(Context context) {
        String speed = "-1";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // The link speed is in Mbps; the string "-1" is returned when it cannot be read.
            int value = wifiManager.getConnectionInfo().getLinkSpeed();
            speed = Integer.toString(value);
        } catch (Exception e) {
        }
        return speed;
    }

    public static boolean hasPkgInstalled(Context context, String pkgName) {
        boolean found = false;
        try {
            // An absent package throws, which is caught and logged, so each miss writes an error
            // log line.
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS);
            found = (pi != null);
        } catch (Exception e) {
            LogUtil.e(TAG, "hasPkgInstalled exception:" + e.getMessage());
        }

        return found;
    }

    public static boolean isDeviceRooted() {
        // Short-circuits in order, so the shell command runs only when the build tags and the APK
        // file both fail to show root.
        return checkRootMethod1() || checkRootMethod2() || checkRootMethod3();
    }

    /**
     * Files whose presence is taken as a sign of running inside a QEMU emulator.
     */
    private static String[] QEMU_FILES = {"/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props"};

    public static boolean isQemu() {
        // The first existing file sets TRUE and stops the loop; if none exists the cached value
        // ends as FALSE.
        if (mQemu == null) {
            boolean isQemu = false;
            for (String file : QEMU_FILES) {
                File qemuFile = new File(file);
                if (qemuFile.exists()) {
                    isQemu = true;
                    mQemu = Boolean.TRUE;
                    break;
                }
                mQemu = Boolean.FALSE;
            }
            return isQemu;
        }
        return mQemu;
    }

    /**
     * check whether Xposed installed
     * <p/>
     *
     * @return true: already install
     * false: not install
     */
    public static boolean isXposedInstall() {
        if (mXposedCheckResult == null) {
            // The file check runs first and the class check only if no file is found; the result
            // is cached for the life of the process.
            mXposedCheckResult = isFirstByXposeFile() || isFirstByXposedClass();
        }
        return mXposedCheckResult;
    }

    private static boolean isFirstByXposedClass() {
        try {
            // get the class
            Class clazz = ClassLoader.getSystemClassLoader().loadClass(S_XP_CLASS);
            // try to new Instance
            Object obj = clazz.newInstance();
            if (obj != null) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * check whether Xposed installed
     * <p/>
     * Looks for the xposeDevice.txt file or the data directory of the
     * de.robv.android.xposed.installer package on external storage.
     *
     * @return true: already install  false: not install
     */
    private static Boolean isFirstByXposeFile() {
        try {
            //判断文件是否存在
            if (TextUtils.isEmpty(S_SDCARD_PATH)) {
                return Boolean.FALSE;
            }
            String xPosedFilePath = S_SDCARD_PATH + S_XP_PATH1;
            String xPosedApkPath = S_SDCARD_PATH + S_XP_PATH2;
            File file = new File(xPosedFilePath);
            File apkFile = new File(xPosedApkPath);
            boolean fileExist = file.exists();
            boolean apkExist = apkFile.exists();
            if (fileExist || apkExist) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }
}
