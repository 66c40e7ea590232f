/*
 * Reads hardware, memory, storage, network and telephony details of the device, mostly from
 * Android system services, StatFs and Linux /proc and /sys files, and shows or hides the
 * navigation bar. Most getters compute a value once and keep it in a static pair: a boolean "has
 * init" flag and the value it guards. Getters that need a Context use sContext, which is taken
 * from ContextManager at class load, replaced by initialize and cleared by destroy. Several of
 * these getters call checkIfContextInitialized first and throw when sContext is null. The file
 * readers share private parsers for "key value kB" text and for leading digits. Navigation bar
 * support is probed on the first hide or show call and reused afterwards.
 */
package com.lanvilor.qrcode.common.util.device;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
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
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 获取设备硬件信息
 * 
 */
@SuppressWarnings("deprecation")
public class HardwareUtil {

    private static final String          TAG                                  = "HardwareUtil";

    /**
     * Set from ContextManager when the class loads. initialize overwrites it with the application
     * context, and destroy sets it to null.
     */
    private static Context               sContext                             = ContextManager.getApplicationContext();

    /**
     * Each flag and value pair below works the same way: the flag is set when a getter finishes,
     * and later calls return the stored value without reading the system again.
     */
    private static boolean               sHasInitedAndroidId                  = false;
    private static String                sAndroidId                           = "";

    private static boolean               sHasInitMacAddress                   = false;
    private static String                sMacAddress                          = "";
    
    private static boolean               sHasInitIMEI                         = false;
    private static String                sIMEI                                = "";

    private static boolean               sHasInitCpuCoreCount                 = false;
    /**
     * Starts at 1. getCpuCoreCount raises any count below 1 to 1, and mock sets it to 2.
     */
    private static int                   sCpuCoreCount                        = 1;

    /**
     * getCpuCoreCount counts the cpuN entries of this directory to find the number of cores.
     */
    private static final String          CPU_INFO_CORE_COUNT_FILE_PATH        = "/sys/devices/system/cpu/";
    private static final String          CPU_INFO_MAX_FREQ_FILE_PATH          = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    private static boolean               sHasInitMaxCpuFrequence              = false;
    private static int                   sMaxCpuFrequence                     = 0;

    private static boolean               sHasInitCpuArch                      = false;
    private static String                sCpuArch                             = "";

    private static boolean               sHasInitTotalMemory                  = false;
    private static long                  sTotalMemory                         = 0L;

    /**
     * Largest gap, in inches, between the two screen-size estimates for which getDeviceSize still
     * takes the xdpi/ydpi result.
     */
    private static final double          COMPUTE_SCREENSIZE_DIFF_LIMIT        = 0.5;

    private static boolean               sHasInitDeviceSize                   = false;
    private static double                sDeviceSize                          = 0;

    /**
     * Status file of the current process, read by getOcupiedMemory. Its values are in kB.
     */
    private static final String          MEMORY_OCUPIED_INFO_PATH             = "/proc/self/status";
    private static final String          MEMORY_INFO_TAG_VM_DATA              = "VmData:";
    private static final String          MEMORY_INFO_TAG_VM_RSS               = "VmRSS:";

    /**
     * System memory file parsed by getFreeMemory and getTotalMemory. Its figures are in kB.
     */
    private static final String          MEMORY_INFO_PATH                     = "/proc/meminfo";

    /**
     * initCpuInfo fills these three fields together from /proc/cpuinfo. The flag is set only when
     * the whole parse succeeds.
     */
    private static boolean               sHasInitCpuInfo                      = false;
    private static String                sCpuInfoArch                         = "";
    private static String                sCpuInfoVfp                          = "";
    private static String                sCpuArchit                           = "";
    
    private static final boolean         DEBUG                                = false;

    //导航栏 flags
    public static final int SYSTEM_UI_FLAG_LAYOUT_STABLE = 0X00000100;
    /**
     * The flag values below are ORed into one bitmask, which hideNavigationBar and
     * showNavigationBar pass to setSystemUiVisibility.
     */
    public static final int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = 0X00000200; //隐藏导航栏，布局不随之改变
    public static final int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = 0X00000400; //隐藏全栏，布局不随之改变
    public static final int SYSTEM_UI_FLAG_IMMERSIVE = 0X00000800;
    public static final int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = 0X00001000;
    
    /**
     * 隐藏虚拟按键使用
     */
    public static final int                        SYSTEM_UI_FLAG_HIDE_NAVIGATION       = 0x00000002;

    public static final int                        SYSTEM_UI_FLAG_FULLSCREEN            = 0x00000004;
    
    /**
     * Result of the navigation bar probe. It is only meaningful once sHasCheckSupportNavitationBar
     * is true.
     */
    private static boolean               sSupportNavitationBar = false;
    private static boolean               sHasCheckSupportNavitationBar = false;

