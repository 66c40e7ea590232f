/*
 * Reports device facts for an Android app: telephony and Wi-Fi identifiers, storage and memory
 * sizes, CPU core count, frequency and architecture, screen diagonal in inches, and whether the
 * navigation bar can be hidden. Values come from system services, StatFs, sysfs and procfs text
 * files, the getprop command, system properties and reflective calls into framework classes. Many
 * results are cached in static value fields paired with has-init flags, so only the first call
 * does the work. Getters that need a Context use sContext, which is taken from ContextManager at
 * class load, replaced by initialize() and cleared by destroy(). Most failures are caught and
 * passed to Should.fail or printStackTrace, and an empty, zero or fallback value is returned
 * instead.
 */
package com.brinovio.common.util.device;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brinovio.common.util.ContextManager;
import com.brinovio.common.util.Should;
import com.brinovio.common.util.io.IOUtils;
import com.brinovio.common.util.reflect.ReflectionHelper;
import com.brinovio.common.util.string.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class HardwareUtil {
    private static final String TAG = "HardwareUtil";
    /**
     * May be null when the class loads before ContextManager has a context; initialize() can
     * replace it later.
     */
    private static Context sContext = ContextManager.getApplicationContext();

    /**
     * Used by getAndroidId, getMacAddress, getIMEI and getDeviceSize, so those throw a
     * RuntimeException when sContext is null, for example after destroy().
     */
    private static void checkIfContextInitialized() {
        if (sContext == null) {
            throw new RuntimeException("context has not been initialized! You MUST call this only after initialize() is invoked.");
        }
    }

    /**
     * Each cached value below is paired with a flag; once a flag is true the matching getter
     * returns the stored value without reading the system again.
     */
    private static boolean sHasInitedAndroidId = false;
    private static String sAndroidId = "";
    private static boolean sHasInitMacAddress = false;
    private static String sMacAddress = "";
    private static boolean sHasInitIMEI = false;
    private static String sIMEI = "";
    private static boolean sHasInitCpuCoreCount = false;
    private static int sCpuCoreCount = 1;
    private static boolean sHasInitMaxCpuFrequence = false;
    private static int sMaxCpuFrequence = 0;
    private static boolean sHasInitCpuArch = false;
    private static String sCpuArch = "";
    private static boolean sHasInitTotalMemory = false;
    private static long sTotalMemory = 0;
    private static boolean sHasInitDeviceSize = false;
    private static double sDeviceSize = 0;
    private static boolean sHasInitCpuInfo = false;
    private static String sCpuInfoArch = "";
    private static String sCpuInfoVfp = "";
    private static String sCpuArchit = "";
    private static boolean sSupportNavitationBar = false;
    private static boolean sHasCheckSupportNavitationBar = false;
    /**
     * Largest gap in inches between the two diagonal estimates in getDeviceSize for which the
     * dpi-based estimate is still preferred.
     */
    private static final double COMPUTE_SCREENSIZE_DIFF_LIMIT = 0.5;
    private static final String CPU_INFO_MAX_FREQ_FILE_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    private static final String CPU_INFO_CORE_COUNT_FILE_PATH = "/sys/devices/system/cpu/";
    private static final String MEMORY_INFO_PATH = "/proc/meminfo";
    private static final String MEMORY_OCUPIED_INFO_PATH = "/proc/self/status";
    private static final String MEMORY_INFO_TAG_VM_RSS = "VmRSS:";
    private static final String MEMORY_INFO_TAG_VM_DATA = "VmData:";
    private static final boolean DEBUG = false;

    /**
     * Returns the first three characters of the subscriber ID, or the default below when the ID is
     * empty or unavailable.
     */
    public static String getMcc() {
        TelephonyManager telManager;
        String imsi = "460";
        try {
            telManager = (TelephonyManager) ContextManager.getSystemService(Context.TELEPHONY_SERVICE);
            final String tmp = telManager.getSubscriberId();
            if (!TextUtils.isEmpty(tmp)) {
                // Assumes a non-empty ID has at least three characters; a shorter one throws
                // inside the try and the default is kept.
                imsi = tmp.substring(0, 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imsi;
    }

    /**
     * Only the context is cleared; cached values stay, and the context-checked getters throw until
     * initialize() is called again.
     */
    public static void destroy() {
        sContext = null;
    }

    /**
     * True when an su binary exists in either of the two checked locations.
     */
    public static boolean hasRoot() {
        boolean root;
        if ((!new File("system/bin/su").exists()) && (!new File("system/xbin/su").exists())) {
            root = false;
        } else {
            root = true;
        }
        return root;
    }

    /**
     * check if external mem is available
     */
    public static boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Uses the long-returning StatFs method on Jelly Bean MR2 and later and the int version before
     * it; a null StatFs yields 0. The two helpers below follow the same pattern.
     */
    private static long getAvailableBlocks(StatFs stat) {
        long ret = 0;
        if (stat != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                ret = stat.getAvailableBlocksLong();
            } else {
                ret = stat.getAvailableBlocks();
            }
        }
        return ret;
    }

    private static long getBlockSize(StatFs stat) {
        long ret = 0;
        if (stat != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                ret = stat.getBlockSizeLong();
            } else {
                ret = stat.getBlockSize();
            }
        }

        return ret;
    }

    private static long getBlockCount(StatFs stat) {
        long ret = 0;
        if (stat != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                ret = stat.getBlockCountLong();
            } else {
                ret = stat.getBlockCount();
            }
        }

        return ret;
    }

    /**
     * get external mem size which is available
     */
    public static long getAvailableExternalMemorySize() {
        // Returns 0 when external storage is not mounted.
        long availableSize = 0;

        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = getBlockSize(stat);
            long availableBlocks = getAvailableBlocks(stat);
            // Size in bytes is free blocks times block size, e.g. 1000 blocks of 4096 bytes give
            // 4,096,000.
            availableSize = 1l * availableBlocks * blockSize;
        }

        return availableSize;
    }

    /**
     * get internal mem size which is available
     */
    public static long getAvailableInternalMemorySize() {
        // The data directory is always queried here, with no mounted-state check as done for
        // external storage.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = getBlockSize(stat);
        long availableBlocks = getAvailableBlocks(stat);
        return 1l * availableBlocks * blockSize;
    }

    /*
     * get external mem total size
     */
    public static long getTotalExternalMemorySize() {
        long totalSize = 0;
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = getBlockSize(stat);
            long totalBlocks = getBlockCount(stat);
            totalSize = 1l * totalBlocks * blockSize;
        }

        return totalSize;
    }

    /*
     * get internal mem total size
     */
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = getBlockSize(stat);
        long totalBlocks = getBlockCount(stat);
        return 1l * totalBlocks * blockSize;
    }

    /**
     * Before Gingerbread the native heap's allocated size is added to the Java runtime's total
     * memory; from Gingerbread on only the runtime total is returned.
     */
    public static long getJavaHeapSize() {
        long heapSize;


        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) {
            heapSize = Runtime.getRuntime().totalMemory() + Debug.getNativeHeapAllocatedSize();
        } else {
            heapSize = Runtime.getRuntime().totalMemory();
        }

        return heapSize;
    }

    /**
     * Flag bits OR-ed together and passed to the decor view's setSystemUiVisibility by reflection
     * in hideNavigationBar and showNavigationBar.
     */
    public static final int SYSTEM_UI_FLAG_LAYOUT_STABLE = 0x00000100;
    public static final int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = 0x00000200;
    public static final int SYSTEM_UI_FLAG_HIDE_NAVIGATION = 0x00000002;
    public static final int SYSTEM_UI_FLAG_FULLSCREEN = 0x00000004;
    public static final int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = 0x00000400;
    public static final int SYSTEM_UI_FLAG_IMMERSIVE = 0x00000800;
    public static final int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = 0x00001000;
    // Models on which a navigation bar is treated as unsupported
    private static final String[] SUPPORT_NAVI_BAR_BLACKLIST = {
            "m2 note"
    };

    /**
     * Fills the cached navigation-bar answer; it is false below KitKat, on a blacklisted model, or
     * when the reflective call fails.
     */
    private static void findIfSupportNavigationBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                // Calls hasNavigationBar on the window manager service obtained from
                // WindowManagerGlobal; the result goes through String.valueOf and parseBoolean, so
                // a null result reads as false.
                boolean navigation = (Boolean.parseBoolean(String.valueOf(ReflectionHelper.invokeObjectMethod(
                        Class.forName("android.view.WindowManagerGlobal").getMethod("getWindowManagerService").invoke(null), "hasNavigationBar", null, null)))
                        && !isInSupportNaviBarBlackList());
                if (navigation) {
                    sSupportNavitationBar = true;
                } else {
                    sSupportNavitationBar = false;
                }
            } catch (Exception e) {
                sSupportNavitationBar = false;
                e.printStackTrace();
            }
        }

        else
            sSupportNavitationBar = false;

        // Set on every path, so the reflective lookup runs at most once per process.
        sHasCheckSupportNavitationBar = true;
    }

    private static boolean isInSupportNaviBarBlackList() {
        boolean isInBlackList = false;
        for (String model : SUPPORT_NAVI_BAR_BLACKLIST) {
            if (Build.MODEL != null && Build.MODEL.contains(model))
                isInBlackList = true;
        }

        return isInBlackList;
    }

    /**
     * Treats any dimension from 1180 to 1280 pixels as 1280, e.g. 1184 becomes 1280 while 720 or
     * 1920 is returned unchanged.
     */
    private static int guessSolutionValue(int realValue) {
        // If this is 720P, force convert to 1280
        if (realValue >= 1180 && realValue <= 1280)
            return 1280;
        else
            return realValue;
    }

    /**
     * Same as the two-argument form with the sticky immersive flag left out.
     */
    public static void hideNavigationBar(Activity activity) {
        hideNavigationBar(activity, false);
    }

    /***
     * Hide navigation bar and status bar, not apply to all version of android
     *
     * @param activity
     * @param hideOnlyNavigation if true, the sticky immersive flag is also set below Android M
     */
    public static void hideNavigationBar(Activity activity, boolean hideOnlyNavigation) {
        // The support check is done lazily on first use and cached for later calls to this and
        // showNavigationBar.
        if (!sHasCheckSupportNavitationBar)
            findIfSupportNavigationBar();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && sSupportNavitationBar) {
            Window _window = activity.getWindow();
            if (_window != null) {
                View view = _window.getDecorView();
                // With all six base flags the value is 0xF06; adding the sticky flag makes it
                // 0x1F06. Nothing happens when the window is null or the reflective call throws.
                String methodname = "setSystemUiVisibility";
                // LAYOUT IMMERSIVE
                int flags = SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_IMMERSIVE;

                // The sticky immersive bit is added only when the caller asks for it and the API
                // level is below M.
                if (hideOnlyNavigation
                        && (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)) {
                    flags |= SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }

                try {
                    ReflectionHelper.invokeObjectMethod(view, methodname,
                            new Class[]{int.class}, new Object[]{flags});
                } catch (Exception ie) {

                }
            }
        }
    }

    /**
     * Flags of 0 clear every visibility flag so both bars show; with haveStableLayout the three
     * layout flags (0x700) stay set, so content keeps its full-screen layout while the bars are
     * visible.
     */
    public static void showNavigationBar(Activity activity, boolean haveStableLayout) {
        if (!sHasCheckSupportNavitationBar)
            findIfSupportNavigationBar();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && sSupportNavitationBar) {
            Window _window = activity.getWindow();
            if (_window != null) {
                View view = _window.getDecorView();
                String methodname = "setSystemUiVisibility";
                int flags = 0;
                if (haveStableLayout)
                    flags = SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

                try {
                    ReflectionHelper.invokeObjectMethod(view, methodname,
                            new Class[]{int.class}, new Object[]{flags});
                } catch (Exception ie) {

                }
            }
        }
    }

    /**
     * Reads the secure ANDROID_ID setting once; null or a failed lookup is stored as an empty
     * string.
     */
    public static String getAndroidId() {
        checkIfContextInitialized();

        if (sHasInitedAndroidId) {
            return sAndroidId;
        }

        try {
            sAndroidId = Settings.Secure.getString(sContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Should.fail(e.toString());
        }

        if (sAndroidId == null) {
            sAndroidId = "";
        }

        // The flag is set even after a failure, so an empty result is cached and not retried.
        sHasInitedAndroidId = true;
        return sAndroidId;
    }

    /**
     * Returns the subscriber ID, or the literal string "null" when there is no context, no service
     * or an empty ID; the result is not cached.
     */
    public static String getImsi() {
        if (sContext == null) {
            return "null";
        }

        String imsi = null;
        if (sContext != null) {
            try {
                TelephonyManager tm = (TelephonyManager) sContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null)
                    imsi = tm.getSubscriberId();
            } catch (Exception e) {
                Should.fail(e.toString());
            }
        }
        if (TextUtils.isEmpty(imsi)) {
            imsi = "null";
        }
        return imsi;
    }

    public static String getMacAddress() {
        checkIfContextInitialized();

        // Only a non-empty address is cached; a null or empty result makes the next call query
        // WifiManager again.
        if (sHasInitMacAddress || sContext == null) {
            return sMacAddress;
        }

        try {
            WifiManager wm = (WifiManager) sContext
                    .getSystemService(Context.WIFI_SERVICE);
            sMacAddress = wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            Should.fail(e.toString());
        }

        if (sMacAddress == null) {
            sMacAddress = "";
        } else if (!TextUtils.isEmpty(sMacAddress)) {
            sHasInitMacAddress = true;
        }
        return sMacAddress;
    }

    /**
     * Has no context check of its own; any exception, including one from a null context, goes to
     * Should.fail and null is returned.
     */
    public static String getIMEIInner() {
        String IMEI = null;
        try {
            TelephonyManager tm = (TelephonyManager) sContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = tm.getDeviceId();
        } catch (Exception e) {
            Should.fail(e.toString());
        }

        return IMEI;
    }

    /**
     * The IMEI is fetched only while the stored value is empty, so a null or empty result is
     * looked up again on the next call.
     */
    public static String getIMEI() {
        checkIfContextInitialized();

        if (sHasInitIMEI || sContext == null) {
            return sIMEI;
        }

        if (TextUtils.isEmpty(sIMEI))
            sIMEI = getIMEIInner();

        return sIMEI;
    }

    /**
     * Needs sContext to be set, because the service lookup sits before the try; a null serial
     * number or a failed read gives an empty string.
     */
    public static String getSimNo() {
        String sn;
        TelephonyManager tm = (TelephonyManager) sContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            sn = tm.getSimSerialNumber();
        } catch (Exception e) {
            sn = "";
            e.printStackTrace();
        }
        if (sn == null) {
            sn = "";
        }
        return sn;
    }

    /**
     * Scans every interface and address, skipping loopback and link-local ones, and returns the
     * chosen address's text form, or null when none qualifies or enumeration fails.
     */
    public static String getLocalIpAddress() {
        String ipAddress = null;
        try {
            InetAddress _tempAddress = null;
            NetworkInterface _tempInterface = null;

            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en != null && en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                if (intf == null)
                    continue;

                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr != null
                        && enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress == null || inetAddress.isLoopbackAddress()
                            || inetAddress.isLinkLocalAddress())
                        continue;

                    // The first usable address is kept unless a later interface is preferred by
                    // the rules below.
                    if (_tempAddress == null) {
                        _tempAddress = inetAddress;
                        _tempInterface = intf;
                    } else {
                        String _tempName = _tempInterface.getName();
                        String _currentName = intf.getName();

                        // An interface whose name contains "p2p" replaces a kept one without it;
                        // once a p2p interface is kept, the wlan rule below cannot replace it.
                        if (_tempName != null && !_tempName.contains("p2p")
                                && _currentName != null
                                && _currentName.contains("p2p")) {
                            _tempAddress = inetAddress;
                            _tempInterface = intf;
                        } else {
                            // A "wlan" interface replaces a kept one that is neither wlan nor p2p,
                            // e.g. kept rmnet0 followed by wlan0 ends with wlan0.
                            if (_tempName != null
                                    && !_tempName.contains("wlan")
                                    && !_tempName.contains("p2p")
                                    && _currentName != null
                                    && _currentName.contains("wlan")) {
                                _tempAddress = inetAddress;
                                _tempInterface = intf;
                            }
                        }
                    }
                }
            }

            if (_tempAddress != null) {
                ipAddress = _tempAddress.getHostAddress();
            }
        } catch (SocketException ex) {
            Should.fail(ex.toString());
        }

        return ipAddress;
    }

    /**
     * Counts entries under the sysfs cpu directory whose names are cpu plus digits, e.g. cpu0 to
     * cpu7 gives 8 while cpufreq and cpuidle are excluded; the count is cached.
     */
    public static int getCpuCoreCount() {

        if (sHasInitCpuCoreCount) {
            return sCpuCoreCount;
        }

        try {
            // Get directory containing CPU info
            final File dir = new File(CPU_INFO_CORE_COUNT_FILE_PATH);
            // Filter to only list the devices we care about
            final File[] files = dir.listFiles(new CpuFilter());
            if (files != null) {
                sCpuCoreCount = files.length;
            }
        } catch (Throwable t) {
            Should.fail(t.toString());
        }

        // A missing directory or a failure leaves the count at its floor of 1.
        if (sCpuCoreCount < 1) {
            sCpuCoreCount = 1;
        }

        sHasInitCpuCoreCount = true;
        return sCpuCoreCount;
    }

    /**
     * Checks if the path is a CPU device, i.e. its name is "cpu" followed by digits
     */
    private static class CpuFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            try {
                // Check if pathname is "cpu" followed by one or more digits
                if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
            } catch (Throwable e) {
                Should.fail(e.toString());
            }
            return false;
        }
    }

    /**
     * Returns the highest per-core maximum frequency in the kHz units of the sysfs files, falling
     * back to /proc/cpuinfo, or 0 when nothing can be read; the result is cached.
     */
    public static int getMaxCpuFrequence() {
        if (sHasInitMaxCpuFrequence) {
            return sMaxCpuFrequence;
        }

        try {
            String path = "/sys/devices/system/cpu/cpu";
            // getCpuCoreCount is cached, so calling it on each pass costs no extra file reads;
            // cores whose frequency file is missing are skipped.
            for (int i = 0; i < getCpuCoreCount(); i++) {
                String _tempPath = path + i + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoFile = new File(_tempPath);

                if (!cpuInfoFile.exists())
                    continue;

                // Only the leading digits of the first 128 bytes are parsed, e.g. "1800000\n"
                // gives 1800000; a file with no leading digit throws NumberFormatException, which
                // is ignored for that core.
                byte[] buffer = new byte[128];
                FileInputStream stream = new FileInputStream(cpuInfoFile);
                try {
                    stream.read(buffer);
                    int endIndex = 0;
                    // Trim the first number out of the byte buffer.
                    while (endIndex < buffer.length
                            && Character.isDigit(buffer[endIndex]))
                        endIndex++;
                    String str = new String(buffer, 0, endIndex);
                    Integer freqBound = Integer.parseInt(str);
                    if (freqBound > sMaxCpuFrequence)
                        sMaxCpuFrequence = freqBound;
                } catch (NumberFormatException e) {
                } finally {

                    stream.close();
                }
            }

            // The fallback reads the "cpu MHz" line and multiplies by 1000 to match the kHz units,
            // e.g. 1512.000 becomes 1512000; a missing line gives -1000, which leaves the value at
            // 0.
            if (sMaxCpuFrequence <= 0) {
                FileInputStream stream = new FileInputStream(
                        "/proc/cpuinfo");
                try {
                    int freq = 1000 * parseFileForValue("cpu MHz", stream);
                    if (freq > sMaxCpuFrequence)
                        sMaxCpuFrequence = freq;
                } finally {

                    stream.close();
                }
            }
        } catch (IOException e) {
            // Any IOException, including from a core whose file exists but cannot be opened, ends
            // the scan; the value is then clamped to 0 below.
            sMaxCpuFrequence = -1; // Set to an invalid value
        }

        if (sMaxCpuFrequence < 0) {
            sMaxCpuFrequence = 0;
        }

        sHasInitMaxCpuFrequence = true;

        return sMaxCpuFrequence;
    }

    /**
     * Reads a single chunk of up to 1024 bytes and looks for a line that starts with textToMatch,
     * returning the first number on that line or -1 when there is no match or the read fails.
     */
    private static int parseFileForValue(String textToMatch,
                                         FileInputStream input) {
        byte[] buffer = new byte[1024];
        try {
            int length = input.read(buffer);
            for (int i = 0; i < length; i++) {
                // A match may begin only at the buffer start or just after a newline; the
                // increment also moves the outer index past the newline.
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n')
                        i++;
                    // Compares byte by byte from the line start; on a full match extractValue
                    // scans from the last matched character.
                    for (int j = i; j < length; j++) {
                        int textIndex = j - i;
                        // Text doesn't match query at some point.
                        if (buffer[j] != textToMatch.charAt(textIndex)) {
                            break;
                        }
                        // Text matches query here.
                        if (textIndex == textToMatch.length() - 1)
                            return extractValue(buffer, j);
                    }
                }
            }
        } catch (IOException ex) {

        } catch (NumberFormatException e) {
        }
        return -1;
    }

    /**
     * Helper method for reading values from system files, using a minimised
     * buffer.
     *
     * @param buffer a byte array containing the part of a system file it's
     *               trying to read.
     * @param index  the position in the buffer where it should start reading.
     * @return The first number found from the initial position up to the end
     * of the line, or -1 if there is none.
     */
    private static int extractValue(byte[] buffer, int index) {
        while (index < buffer.length && buffer[index] != '\n') {
            if (Character.isDigit(buffer[index])) {
                int start = index;
                index++;
                while (index < buffer.length && Character.isDigit(buffer[index]))
                    index++;
                // Builds the string from the digit bytes using the deprecated hibyte constructor
                // with a high byte of 0, which suits ASCII digits; parsing stops at the first
                // non-digit, so "1512.000" yields 1512.
                String str = new String(buffer, 0, start, index - start);
                return Integer.parseInt(str);
            }
            index++;
        }
        return -1;
    }

    /**
     * The three CPU-info getters share one parse of /proc/cpuinfo through initCpuInfo.
     */
    public static String getCpuInfoArch() {
        initCpuInfo();
        return sCpuInfoArch;
    }

    public static String getCpuInfoVfp() {
        initCpuInfo();
        return sCpuInfoVfp;
    }

    public static String getCpuInfoArchit() {
        initCpuInfo();
        return sCpuArchit;
    }

    /**
     * Parses /proc/cpuinfo into key/value pairs and derives the three CPU-info fields; on failure
     * the flag stays false, so the next getter call tries again.
     */
    private static void initCpuInfo() {
        if (!sHasInitCpuInfo) {
            BufferedReader br = null;
            try {
                File cpuinfo = new File("/proc/cpuinfo");
                br = new BufferedReader(new FileReader(cpuinfo));
                Map<String, String> cpuAttrs = new HashMap<String, String>();
                String line;
                while ((line = br.readLine()) != null) {
                    line = line.trim();
                    if (line.length() > 0) {
                        // Only the text between the first and second colon is kept as the value;
                        // for a repeated key, such as per-core lines, the last one read wins.
                        String[] items = line.split(":");
                        if (items.length > 1) {
                            cpuAttrs.put(items[0].trim(), items[1].trim());
                        }
                    }
                }
                line = cpuAttrs.get("Processor");
                if (line != null) {
                    int index1 = line.indexOf("(");
                    int index2 = line.lastIndexOf(")");
                    // Takes the text inside the parentheses, e.g. "ARMv7 Processor rev 1 (v7l)"
                    // gives "v7l"; the opening parenthesis must not be the first character.
                    if (index1 > 0 && index2 > 0 && (index2 - index1) > 0) {
                        sCpuInfoArch = line.substring(index1 + 1, index2);
                    } else {
                        // Without parentheses the "CPU architecture" value is prefixed with "v",
                        // e.g. "7" becomes "v7".
                        sCpuInfoArch = "v" + cpuAttrs.get("CPU architecture");
                    }
                }
                // These get() calls return null when the key is absent, so the Vfp and Archit
                // getters can return null.
                sCpuInfoVfp = cpuAttrs.get("Features");
                sCpuArchit = cpuAttrs.get("CPU part");
                sHasInitCpuInfo = true;
            } catch (Exception ex) {
                Should.fail(ex.toString());
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    Should.fail(e.toString());
                }
            }
        }
    }

    /**
     * Shortens getCpuArch's result, e.g. "armv7l" becomes "arm7" and "i686" becomes "x86"; any
     * other value is returned unchanged.
     */
    public static String getCpuArchPrefix() {

        String arch = getCpuArch();
        String prefix = arch;

        if (arch.startsWith("armv7")) {
            prefix = "arm7";
        } else if (arch.startsWith("armv6")) {
            prefix = "arm6";
        } else if (arch.startsWith("armv5")) {
            prefix = "arm5";
        } else if ("x86".equals(arch) || "i686".equals(arch)) {
            prefix = "x86";
        } else if ("mips".equals(arch)) {
            prefix = "mips";
        }

        return prefix;
    }

    /**
     * Tries the ro.product.cpu.abi property outside API levels 14 to 16, then falls back to the
     * lowercased os.arch property; the result, empty if both fail, is cached.
     */
    public static String getCpuArch() {

        if (sHasInitCpuArch) {
            return sCpuArch;
        }

        // The ABI property is not queried on API levels 14 to 16
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH
                || Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            BufferedReader reader = null;
            try {
                // Only the first output line is read; "x86" anywhere in it gives "x86" and
                // "armeabi-v7a" gives "armv7", while any other ABI leaves the value empty so the
                // fallback below runs.
                Process process = Runtime.getRuntime().exec(
                        "getprop ro.product.cpu.abi");
                reader = new BufferedReader(new InputStreamReader(
                        process.getInputStream()));
                String line = reader.readLine();
                if (null != line && line.contains("x86")) {
                    sCpuArch = "x86";
                } else if (null != line && line.contains("armeabi-v7a")) {
                    sCpuArch = "armv7";
                }
            } catch (Throwable t) {
                Should.fail(t.toString());
            } finally {
                IOUtils.safeClose(reader);
            }
        }

        // os.arch is lowercased and any value containing i686 is mapped to "x86"; a null property
        // throws and is caught, and the value is then made empty below.
        if (TextUtils.isEmpty(sCpuArch)) {
            try {
                sCpuArch = System.getProperty("os.arch").toLowerCase();
                if (null != sCpuArch && sCpuArch.contains("i686")) {
                    sCpuArch = "x86";
                }
            } catch (Throwable t) {
                Should.fail(t.toString());
            }
        }
        if (sCpuArch == null) {
            sCpuArch = "";
        }

        sHasInitCpuArch = true;
        return sCpuArch;
    }

    /**
     * Returns MemFree plus Buffers plus Cached from /proc/meminfo in kB, reading only the first
     * 1024 bytes, or 0 when the file is missing or reading fails.
     */
    public static int getFreeMemory() {

        int totalFreeSize = 0;
        FileInputStream stream = null;
        try {
            File memInfoFile = new File(MEMORY_INFO_PATH);
            if (!memInfoFile.exists()) {
                return totalFreeSize;
            }
            byte[] buffer = new byte[1024];
            stream = new FileInputStream(memInfoFile);
            int charsRead = stream.read(buffer);
            int bufLen = buffer.length;
            // The last byte read is overwritten with a zero byte, e.g. index 1023 when the buffer
            // fills; unused bytes of the array are already zero.
            buffer[charsRead >= bufLen ? bufLen - 1 : charsRead - 1] = 0;
            String status = new String(buffer);
            // Each tag's first occurrence is used, so "Cached:" matches its own line when it
            // appears before "SwapCached:".
            totalFreeSize += HardwareUtil.getMemorySizeFromMemInfo(status, "MemFree:");
            totalFreeSize += HardwareUtil.getMemorySizeFromMemInfo(status, "Buffers:");
            totalFreeSize += HardwareUtil.getMemorySizeFromMemInfo(status, "Cached:");
        } catch (Throwable e) {
            Should.fail(e.toString());
        } finally {
            IOUtils.safeClose(stream);
        }
        if (totalFreeSize < 0) {
            totalFreeSize = 0;
        }
        return totalFreeSize;
    }

    public static int getOcupiedRssMemory() {
        return getOcupiedMemory(MEMORY_INFO_TAG_VM_RSS);
    }

    public static int getOcupiedDataMemory() {
        return getOcupiedMemory(MEMORY_INFO_TAG_VM_DATA);
    }

    /**
     * Reads all of /proc/self/status and returns the kB number after the given tag, or 0 when the
     * tag is empty, the file is missing, the tag is absent or parsing fails.
     */
    private static int getOcupiedMemory(String tag) {
        int totalSize = 0;
        if (TextUtils.isEmpty(tag)) {
            return totalSize;
        }
        FileInputStream is = null;
        try {
            File ocupiedMemInfoFile = new File(MEMORY_OCUPIED_INFO_PATH);
            if (!ocupiedMemInfoFile.exists()) {
                return totalSize;
            }
            byte[] occupied_buf = new byte[1000];
            is = new FileInputStream(ocupiedMemInfoFile);
            ByteArrayOutputStream occupied = new ByteArrayOutputStream();
            // Reads in 1000-byte chunks until read returns 0 or -1, so the whole file is collected
            // before searching.
            for (int readStatus; (readStatus = is.read(occupied_buf)) > 0; ) {
                occupied.write(occupied_buf, 0, readStatus);
            }
            String memInfoStr = occupied.toString();
            int mem_start_index = memInfoStr.indexOf(tag);

            int mem_end_index = 0;
            // RSS结束位置为"kB"字符的在buffer中的位置
            if (mem_start_index >= 0) {
                // Skips seven characters from the tag start and then trims, e.g. "VmRSS:   52340
                // kB" and "VmData:  81200 kB" both give the digits before "kB".
                mem_start_index += 7;// 跳过tag起始处之后的7个字符。

                mem_end_index = memInfoStr.indexOf("kB", mem_start_index);
                if (mem_end_index >= 0) {
                    String resultStr = memInfoStr.substring(mem_start_index,
                            mem_end_index).trim();
                    totalSize = Integer.parseInt(resultStr);
                }

            }

            // 解析RSS完成
        } catch (Throwable e) {
            Should.fail(e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable e1) {

                }
            }
        }
        return totalSize;
    }

    /**
     * Parses the second whitespace-separated field of the first /proc/meminfo line, e.g.
     * "MemTotal: 3875412 kB" gives 3875412 (kB).
     */
    public static long getTotalMemory() {
        if (sHasInitTotalMemory)
            return sTotalMemory;
        BufferedReader bufferedReader = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(MEMORY_INFO_PATH);
            bufferedReader = new BufferedReader(fileReader, 8192);
            String line = bufferedReader.readLine();
            if (line != null) {
                // The regex split turns any run of spaces or tabs into one separator, so array[1]
                // is the number.
                String[] array = line.split("\\s+");
                if (array != null && array.length > 1 && array[1] != null)
                    sTotalMemory = Long.parseLong(array[1].trim());
            }
            bufferedReader.close();
            fileReader.close();

        } catch (Exception e) {
            Should.fail(e.toString());
        } finally {
            IOUtils.safeClose(bufferedReader);
            IOUtils.safeClose(fileReader);
        }
        if (sTotalMemory < 0)
            sTotalMemory = 0;

        // Cached even after a failure, so a 0 result is not retried.
        sHasInitTotalMemory = true;
        return sTotalMemory;
    }

    /**
     * Returns the number between the tag and the next "kB", e.g. "MemFree:  123456 kB" gives
     * 123456; a missing tag or "kB" gives 0, and non-numeric text throws NumberFormatException to
     * the caller.
     */
    private static int getMemorySizeFromMemInfo(String memInfo, String tag) {
        if (StringUtils.isEmpty(memInfo) || StringUtils.isEmpty(tag))
            return 0;

        int result = 0;
        int index1 = memInfo.indexOf(tag);
        if (index1 >= 0) {
            index1 += tag.length();
            int index2 = memInfo.indexOf("kB", index1);
            if (index2 >= 0)
                result = Integer.parseInt(memInfo.substring(index1, index2)
                        .trim());
        }

        return result;
    }

    /**
     * The method is used in the following way: <br>
     * <I>HardwareUtil.initialize(getApplicationContext())</I>
     *
     * @param context Android context
     */
    public static void initialize(Context context) {
        // Keeps the application context rather than the one passed in; a null argument leaves the
        // current context unchanged.
        if (context != null)
            sContext = context.getApplicationContext();
    }

    /**
     * Computes the screen diagonal in inches two ways and caches the result. At 720x1280,
     * densityDpi 320 and xdpi = ydpi = 294, the density estimate is about 4.59 and the dpi
     * estimate about 5.00; the gap of 0.41 is within 0.5, so about 5.00 is used.
     */
    public static double getDeviceSize() {
        checkIfContextInitialized();

        if (sHasInitDeviceSize || sContext == null)
            return sDeviceSize;

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) sContext
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        // Both dimensions go through guessSolutionValue, so a 1184-pixel height reduced by system
        // bars is counted as 1280.
        int realWidth = guessSolutionValue(dm.widthPixels);
        int realHeight = guessSolutionValue(dm.heightPixels);

        float densityDpi = dm.densityDpi;
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;

        double computingSize = 0;
        double resoluteSize = 0;

        // Density estimate: pixel diagonal divided by densityDpi; a zero density leaves it at 0.
        if (densityDpi != 0)
            computingSize = Math
                    .sqrt((realWidth * realWidth) + (realHeight * realHeight))
                    / densityDpi;

        // Physical estimate: each side in inches from its own axis dpi, then combined by
        // Pythagoras; a zero dpi leaves it at 0.
        if (xdpi != 0 && ydpi != 0) {
            double realScreenWidth = realWidth / xdpi;
            double realScreenHeight = realHeight / ydpi;

            resoluteSize = Math.sqrt(realScreenWidth * realScreenWidth
                    + realScreenHeight * realScreenHeight);
        }

        double differ = Math.abs(resoluteSize - computingSize);

        // When either estimate is 0 the gap usually exceeds the limit, so the density estimate is
        // chosen.
        if (differ <= COMPUTE_SCREENSIZE_DIFF_LIMIT)
            sDeviceSize = resoluteSize;
        else
            sDeviceSize = computingSize;

        sHasInitDeviceSize = true;
        Log.i(TAG, "Kenlai_getDeviceSize(): " + sDeviceSize + " inches");

        return sDeviceSize;
    }

    /**
     * Pins the core count to 2 and marks it cached, so getCpuCoreCount and the getMaxCpuFrequence
     * loop use 2 without reading sysfs.
     */
    public static void mock() {
        sHasInitCpuCoreCount = true;
        sCpuCoreCount = 2;
    }
}
