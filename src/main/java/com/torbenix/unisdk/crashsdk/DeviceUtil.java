/*
 * Static helpers that gather device and app facts for crash reports: memory, screen size, storage,
 * version, MAC address, network class, manifest meta-data and a game id from a bundled JSON asset.
 * Many methods query an Android system service or the PackageManager on each call and fall back to
 * "", 0, -1 or null when the query fails. Two pieces of static state are filled lazily: the
 * code-to-name network table on the first network lookup, and the parsed config object on the
 * first asset read. Neither fill is guarded by a lock.
 */
package com.torbenix.unisdk.crashsdk;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.WindowManager;

import com.torbenix.fenvevio.utils.LogUtil;

import cn.dallevan.base.utils.NetworkType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {

    private static final String TAG = "crash#DeviceUtil";

    private static final String CONFIG_KEY_GAME_ID = "game_id";

    /**
     * Maps a network code to a class name ("wifi", "2g" up to "5g"); keys are telephony subtype
     * constants plus -2 for Wi-Fi. Empty until getNetWorkTypeByCode first calls
     * setDefaultNetMapping.
     */
    private static final SparseArray<String> mNetTypeMap = new SparseArray<String>();

    /**
     * Parsed sdkconfig.json, kept after the first successful parse; stays null if reading or
     * parsing fails, so the next call tries the asset again.
     */
    private static JSONObject sConfigJsonObj = null;

    public static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Resolves this app's label through its own ApplicationInfo; any exception is printed and ""
     * is returned.
     */
    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        String applicationName = "";
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return applicationName;
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Pixel height of the default display as the Display getter reports it; no fallback if the
     * window manager is missing.
     */
    public static int getDeviceHeight(Context context) {

        return getWindowManager(context).getDefaultDisplay().getHeight();

    }

    public static int getDeviceWidth(Context context) {

        return getWindowManager(context).getDefaultDisplay().getWidth();

    }

    /**
     * Available RAM in bytes from ActivityManager.MemoryInfo; below API 16 it returns 0 without
     * querying.
     */
    public static long getFreeMem(Context context) {
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager activityManager = getActivityManager(context);
            MemoryInfo memoryInfo = new MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            return memoryInfo.availMem;
        } else {
            return 0L;
        }
    }

    /**
     * optString yields "" when "game_id" is absent, and also when the asset failed to load,
     * because loadJSONFromAsset then hands back an empty object.
     */
    public static String getGameId(Context context) {
        JSONObject obj = loadJSONFromAsset(context);
        return obj.optString(CONFIG_KEY_GAME_ID);
    }

    /**
     * The manifest meta-data string under key, or def when there is none.
     */
    public static String getMetaString(Context context, String key, String def) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String value = metaData == null ? null : metaData.getString(key);
            return value == null ? def : value;
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }

    /**
     * Package info for this app, null only when the lookup throws NameNotFoundException;
     * getPackageName, getVersionCode and getVersionName build on it and map null to null, -1 and
     * "".
     */
    public static PackageInfo getGamePackageInfo(Context context) {
        PackageInfo pinfo = null;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pinfo;
    }

    public static String getIMEI() {
        return "";
    }

    public static String getIMSI() {
        return "";
    }

    /**
     * From API 23 the address is read from the network interface list via getMacAddressEx; below
     * that WifiInfo is used, and a failure is logged and "" kept.
     */
    public static String getMACAddress(Context context) {
        String mac_address = "";
        if (Build.VERSION.SDK_INT >= 23) {
            mac_address = getMacAddressEx(context);
        } else {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                mac_address = wifiInfo.getMacAddress();
            } catch (Exception e) {
                LogUtil.e(TAG, "getMACAddress err:" + e.toString());
            }
        }
        return mac_address;
    }

    /**
     * Finds the interface by case-insensitive name and formats its hardware address as lowercase
     * colon-separated hex pairs. An empty name, no match, no hardware address or any exception all
     * give "".
     */
    private static String getMACAddress(String interfaceName) {
        if (TextUtils.isEmpty(interfaceName)) {
            return "";
        }
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (interfaceName.equalsIgnoreCase(intf.getName())) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) {
                        return "";
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) {
                        int b = aMac & 0xFF;
                        // Pads one-digit values: byte 0x0A gives b=10, 10/16 is 0, so "0" then "a"
                        // makes "0a"; 0xFF gives "ff" unpadded.
                        if (b/16 == 0) buf.append(0);
                        buf.append(Integer.toHexString(b)).append(":");
                    }
                    // Drops the trailing colon, e.g. bytes 0x02,0x1A build "02:1a:" and become
                    // "02:1a"; the length check covers a zero-length address.
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
        return "";
    }

    @TargetApi(23)
    private static String getMacAddressEx(Context context) {
        // Wi-Fi interface first; wired Ethernet is tried only when wlan0 gives "".
        String macAddress = getMACAddress("wlan0");
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getMACAddress("eth0");
        }
        return macAddress;
    }

    /**
     * Fills the table on first use, then wraps code and name; a code not in the table gets a null
     * name.
     */
    private static NetworkType getNetWorkTypeByCode(int nNetCode) {
        if (mNetTypeMap.size() == 0) {
            setDefaultNetMapping();
        }
        NetworkType nt = new NetworkType();
        nt.setCode(nNetCode);
        nt.setName(mNetTypeMap.get(nNetCode));
        return nt;
    }

    /**
     * Uses the active network or, when there is none, an available Wi-Fi then mobile network. A
     * connected, connecting or roaming Wi-Fi network maps to -2 ("wifi"); other types map by
     * subtype, e.g. LTE gives "4g". No usable network or any exception gives NETWORK_TYPE_UNKNOWN
     * ("unknown").
     */
    public static NetworkType getNetworkType(Context context) {
        NetworkType nt = null;
        try {
            ConnectivityManager connectivityManager = getConnectivityManager(context);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable()) {
                    networkInfo = wifiNetworkInfo;
                } else if (mobNetworkInfo != null && mobNetworkInfo.isAvailable()) {
                    networkInfo = mobNetworkInfo;
                }
            }
            if (networkInfo != null && (networkInfo.isConnectedOrConnecting() || networkInfo.isRoaming())) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    nt = getNetWorkTypeByCode(-2);
                } else {
                    nt = getNetWorkTypeByCode(networkInfo.getSubtype());
                }
            }

        } catch (Exception e) {

        }
        if (nt == null) {
            nt = getNetWorkTypeByCode(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        }
        return nt;
    }

    public static String getPackageName(Context context) {
        PackageInfo pinfo = getGamePackageInfo(context);
        if (null != pinfo) {
            return pinfo.packageName;
        }
        return null;
    }

    /**
     * Free bytes on external storage as block size times available blocks; casting to long before
     * multiplying keeps e.g. 4096 × 1,000,000 = 4,096,000,000 from overflowing int. Returns 0
     * unless storage is mounted and writable.
     */
    public static long getSdAvailableSize() {
        if (!isSDCardMouted()) return 0;
        File rootDir = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(rootDir.getPath());
        return (long) stat.getBlockSize() * stat.getAvailableBlocks();
    }

    /**
     * Total bytes as block size times block count, with the same long cast and the same 0 when
     * storage is unusable.
     */
    public static long getSdTotalSize() {
        if (!isSDCardMouted()) return 0;
        File rootDir = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(rootDir.getPath());
        return (long) stat.getBlockSize() * stat.getBlockCount();
    }

    /**
     * Total RAM in bytes from MemoryInfo; 0 below API 16.
     */
    public static long getTotalMem(Context context) {
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager activityManager = getActivityManager(context);
            MemoryInfo memoryInfo = new MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            return memoryInfo.totalMem;
        } else {
            return 0L;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo pinfo = getGamePackageInfo(context);
        if (null != pinfo) {
            return pinfo.versionCode;
        }
        return -1;
    }

    public static String getVersionName(Context context) {
        PackageInfo pinfo = getGamePackageInfo(context);
        if (null != pinfo) {
            return pinfo.versionName;
        }
        return "";
    }

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Storage counts only when mounted and its root is writable, so a read-only mount makes both
     * size methods return 0.
     */
    private static boolean isSDCardMouted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) && Environment.getExternalStorageDirectory().canWrite();
    }

    /**
     * True only for landscape; portrait and undefined orientation give false.
     */
    public static boolean isScreenL(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Reads the asset once: a buffer of available() bytes, one read, UTF-8 decode, parse. On
     * IOException or JSONException the cache stays null and a fresh, uncached empty JSONObject is
     * returned.
     */
    private static JSONObject loadJSONFromAsset(Context context) {
        if (sConfigJsonObj == null) {
             try {
                 InputStream is = context.getAssets().open("unisdk/sdkconfig.json");
                 int size = is.available();
                 byte[] buffer = new byte[size];
                 is.read(buffer);
                 is.close();
                 String jsonstr = new String(buffer, "UTF-8");
                 sConfigJsonObj = new JSONObject(jsonstr);
             } catch (IOException e) {
                 e.printStackTrace();
             } catch (JSONException e) {
                 e.printStackTrace();
             }
        }
        return sConfigJsonObj != null ? sConfigJsonObj : new JSONObject();
    }

    /**
     * Several subtypes share one class name; IWLAN is listed as "4g" and NR as "5g".
     */
    private static void setDefaultNetMapping() {
        mNetTypeMap.put(-2, "wifi");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_UNKNOWN, "unknown");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_GPRS, "2g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_EDGE, "2g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_UMTS, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_CDMA, "2g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_EVDO_0, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_EVDO_A, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_1xRTT, "2g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_HSDPA, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_HSUPA, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_HSPA, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_IDEN, "2g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_EVDO_B, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_LTE, "4g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_EHRPD, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_HSPAP, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_GSM, "2g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_TD_SCDMA, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_IWLAN, "4g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_NR, "5g");
    }

}
