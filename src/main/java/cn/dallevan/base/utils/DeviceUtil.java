/*
 * Reads facts about the device and the running app: screen size and dp/px conversion, identifiers
 * (Android ID, IMEI, IMSI, MAC address, a stored UUID, an install id), memory and external storage
 * sizes, and build and OS values. Many methods check the shared context from AppContextHelper
 * first and return a neutral value ("", 0 or false) when it is null, and several catch lookup
 * failures, log them and return that neutral value instead of throwing. The install id and MAC
 * lookups choose their path by SDK level. The UUID is kept in SharedPreferences, so later calls
 * return the same value.
 */
package cn.dallevan.base.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import cn.dallevan.base.log.LogHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import static cn.dallevan.base.utils.AppContextHelper.activityManager;
import static cn.dallevan.base.utils.AppContextHelper.appContext;
import static cn.dallevan.base.utils.AppContextHelper.contentResolver;
import static cn.dallevan.base.utils.AppContextHelper.packageManager;
import static cn.dallevan.base.utils.AppContextHelper.packageName;
import static cn.dallevan.base.utils.AppContextHelper.resources;
import static cn.dallevan.base.utils.AppContextHelper.telephonyManager;
import static cn.dallevan.base.utils.AppContextHelper.windowManager;
import static cn.dallevan.base.utils.StorageUtil.isSDCardMouted;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 3 dp at
     * density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px. There is no null check on the context here,
     * unlike the size getters below.
     */
    public static int dip2px(float dipValue) {
        final float scale = appContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static String getAndroidId() {
        String androidId = Settings.Secure.getString(contentResolver(), Settings.Secure.ANDROID_ID);
        // A null setting becomes "" so callers can concatenate or compare without a null check.
        return androidId == null ? "" : androidId;
    }

    public static String getApiLevelString() {
        // Gives a label such as "API Level-23", using the string form of the SDK level.
        return "API Level-" + VERSION.SDK;
    }

    public static String getCurrentTime() {
        // The pattern yields e.g. "2000-01-02_030405678": date, then hours, minutes, seconds and
        // milliseconds with no separators. The zone is fixed at GMT+08:00 below, so the result
        // does not follow the device's own time zone.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd_HHmmssSSS");
        sf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return sf.format(new Date());
    }

    public static int getDeviceHeight() {
        return appContext() == null ? 0 : windowManager().getDefaultDisplay().getHeight();
    }

    public static int getDeviceWidth() {
        return appContext() == null ? 0 : windowManager().getDefaultDisplay().getWidth();
    }

    /**
     * 获取空闲内存大小
     */
    public static long getFreeMem() {
        // Stays 0 when there is no context or the SDK is below 16, so callers cannot tell
        // "unknown" from "no free memory".
        long avail = 0;
        if (appContext() != null) {
            if (VERSION.SDK_INT >= 16) {
                ActivityManager am = activityManager();
                MemoryInfo outInfo = new MemoryInfo();
                am.getMemoryInfo(outInfo);
                avail = outInfo.availMem;
            }
        }
        return avail;
    }

    @SuppressWarnings({"MissingPermission"})
    public static String getIMEI() {
        String deviceId = "";
        if (appContext() != null) {
            try {
                // Any exception from the telephony call, e.g. a missing permission, is logged and
                // leaves the value as "". A null result is also turned into "" below.
                deviceId = telephonyManager().getDeviceId();
            } catch (Exception e) {
                LogHelper.w(TAG, "getIMEI err:" + e.getMessage());
            }

            if (deviceId == null) {
                deviceId = "";
            }

        }

        return deviceId;
    }

    @SuppressWarnings({"MissingPermission"})
    public static String getIMSI() {
        String deviceId = "";
        if (appContext() != null) {
            try {
                deviceId = telephonyManager().getSubscriberId();
            } catch (Exception e) {
                LogHelper.w(TAG, "getIMSI err:" + e.getMessage());
            }

            if (deviceId == null) {
                deviceId = "";
            }
        }
        return deviceId;
    }

    /**
     * 获取安装时间-主动
     */
    @TargetApi(9)
    public static String getInstallId() {
        String installId = "";
        // Above API 9 the id is the package's firstInstallTime in milliseconds, as a decimal
        // string. At or below it, the inode number of the app's lib directory is used instead,
        // which is -1 when that lookup fails. If the package is not found, the result stays "".
        if (Build.VERSION.SDK_INT > 9) {
            try {
                String pkName = appContext().getPackageName();
                installId = String.valueOf(appContext().getPackageManager().getPackageInfo(pkName, 0).firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            installId = String.valueOf(getiNode(StorageUtil.getDataPath() + File.separator + "lib"));
        }
        return installId;
    }

    /**
     * 获取安装时间-被动
     */
    @TargetApi(9)
    public static String getInstallId(Context context) {
        // Same logic as the no-argument overload, but it reads the package name and PackageManager
        // from the given context instead of the shared app context.
        String installId = "";
        if (Build.VERSION.SDK_INT > 9) {
            try {
                String pkName = context.getPackageName();
                installId = String.valueOf(context.getPackageManager().getPackageInfo(pkName, 0).firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            installId = String.valueOf(getiNode(StorageUtil.getDataPath() + File.separator + "lib"));
        }
        return installId;
    }

    public static String getMACAddress(Context context) {
        String strMacAddr = "";
        // On API 23 and up the address is read from the network interfaces (wlan0, then eth0)
        // rather than from WifiInfo. A failure on the older path is logged and leaves "".
        if (Build.VERSION.SDK_INT >= 23) {
            strMacAddr = getMacAddressEx(context);
        } else {
            try {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifi.getConnectionInfo();
                strMacAddr = wifiInfo.getMacAddress();
            } catch (Exception ex) {
                LogHelper.w(TAG, "getMACAddress err:" + ex.toString());
            }
        }

        return strMacAddr;
    }

    private static String getMACAddress(String nefac) {
        if (TextUtils.isEmpty(nefac)) {
            return "";
        }

        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the first interface whose name matches, ignoring case, is formatted and
                // returned. If none matches, the loop ends and "" is returned.
                if (!nefac.equalsIgnoreCase(nif.getName()))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder macStr = new StringBuilder();

                for (byte b : macBytes) {
                    // Masking with 0xFF turns the signed byte into 0–255. Values below 16 get a
                    // leading 0, so each byte is two lowercase hex digits, e.g. bytes 0x0A, 0xFF
                    // become "0a:ff:" before the trailing colon is removed.
                    int t = b & 0xFF;
                    if ((t / 16) == 0)
                        macStr.append(0);
                    macStr.append(Integer.toHexString(t)).append(":");
                }
                if (macStr.length() > 0) {
                    macStr.deleteCharAt(macStr.length() - 1);
                }
                return macStr.toString();
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, ex.toString());
        }
        return "";
    }

    @TargetApi(23)
    private static String getMacAddressEx(Context context) {
        // Falls back to eth0 only when wlan0 gives an empty result.
        String strMacAddr = getMACAddress("wlan0");
        if (TextUtils.isEmpty(strMacAddr)) {
            strMacAddr = getMACAddress("eth0");
        }
        return strMacAddr;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getModelBrand() {
        return Build.BRAND;
    }

    /**
     * 获取SD卡剩余容量
     */
    public static long getSdAvailableSize() {
        long size = 0;
        // Returns 0 when external storage is not mounted. Otherwise the bytes are block size times
        // available blocks, computed in long.
        if (isSDCardMouted() == false)
            return 0;
        File fileRoot = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(fileRoot.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        size = blockSize * availableBlocks;
        return size;
    }

    /**
     * 获取SD卡总容量
     */
    public static long getSdTotalSize() {
        long size = 0;
        // Total bytes are block size times total block count. This gives 0 when storage is
        // unmounted, as in getSdAvailableSize.
        if (isSDCardMouted() == false)
            return 0;
        File fileRoot = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(fileRoot.getPath());
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();
        size = blockSize * blockCount;
        return size;
    }

    public static String getSimOperatorName() {
        // Gives "0", not "", when there is no context.
        return appContext() == null ? "0" : telephonyManager().getSimOperatorName();
    }

    public static String getSystemVersion() {
        return VERSION.RELEASE;
    }

    public static int getTargetSdkVersion() {
        PackageManager packageManager = packageManager();
        ApplicationInfo applicationInfo;
        try {
            // Returns 0 if the package cannot be found or the info is null.
            applicationInfo = packageManager.getApplicationInfo(packageName(), 0);
            if (applicationInfo != null) {
                return applicationInfo.targetSdkVersion;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取总内存大小
     */
    public static long getTotalMem() {
        // Like getFreeMem, this gives 0 both without a context and below SDK 16.
        long mTotal = 0;

        if (appContext() != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                ActivityManager am = activityManager();
                MemoryInfo outInfo = new MemoryInfo();
                am.getMemoryInfo(outInfo);
                mTotal = outInfo.totalMem;
            }
        }

        return mTotal;
    }

    /**
     * 获取保存的uuid，没有则生成并保存
     */
    public static String getUUID() {
        // Stays "" when there is no context, and in that case nothing is stored.
        String uuid = "";
        if (appContext() != null) {
            SharedPreferences pres = appContext().getSharedPreferences("dallevan", Context.MODE_PRIVATE);
            // The value is created once and stored under "uuid" in the private "dallevan"
            // preferences. It stays stable until app data is cleared.
            if (pres.contains("uuid")) {
                uuid = pres.getString("uuid", "");
            } else {
                uuid = UUID.randomUUID().toString();
                // commit writes synchronously, so the value is saved before it is returned.
                pres.edit().putString("uuid", uuid).commit();
            }
        }
        return uuid;
    }

    /**
     * 通过反射获取文件的inode号，失败返回-1
     */
    public static int getiNode(String pathName) {
        // Any failure along the reflective path, such as a missing class, method or field, is
        // caught and leaves -1. A false result from getFileStatus also leaves -1.
        int iNode = -1;
        try {
            Class<?> FileUtils = Class.forName("android.os.FileUtils");
            Class<?> FileStatus = Class.forName("android.os.FileUtils$FileStatus");
            Method statFile = FileUtils.getMethod("getFileStatus", String.class, FileStatus);
            Object fileStatus = FileStatus.newInstance();
            Object fileUtils = FileUtils.newInstance();
            boolean bBack = (Boolean) statFile.invoke(fileUtils, pathName, fileStatus);
            if (bBack) {
                Field ino = FileStatus.getField("ino");
                iNode = ino.getInt(fileStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iNode;
    }

    /**
     * 当前是否是横屏
     */
    public static boolean isScreenL() {
        if (appContext() == null) {
            return false;
        }
        // Returns false without a context. Otherwise it is true only for ORIENTATION_LANDSCAPE, so
        // square or undefined orientations count as not landscape.
        return resources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int px2dip(float pxValue) {
        final float scale = appContext().getResources().getDisplayMetrics().density;
        // The inverse of dip2px with the same rounding, e.g. 5 px at density 1.5 gives 3.33 + 0.5
        // = 3.83, so 3 dp. A round trip therefore does not always return the starting value.
        return (int) (pxValue / scale + 0.5f);
    }

}