    /**
     * Substrings matched against Build.MODEL. A match forces navigation bar support to false even
     * when the window manager reports a bar.
     */
    private static final String [] SUPPORT_NAVI_BAR_BLACKLIST = {"m2 note"};
    
    /**
     * 一定要在初始化后调用，否则sContext可能还是空
     */
    private static void checkIfContextInitialized() {
        // Guards the getters that dereference sContext. It fails fast with a RuntimeException
        // instead of letting a service lookup fail later.
        if (sContext == null) {
            throw new RuntimeException(
                    "context has not been initialized! You MUST call this only after initialize() is invoked.");
        }
    }

    public static void destroy() {
        // After this call, getAndroidId, getDeviceSize, getIMEI and getMacAddress throw until
        // initialize is called again, and getImsi returns "null".
        sContext = null;
    }

    /**
     * 检测外接存储(存储卡等)是否可用
     */
    public static boolean externalMemoryAvailable() {
        // Only MEDIA_MOUNTED counts. Read-only or absent storage gives false, so both external
        // size getters return 0.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Scans from filledUntil toward the end of the current line, skipping non-digits, and parses
     * the first run of digits it meets. The result is the int value, or -1 if a newline or the end
     * of the buffer comes first.
     */
    private static int extractValue(byte[] data, int filledUntil) {
        while (filledUntil < data.length && data[filledUntil] != '\n') {
            if (!Character.isDigit(data[filledUntil])) {
                filledUntil++;
                continue;
            }

            int start = filledUntil;
            while (filledUntil < data.length && Character.isDigit(data[filledUntil])) {
                filledUntil++;
            }
            // The deprecated byte constructor with a zero high byte turns each byte into one char.
            // For example, the text ": 1500.000" yields 1500, because the '.' ends the digit run.
            return Integer.parseInt(new String(data, 0, start, filledUntil - start));
        }
        return -1;
    }
    
    /**
     * On API 19 and later, gets the window manager service through reflection on
     * WindowManagerGlobal and asks it hasNavigationBar. Any reflection failure, or an older API,
     * leaves support false.
     */
    private static void findIfSupportNavigationBar() {
        if (Build.VERSION.SDK_INT >= 19) {
          Object sWindowManagerService;
          try {
              Class clz=Class.forName("android.view.WindowManagerGlobal");
              Method mth=clz.getMethod("getWindowManagerService", (Class[]) null);
              sWindowManagerService = mth.invoke(null, (Object[]) null);
              // String.valueOf turns a null result into "null", which Boolean.parseBoolean reads
              // as false.
              sSupportNavitationBar = Boolean.parseBoolean(String.valueOf(ReflectionHelper.invokeObjectMethod(sWindowManagerService, "hasNavigationBar", null, null)));
              if (sSupportNavitationBar) {
                  if (isInSupportNaviBarBlackList()) {
                      sSupportNavitationBar = false;
                  }
              }
              
          } catch (Exception e) {
              sSupportNavitationBar = false;
              e.printStackTrace();
          }
      }else {
          sSupportNavitationBar = false;
      }
        // The flag is set on every path, so hideNavigationBar and showNavigationBar run the
        // reflection probe only once and then reuse the stored answer.
        sHasCheckSupportNavitationBar = true;
    }

    /**
     * 得到手机Android Id
     */
    public static String getAndroidId() {

        checkIfContextInitialized();

        String androidId = "";

        // The first call stores its result even when the lookup failed. After that, an empty id
        // keeps being returned and the lookup is not retried.
        if (!sHasInitedAndroidId) {

            try {
                androidId = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                Should.fail(e.toString());
            }

            // A null from Settings becomes "", so callers always get a non-null string.
            if (androidId == null) {
                androidId = "";
            }

            sAndroidId = androidId;
            sHasInitedAndroidId = true;

        } else {
            androidId = sAndroidId;
        }

        return androidId;
    }

    @SuppressWarnings("deprecation")
    private static long getAvailableBlocks(StatFs stat) {
        if (null == stat) {
            return 0;
        }

        // API 18 added the long variants. Older releases fall back to the int getters.
        if (Build.VERSION.SDK_INT >= 18) {
            return stat.getAvailableBlocksLong();
        } else {
            return stat.getAvailableBlocks();
        }
    }

    /**
     * 获取外接存储(存储卡等)可用空间容量
     */
    public static long getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());

