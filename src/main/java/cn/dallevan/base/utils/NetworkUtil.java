/*
 * Reports the device's network state: the first non-loopback IP address, whether a connection is
 * up, and a coarse network class. getNetworkType picks an active or available NetworkInfo and
 * turns it into a code, -2 for wifi and the mobile subtype otherwise. It looks that code up in a
 * table built once under a lock, and returns a NetworkType named from that table. isMobileNetwork
 * and isWifiNetwork compare that name, while isNetworkAvailable checks only the active network's
 * state.
 */
package cn.dallevan.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络工具
 */
public class NetworkUtil {

    /**
     * Maps a network code to "wifi", "2g", "3g", "4g", "5g" or "unknown". It is filled lazily on
     * first lookup.
     */
    private final static SparseArray<String> mNetTypeMap = new SparseArray<>();

    /**
     * 获取IP
     */
    public static String getIP() {
        // Walks every interface and address in enumeration order and returns the first
        // non-loopback address, which may be IPv4 or IPv6 and may belong to any interface. Any
        // exception, or finding none, gives an empty string.
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                for (Enumeration<InetAddress> ias = nis.nextElement().getInetAddresses(); ;) {
                    if (!ias.hasMoreElements()) {
                        break;
                    }
                    InetAddress ia = ias.nextElement();
                    if (!ia.isLoopbackAddress())
                        return ia.getHostAddress().toString();
                }
            }
        } catch (SocketException e) {
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * synchronized so the fill of mNetTypeMap runs once even when threads race. A code absent from
     * the map yields a NetworkType whose name is null.
     */
    private static synchronized NetworkType getNetWorkTypeByCode(final int code) {
        if (mNetTypeMap.size() == 0) {
            setDefaultNetMapping();
        }
        NetworkType result = new NetworkType();
        result.setCode(code);
        result.setName(mNetTypeMap.get(code));
        return result;
    }

    /**
     * Falls back to the unknown code whenever no network counts as up or any step throws, so
     * callers always get a NetworkType. For example, an active LTE connection gives subtype
     * NETWORK_TYPE_LTE with name "4g", and wifi gives code -2 with name "wifi".
     */
    public static NetworkType getNetworkType() {
        NetworkType result = null;
        try {
            ConnectivityManager connMgr = AppContextHelper.getConnectivityManager();
            NetworkInfo info = connMgr.getActiveNetworkInfo();

            /* 没有活动网络时，依次尝试 wifi 和移动网络 */
            if (info == null) {
                NetworkInfo netWiFiInfo = connMgr.getNetworkInfo(
                        ConnectivityManager.TYPE_WIFI);
                NetworkInfo net3GInfo = connMgr.getNetworkInfo(
                        ConnectivityManager.TYPE_MOBILE);

                if ((netWiFiInfo != null) && netWiFiInfo.isAvailable()) {
                    info = netWiFiInfo;
                } else if ((net3GInfo != null) && net3GInfo.isAvailable()) {
                    info = net3GInfo;
                }
            }

            // A connecting or roaming network also counts, not only a fully connected one.
            if ((info != null)
                    && (info.isConnectedOrConnecting() || info.isRoaming())) {

                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    result = getNetWorkTypeByCode(-2);
                } else {
                    result = getNetWorkTypeByCode(info.getSubtype());
                }
            }
        } catch (Exception e) {
        }
        if (result == null) {
            return getNetWorkTypeByCode(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        }
        return result;
    }

    /**
     * Same logic as the no-argument overload, but the ConnectivityManager comes from the given
     * context. A null context throws inside the try and leads to the unknown result.
     */
    public static NetworkType getNetworkType(Context context) {
        NetworkType result = null;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connMgr.getActiveNetworkInfo();

            /* 没有活动网络时，依次尝试 wifi 和移动网络 */
            if (info == null) {
                NetworkInfo netWiFiInfo = connMgr.getNetworkInfo(
                        ConnectivityManager.TYPE_WIFI);
                NetworkInfo net3GInfo = connMgr.getNetworkInfo(
                        ConnectivityManager.TYPE_MOBILE);

                if ((netWiFiInfo != null) && netWiFiInfo.isAvailable()) {
                    info = netWiFiInfo;
                } else if ((net3GInfo != null) && net3GInfo.isAvailable()) {
                    info = net3GInfo;
                }
            }

            if ((info != null)
                    && (info.isConnectedOrConnecting() || info.isRoaming())) {

                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    result = getNetWorkTypeByCode(-2);
                } else {
                    result = getNetWorkTypeByCode(info.getSubtype());
                }
            }
        } catch (Exception e) {
        }
        if (result == null) {
            return getNetWorkTypeByCode(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        }
        return result;
    }


    public static boolean isMobileNetwork(Context context) {
        NetworkType networkType = getNetworkType(context);
        // Only the four mobile class names count; wifi, unknown and a null name give false.
        return "2g".equals(networkType.getName())
                || "3g".equals(networkType.getName())
                || "4g".equals(networkType.getName())
                || "5g".equals(networkType.getName());
    }

    public static boolean isNetworkAvailable() {
        // 判断网络链接是否已开启
        ConnectivityManager conn = AppContextHelper.getConnectivityManager();
        NetworkInfo info = conn.getActiveNetworkInfo();
        // Only the CONNECTED state counts, so a connecting network reports false here even though
        // getNetworkType would classify it.
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }

        return false;
    }

    public static boolean isWifiNetwork(Context context) {
        NetworkType networkType = NetworkUtil.getNetworkType(context);
        return "wifi".equals(networkType.getName());
    }

    /**
     * Groups each TelephonyManager subtype under a generation label. IWLAN is filed under 4g, and
     * NETWORK_TYPE_UNKNOWN maps to unknown, the fallback code getNetworkType uses.
     */
    private static void setDefaultNetMapping() {
        // wifi 使用 -2 作为代码，以免与移动网络子类型冲突
        mNetTypeMap.put(-2, "wifi");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_UNKNOWN, "unknown");

        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_1xRTT, "2g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_CDMA, "2g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_EDGE, "2g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_EVDO_0, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_EVDO_A, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_GPRS, "2g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_HSDPA, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_HSPA, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_HSUPA, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_UMTS, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_EHRPD, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_EVDO_B, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_HSPAP, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_IDEN, "2g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_LTE, "4g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_GSM, "2g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_TD_SCDMA, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_IWLAN, "4g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_NR, "5g");
    }
}