            long blockSize = getBlockSize(statFs);
            long availableBlocks = getAvailableBlocks(statFs);
            // Free bytes are free blocks times block size, computed as a long. For example,
            // 1,000,000 × 4096 = 4,096,000,000, which is beyond the int range.
            return availableBlocks * blockSize;
        } else {
            return 0;
        }
    }

    /**
     * 获取手机内存可用空间容量
     */
    public static long getAvailableInternalMemorySize() {
        // Measures the partition returned by getDataDirectory, not RAM.
        File file = Environment.getDataDirectory();
        StatFs statFs = new StatFs(file.getPath());

        long blockSize = getBlockSize(statFs);
        long availableBlocks = getAvailableBlocks(statFs);
        return availableBlocks * blockSize;
    }

    @SuppressWarnings("deprecation")
    private static long getBlockCount(StatFs stat) {
        if (null == stat) {
            return 0;
        }

        if (Build.VERSION.SDK_INT >= 18) {
            return stat.getBlockCountLong();
        } else {
            return stat.getBlockCount();
        }
    }

    @SuppressWarnings("deprecation")
    private static long getBlockSize(StatFs stat) {
        if (null == stat) {
            return 0;
        }

        if (Build.VERSION.SDK_INT >= 18) {
            return stat.getBlockSizeLong();
        } else {
            return stat.getBlockSize();
        }
    }

    /**
     * 获取CPU架构
     */
    public static String getCpuArch() {
        // The cache holds whatever the first call found, including "".
        if (sHasInitCpuArch) {
            return sCpuArch;
        }

        // Android 4.0 - 4.1 上不通过 getprop 读取
        if ((Build.VERSION.SDK_INT < 14) || (Build.VERSION.SDK_INT > 16)) {
            BufferedReader br = null;
            try {
                // Only the first output line is read. Any value other than one containing x86 or
                // armeabi-v7a leaves sCpuArch empty, so the os.arch fallback below runs.
                Process process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
                br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = br.readLine();

                if (line != null && line.contains("x86")) {
                    sCpuArch = "x86";
                } else if (line != null && line.contains("armeabi-v7a")) {
                    sCpuArch = "armv7";
                }
            } catch (Throwable t) {
                Should.fail(t.toString());
            } finally {
                IOUtils.safeClose(br);
            }
        }

        if (TextUtils.isEmpty(sCpuArch)) {
            try {
                // The os.arch value is lowercased, and i686 becomes x86. Other values, such as
                // aarch64, are kept as returned.
                sCpuArch = System.getProperty("os.arch");
                sCpuArch = sCpuArch.toLowerCase();
                if (sCpuArch != null && sCpuArch.contains("i686")) {
                    sCpuArch = "x86";
                }
            } catch (Throwable t) {
                Should.fail(t.toString());
            }
        }

        if (sCpuArch == null) {
            sCpuArch = "";
        }
        // Marked as done even when the result is empty, so a failed lookup is not retried.
        sHasInitCpuArch = true;
        return sCpuArch;
    }

    /**
     * 获取CPU架构前缀
     */
    public static String getCpuArchPrefix() {
        String cpuArch = getCpuArch();
        String prefix = cpuArch;

        // Maps getCpuArch to a short prefix by startsWith or exact match. For example, "armv7l"
        // becomes "arm7", while "aarch64" matches no branch and is returned unchanged.
        if (cpuArch.startsWith("armv7")) {
            prefix = "arm7";
        } else if (cpuArch.startsWith("armv6")) {
            prefix = "arm6";
        } else if (cpuArch.startsWith("armv5")) {
            prefix = "arm5";
        } else if ("x86".equals(cpuArch) || "i686".equals(cpuArch)) {
            prefix = "x86";
        } else if ("mips".equals(cpuArch)) {
            prefix = "mips";
        }
        return prefix;
    }

    /**
     * 获取CPU核心数
     */
    public static int getCpuCoreCount() {
        int cpuCoreCount = 0;
        if (sHasInitCpuCoreCount) {
            return sCpuCoreCount;
        }

        // Accepts only names made of "cpu" followed by digits. cpu0 through cpuN are counted, but
        // siblings such as cpufreq or cpuidle are not.
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File file) {
                try {
                    if (Pattern.matches("cpu[0-9]+", file.getName())) {
                        return true;
                    }
                } catch (Throwable t) {
                    Should.fail(t.toString());
                }
                return false;
            }
        }

        try {
            File file = new File(CPU_INFO_CORE_COUNT_FILE_PATH);
            File[] files = file.listFiles(new CpuFilter());
            // listFiles returns null when the directory cannot be listed. The count then stays 0
            // and is raised to 1 below.
            if (files != null) {
                cpuCoreCount = files.length;
                sCpuCoreCount = cpuCoreCount;
            }
        } catch (Throwable t) {
            Should.fail(t.toString());
        }

        // At least one core is always reported, so callers can divide by the count or loop over
        // it.
        if (cpuCoreCount < 1) {
            cpuCoreCount = 1;
            sCpuCoreCount = cpuCoreCount;
        }
        sHasInitCpuCoreCount = true;
        return sCpuCoreCount;
    }

    /**
     * get cpuInfoArch
     */
    public static String getCpuInfoArch() {
        // Each of these three getters retries initCpuInfo until one parse succeeds. Until then
        // they return the initial empty values.
        initCpuInfo();
        return sCpuInfoArch;
    }

    /**
     * get architecture
     */
    public static String getCpuInfoArchit() {
        initCpuInfo();
        return sCpuArchit;
    }

    /**
     * get cpuInfoVfp
     */
    public static String getCpuInfoVfp() {
        initCpuInfo();
        return sCpuInfoVfp;
    }

    /**
     * 计算设备屏幕尺寸，单位：inches
     */
    public static double getDeviceSize() {

        checkIfContextInitialized();

        // Returns the cached size. The null check also covers the case where sContext is cleared
        // between the guard above and this line.
        if (sHasInitDeviceSize || (null == sContext)) {
            return sDeviceSize;
        }

        double _DeviceSize = 0.0;

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        // Both sides go through guessSolutionValue, so a side of 1184 pixels is treated as 1280
        // before the diagonal is computed.
        int mWidth = guessSolutionValue(dm.widthPixels);
        int mHeight = guessSolutionValue(dm.heightPixels);

        float densityDpi = dm.densityDpi;
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;

        // Method 1. Compute DeviceSize by pixels and dpi.
        double _DeviceSize1 = 0.0;
        if (0 != densityDpi) {
            double diagonalPixels = Math.sqrt(mWidth * mWidth + mHeight * mHeight);
            // Method 1 divides the diagonal in pixels by one density. For 720×1280 at densityDpi
            // 320, √(518400+1638400) ≈ 1468.6, and 1468.6 / 320 ≈ 4.59.
            _DeviceSize1 = diagonalPixels / densityDpi;
        }

        // Method 2. Compute DeviceSize by width and height.
        double _DeviceSize2 = 0.0;
        if ((0 != xdpi) && (0 != ydpi)) {
            double widthInches = mWidth / xdpi;
            double heightInches = mHeight / ydpi;
            _DeviceSize2 = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
        }

        // Use method 2 if both results are close, otherwise method 1.
        if (Math.abs(_DeviceSize2 - _DeviceSize1) <= COMPUTE_SCREENSIZE_DIFF_LIMIT) {
            _DeviceSize = _DeviceSize2;
        } else {
            _DeviceSize = _DeviceSize1;
        }

        // Cached after the first computation, so later display changes do not alter the result.
        sHasInitDeviceSize = true;
        sDeviceSize = _DeviceSize;

        Log.i(TAG, "Alex_getDeviceSize(): " + sDeviceSize + " inches");

        return sDeviceSize;
    }

    /**
     * 得到系统可用内存信息
     *
     * @return 可使用的内存信息，单位：KB
     *
     * Note: 通过解析 /proc/meminfo 文件内容，得到数据
     */
    public static int getFreeMemory() {
        int freeMemory = 0;

        File file = new File(MEMORY_INFO_PATH);
        if (!file.exists()) {
            return freeMemory;
        }

        FileInputStream fileInputStream = null;

        try {
            // Reads at most 1024 bytes in a single read call. Any key that lies beyond that span,
            // or is missing, adds 0 to the sum.
            byte[] buffer = new byte[1024];

            fileInputStream = new FileInputStream(file);
            int readLen = fileInputStream.read(buffer);

            int endIndex = readLen < 1024 ? readLen : 1024;
            // The last byte read is replaced with '\0' before the bytes are turned into a String.
            buffer[endIndex - 1] = '\0';

            String memInfo = new String(buffer);

            // Sums MemFree, Buffers and Cached in kB. For example, 100000 + 20000 + 300000 =
            // 420000.
            freeMemory += getMemorySizeFromMemInfo(memInfo, "MemFree:");
            freeMemory += getMemorySizeFromMemInfo(memInfo, "Buffers:");
            freeMemory += getMemorySizeFromMemInfo(memInfo, "Cached:");

        } catch (Throwable t) {
            Should.fail(t.toString());
        } finally {
            IOUtils.safeClose(fileInputStream);
        }

        // A negative sum is clamped to 0, so callers never see a value below 0.
        if (freeMemory < 0) {
            freeMemory = 0;
        }

        return freeMemory;
    }

    /**
     * 获取设备IMEI号
     */
    public static String getIMEI() {
        checkIfContextInitialized();

        // Returns the stored value when sHasInitIMEI is set. Otherwise a non-empty stored IMEI is
        // reused, and an empty one triggers another query.
        if (sHasInitIMEI || (sContext == null)) {
            return sIMEI;
        }
        if (!TextUtils.isEmpty(sIMEI)) {
            //pass
        } else {
            sIMEI = getIMEIInner();
        }
        return sIMEI;
    }

    /**
     * Queries TelephonyManager.getDeviceId each time, with no caching. Returns null when the call
     * throws or yields no id.
     */
    public static  String getIMEIInner() {
        String imeiString = null;
        try {
            TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
            imeiString =  tm.getDeviceId();
        } catch (Exception e) {
            Should.fail(e.toString());
        }
        return imeiString;
    }

    /**
     * 获取ImsId
     */
    public static String getImsi() {
        // Returns the literal string "null", not a null reference, when there is no context or no
        // IMSI.
        if (sContext == null) {
            return "null";
        }

        String imsi = null;
        if (null != sContext) {
            try {
                TelephonyManager telManager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
                if (telManager != null) {
                    imsi = telManager.getSubscriberId();
                }
            } catch (Exception e) {
                Should.fail(e.toString());
            }
        }

        if (TextUtils.isEmpty(imsi)) {
            return "null";
        } else {
            return imsi;
        }
    }

    /**
     * Get system heap size in byte
     *
     * @return Heap size in byte
     */
    public static long getJavaHeapSize() {
        // From GINGERBREAD on, returns only the Java heap total in bytes. Below that, it adds the
        // native heap's allocated bytes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Runtime.getRuntime().totalMemory();
        }

        return Runtime.getRuntime().totalMemory() + Debug.getNativeHeapAllocatedSize();
    }

    /**
     * 得到本机 IP地址
     */
    public static String getLocalIpAddress() {

        String localIpv4 = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            if (null == en) {
                return null;
            }

            InetAddress ip = null;
            NetworkInterface netInterface = null;
            // Walks every address of every interface, skipping loopback and link-local addresses.
            // The first address that remains becomes the candidate, and the rules below may
            // replace it.
            while (en.hasMoreElements()) {
                NetworkInterface ni = en.nextElement();
                if (null == ni) {
                    continue;
                }
                Enumeration<InetAddress> enIp = ni.getInetAddresses();
                if (null == enIp) {
                    continue;
                }
                while (enIp.hasMoreElements()) {
                    InetAddress tmpIp = enIp.nextElement();
                    if (null == tmpIp || tmpIp.isLoopbackAddress() || tmpIp.isLinkLocalAddress()) {
                        continue;
                    } else {
                        if (null == ip) {
                            ip = tmpIp;
                            netInterface = ni;
                        } else {
                            //优先选择 p2p 接口，其次 wlan 接口
                            String intName = netInterface.getName();
                            String newIntName = ni.getName();
                            // A p2p interface replaces any choice that is not p2p. A wlan
                            // interface replaces only a choice that is neither wlan nor p2p. For
                            // example, the order rmnet0, wlan0, p2p-wlan0 ends on p2p-wlan0.
                            if ((null != intName) && !intName.contains("p2p") && (null != newIntName) && newIntName.contains("p2p")) {
                                ip = tmpIp;
                                netInterface = ni;
                            } else if ((null != intName) && !intName.contains("wlan") && !intName.contains("p2p")
                                    && (null != newIntName) && newIntName.contains("wlan")) {
                                ip = tmpIp;
                                netInterface = ni;
                            }
                        }
                    }
                }
            }

            // No address family filter is applied, so the result may be IPv4 or IPv6. It is null
            // when only loopback or link-local addresses exist.
            if (null != ip) {
                localIpv4 = ip.getHostAddress();
            }
        } catch (SocketException err) {
            Should.fail(err.toString());
        }
        return localIpv4;
    }

    /**
     * 得到 本机 Mac Address地址
     */
    public static String getMacAddress() {
        checkIfContextInitialized();

        // Returns the cached address once a non-empty one has been found.
        if (sHasInitMacAddress || (sContext == null)) {
            return sMacAddress;
        }

        try {
            WifiManager wifiservice = (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifiservice.getConnectionInfo();
            sMacAddress = wifiinfo.getMacAddress();
        } catch (Exception e) {
            Should.fail(e.toString());
        }

        // Unlike the other caches, the flag is set only for a non-empty address. An empty result
        // is fetched again on the next call.
        if (sMacAddress == null) {
            sMacAddress = "";
        } else if (!TextUtils.isEmpty(sMacAddress)) {
            sHasInitMacAddress = true;
        }

        return sMacAddress;
    }

    /**
     * Get max cpu frequence which is too much time consuming, read it from file once
     *
     * @return return max cpu frequence
     */
    public static int getMaxCpuFrequence() {
        if (sHasInitMaxCpuFrequence) {
            return sMaxCpuFrequence;
        }

        try {
            // getCpuCoreCount is cached after its first call, so evaluating it in the loop
            // condition does not rescan the directory.
            for (int i = 0; i < getCpuCoreCount(); i++) {
                String filePath = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";

                File file = new File(filePath);
                if (file.exists()) {
                    byte[] buffer = new byte[128];

                    FileInputStream fileInputStream = new FileInputStream(file);
                    try {
                        fileInputStream.read(buffer);

                        int endIndex = 0;
                        // Parses the leading digit run of the file, a frequency in kHz. A file
                        // that starts with a non-digit parses "", which throws
                        // NumberFormatException and skips that core.
                        while (endIndex < buffer.length && Character.isDigit(buffer[endIndex])) {
                            endIndex++;
                        }

                        Integer cpuFreq = Integer.parseInt(new String(buffer, 0, endIndex));

                        if (cpuFreq > sMaxCpuFrequence) {
                            sMaxCpuFrequence = cpuFreq;
                        }
                    } catch (NumberFormatException exception) {
                        // No way to recover from this. Just fall through.
                    } finally {
                        fileInputStream.close();
                    }
                }
            }

            // Fallback when no sysfs file gave a positive value. It reads "cpu MHz" from
            // /proc/cpuinfo and multiplies by 1000 to match kHz, so 1500 MHz becomes 1500000. A -1
            // from parseFileForValue gives -1000, which leaves the value unchanged.
            if (sMaxCpuFrequence <= 0) {
                FileInputStream fileInputStream = new FileInputStream("/proc/cpuinfo");
                try {
                    int freqMHz = parseFileForValue("cpu MHz", fileInputStream);
                    int freqKHz = freqMHz * 1000;

                    if (freqKHz > sMaxCpuFrequence) {
                        sMaxCpuFrequence = freqKHz;
                    }
                } finally {
                    fileInputStream.close();
                }
            }

        } catch (IOException e) {
            // An IOException records -1, which is clamped to 0 below. That 0 is cached like any
            // other result.
            sMaxCpuFrequence = -1;
        }

        if (sMaxCpuFrequence < 0) {
            sMaxCpuFrequence = 0;
        }
        sHasInitMaxCpuFrequence = true;
        return sMaxCpuFrequence;
    }

    /*
     从 imsi 的前三位读取 mcc
    */
    public static String getMcc() {
        try {
            // Looks up the service through ContextManager rather than sContext, so it works
            // without initialize. The code is the first three characters of the subscriber id.
            TelephonyManager manager = (TelephonyManager) ContextManager.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = manager.getSubscriberId();
            if (!TextUtils.isEmpty(imsi)) {
                return imsi.substring(0, 3);
            }
        } catch (Exception e) {
            // imsi 或 mcc_mnc 不存在
            e.printStackTrace();
        }
        // 默认返回 460
        return "460";
    }

    /**
     * Returns the number between key and the next "kB", in kB. For example, "Buffers:   20000 kB"
     * gives 20000. An empty input, an absent key or a missing "kB" gives 0.
     */
    private static int getMemorySizeFromMemInfo(String memInfo, String key) {
        int memorySize = 0;

        if (StringUtils.isEmpty(memInfo) || StringUtils.isEmpty(key)) {
            return memorySize;
        }

        int indexFound = memInfo.indexOf(key);
        if (indexFound >= 0) {
            int startIndex = indexFound + key.length();
            int endIndex = memInfo.indexOf("kB", startIndex);

            if (endIndex >= 0) {
                String sizeString = memInfo.substring(startIndex, endIndex).trim();
                // Non-numeric text throws NumberFormatException. It reaches getFreeMemory's catch,
                // and the remaining keys are not added.
                memorySize = Integer.parseInt(sizeString);
            }
        }

        return memorySize;
    }

    /**
     * get occupied Data memory
     * 
     * @return the occupied Data memory
     */
    public static int getOcupiedDataMemory() {
        return getOcupiedMemory(MEMORY_INFO_TAG_VM_DATA);
    }

    private static int getOcupiedMemory(String memoryType) {
        if (TextUtils.isEmpty(memoryType)) {
            return 0;
        }

        File file = new File(MEMORY_OCUPIED_INFO_PATH);
        if(!file.exists()){
            return 0;
        }
        FileInputStream fileInputStream = null;
        int memoryOcupied = 0;

        try {
            byte[] buffer = new byte[1000];

            fileInputStream = new FileInputStream(file);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            // Reads the whole status file in 1000-byte chunks, so the tag is found wherever it
            // sits.
            for (int readLen; (readLen = fileInputStream.read(buffer)) > 0; ) {
                content.write(buffer, 0, readLen);
            }

            String memInfo = content.toString();

            int startIndex = memInfo.indexOf(memoryType);

            if (startIndex >= 0) {
                // Skips seven characters from the start of the tag: all of "VmData:", or "VmRSS:"
                // plus the one character after it. trim removes the remaining whitespace. For
                // example, "VmRSS:\t  51234 kB" gives 51234.
                startIndex += 7; // offset to 7 chars
                int endIndex = memInfo.indexOf("kB", startIndex);

                if (endIndex >= 0) {
                    String sizeString = memInfo.substring(startIndex, endIndex).trim();
                    memoryOcupied = Integer.parseInt(sizeString);
                }
            }
        } catch (Throwable t) {
            Should.fail(t.toString());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Throwable t) {
                    // do nothing
                }
            }
        }
        return memoryOcupied;
    }

    /**
     * get occupied RSS memory
     * 
     * @return the occupied RSS memory
     */
    public static int getOcupiedRssMemory() {
        return getOcupiedMemory(MEMORY_INFO_TAG_VM_RSS);
    }

    
    /**
     * 查看手机卡序列号
     */
    public static String getSimNo() {
        TelephonyManager telMg = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
        String simNo = "";
        try {
            simNo = telMg.getSimSerialNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null serial, or a failed call that leaves the initial value, becomes "".
        return null == simNo ? "" : simNo;
    }

    /**
     * 获取外接存储(存储卡等)总容量
     */
    public static long getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());

            long blockSize = getBlockSize(statFs);
            long blockCount = getBlockCount(statFs);
            // Total bytes are block count times block size, computed as a long.
            return blockCount * blockSize;
        } else {
            return 0;
        }
    }

    /**
     * 获取手机内存总容量
     */
    public static long getTotalInternalMemorySize() {
        File file = Environment.getDataDirectory();
        StatFs statFs = new StatFs(file.getPath());

        long blockSize = getBlockSize(statFs);
        long blockCount = getBlockCount(statFs);
        return blockCount * blockSize;
    }
    /**
     * 获取系统总内存
     * 
     * @return 系统总内存容量
     *
     * Note: 通过直接解析"/proc/meminfo"文件第一行获取总内存
     */
    public static long getTotalMemory() {

        if (sHasInitTotalMemory) {
            return sTotalMemory;
        }

        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        try {
            fileReader = new FileReader(MEMORY_INFO_PATH);

            bufferedReader = new BufferedReader(fileReader, 8192);
            // Only the first line is parsed. For example, "MemTotal:  3882464 kB" splits on
            // whitespace, and the second token, 3882464, is the total in kB.
            String firstline = bufferedReader.readLine();

            if (null != firstline) {
                String[] strList = firstline.split("\\s+");
                if ((null != strList) && (strList.length > 1) && (strList[1] != null)) {
                    sTotalMemory = Long.parseLong(strList[1].trim());
                }
            }

            bufferedReader.close();
            fileReader.close();
        } catch (Exception e) {
            Should.fail(e.toString());

        } finally {

            IOUtils.safeClose(bufferedReader);
            IOUtils.safeClose(fileReader);
        }

        if (sTotalMemory < 0) {
            sTotalMemory = 0;
        }
        // Cached even after a failure, in which case 0 is returned from then on.
        sHasInitTotalMemory = true;
        return sTotalMemory;
    }

    /**
     * Raises any value from 1180 to 1280 inclusive to 1280, so 1184 becomes 1280. Values outside
     * that range pass through unchanged.
     */
    private static int guessSolutionValue(int value) {
        if (value >= 1180 && value <= 1280) {
            value = 1280;
        }
        return value;
    }
    
    /**
     * 检测root权限
     * 
     * @return 是否存在root权限
     */
    public static boolean hasRoot() {
        // Checks only whether an su file exists at either of two paths. Nothing is executed.
        File su = new File("system/bin/su");

        if (su.exists()) {
            return true;
        }

        su = new File("system/xbin/su");
        if (su.exists()) {
            return true;
        }

        return false;
    }
    
    public static void hideNavigationBar(Activity activity){
        // Same as the two-argument form with avoidGpu false, so the sticky immersive flag is never
        // added.
        hideNavigationBar(activity, false);
    }
    
    /**
     * 隐藏虚拟按键
     * 
     * @param activity activity
     */
    public static void hideNavigationBar(Activity activity,boolean avoidGpu) {
        // Probes support on the first call only. Without support the window is left untouched.
        if (!sHasCheckSupportNavitationBar) {
            findIfSupportNavigationBar();
        }
        if (!sSupportNavitationBar) {
            return;
        }
        Window window = activity.getWindow();

        if (null != window) {

        final View decorView = window.getDecorView();

            int navigation = SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            // Combines the hide flags: hide navigation, fullscreen and immersive, plus the three
            // layout flags that keep the content laid out as full screen.
            navigation = navigation | SYSTEM_UI_FLAG_FULLSCREEN;
            navigation = navigation | SYSTEM_UI_FLAG_IMMERSIVE;
            navigation = navigation | SYSTEM_UI_FLAG_LAYOUT_STABLE;
            navigation = navigation | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            navigation = navigation | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            // The sticky immersive flag is added only when avoidGpu is set and the API is below 23
            // (M).
            if(avoidGpu && Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                navigation = navigation | SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            try {
                // Invoked by reflection with an int parameter. Any failure is ignored, and the
                // bars keep their current state.
                ReflectionHelper.invokeObjectMethod(decorView, "setSystemUiVisibility", new Class[]{int.class}, new Object[]{navigation});
            } catch (Exception e) {
                // ignore
            }
        }
    }

    private static void initCpuInfo() {
        if (sHasInitCpuInfo) {
            return;
        }
        BufferedReader bufferedReader = null;

        try {
            bufferedReader = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
            Map<String, String> cpuInfo = new HashMap<String, String>();
            // Builds a key to value map from every "key : value" line in /proc/cpuinfo.
            while (true) {
                String line = bufferedReader.readLine();
                if (null == line) {
                    break;
                }
                line = line.trim();
                if (line.length() > 0) {
                    String[] fields = line.split(":");
                    if (fields.length > 1) {
                        // A later line with the same key overwrites an earlier one. Only the text
                        // between the first and second colon is kept as the value.
                        cpuInfo.put(fields[0].trim(), fields[1].trim());
                    }
                }
            }
            String value = cpuInfo.get("Processor");
            if (null != value) {
                // For "ARMv7 Processor rev 10 (v7l)", the text between the first "(" and the last
                // ")" gives "v7l". An opening bracket at index 0 is not accepted.
                int start = value.indexOf("(");
                int   end = value.lastIndexOf(")");
                if ( (start > 0) && (end > 0) && (end - start) > 0) {
                    sCpuInfoArch = value.substring(start + 1, end);
                } else {
                    // Otherwise the result is "v" plus CPU architecture, so "7" becomes "v7". A
                    // missing key gives "vnull".
                    sCpuInfoArch = "v" + cpuInfo.get("CPU architecture");
                }
            }

            sCpuInfoVfp = cpuInfo.get("Features");
            sCpuArchit = cpuInfo.get("CPU part");
            // The flag is set only here. An exception leaves it false, and the next getter call
            // parses the file again.
            sHasInitCpuInfo = true;

        } catch (Exception e) {
            Should.fail(e.toString());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException err) {
                    Should.fail(err.toString());
                }
            }
        }
    }

    /**
     * 一定要在app main函数初始化后调用
     */
    public static void initialize(Context context) {
        if (context != null) {
            // A null argument is ignored and the current context is kept. Storing the application
            // context means no Activity is held.
            sContext = context.getApplicationContext();
        }
    }
    

    private static boolean isInSupportNaviBarBlackList() {
        for (String mode : SUPPORT_NAVI_BAR_BLACKLIST) {
            // A case-sensitive substring match on Build.MODEL.
            if (Build.MODEL != null && Build.MODEL.contains(mode)) {
                return true;
            }
        }
        return false;
    }
    /**
     * 固定CPU核心数为2
     */
    public static void mock() {
        // Presets the core count cache to 2, so getCpuCoreCount and the getMaxCpuFrequence loop
        // skip the directory scan.
        sHasInitCpuCoreCount = true;
        sCpuCoreCount = 2;
    }

    /**
     * Reads up to 1024 bytes in one call. At each line start it compares the bytes with
     * searchString and, on a full match, returns the first number after it. Returns -1 when
     * nothing matches or on an IO or number error.
     */
    private static int parseFileForValue(String searchString, FileInputStream fileInputStream) {
        byte[] buffer = new byte[1024];

        try {
            int length = fileInputStream.read(buffer);

            int foundIndex = 0;

            for (int valueStart = 0; valueStart < length; valueStart++) {
                // Index 0 is treated as a line start. After a '\n', comparison begins at the next
                // byte.
                if (buffer[valueStart] == '\n' || valueStart == 0) {
                    if (buffer[valueStart] == '\n') {
                        valueStart++;
                    }

                    foundIndex = 0;

                    for (int mark = valueStart; mark < length; mark++) {
                        if (buffer[mark] == searchString.charAt(mark - valueStart)) {
                            if (foundIndex == searchString.length() - 1) {
                                // mark points at the last matched character. extractValue then
                                // skips the tab and colon to reach the digits, so "cpu MHz\t\t:
                                // 1500.000" gives 1500.
                                return extractValue(buffer, mark);
                            }

                            foundIndex++;
                        } else {
                            break;
                        }
                    }
                }
            }

        } catch (IOException exception) {
            // no way to recover this. Fall through.
        } catch (NumberFormatException exception) {
            // no way to recover this. Fall through.
        }
        return -1;
    }
    
    public static void showNavigationBar(Activity activity, boolean needInActionUpDown) {

        if (!sHasCheckSupportNavitationBar) {
            findIfSupportNavigationBar();
        }
        if (!sSupportNavitationBar) {
            return;
        }
        
        Window window = activity.getWindow();
        if (null != window) {
            final View decorView = window.getDecorView();
                // Zero clears every system UI flag and shows the bars again.
                int navigation = 0;

                // When set, keeps the three layout flags so the content stays laid out as full
                // screen while the bars are visible, and does not shift.
                if (needInActionUpDown) {
                    navigation = SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                }

                try {
                    ReflectionHelper.invokeObjectMethod(decorView, "setSystemUiVisibility", new Class[]{int.class}, new Object[]{navigation});
                } catch (Exception e) {
                    // ignore
                }
        }

    }

}
