/*
 * Static helpers that answer questions about the device's connectivity: whether the active link is
 * wifi or mobile, its access point name, its generation class, proxy settings, wifi security, cell
 * location and SIM codes. Many queries go through doGetActiveNetworkInfo, which asks
 * ConnectivityManager for the active network, falls back to the first connected one, and stores
 * the answer in sCacheActiveNetwork. The FromCache variants only read that stored value; when it
 * is empty they post a background refresh and report a no-cache result instead of blocking. While
 * a NetworkArgs snapshot is installed through setNetworkArgs, the access point name, wifi, mobile,
 * connected, access point type and active-info queries return its fields instead of asking the
 * system. Derived queries build on each other: the access point name feeds wifi detection and
 * access point type, and the network class feeds the 2G/3G/4G predicates and the VDC_AP codes.
 */
package com.brinovio.common.util.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;

import com.brinovio.common.util.ContextManager;
import com.brinovio.common.util.device.HardwareUtil;
import com.brinovio.common.util.thread.ThreadManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * collected network utilities, like check wifi status, know the network mode
 * 
 *
 */
@SuppressLint({ "DefaultLocale" })
public class Network {
	//-----Constants-----
	private static final String TAG = "Network";
	/**
	 * represent unknown, set value(prop) needs care, use constant reference.
	 */
	public static final String NETWORK_TYPE_UNKNOWN = "unknown";
	/**
	 * represent wifi, set value(prop) needs care, use constant reference.
	 */
	public static final String NETWORK_TYPE_WIFI = "wifi";
	// Access point name returned when no active network can be found; getCurrAccessPointType and
	// isMobileNetwork treat it the same as unknown.
	public static final String NETWORK_TYPE_NONE = "no_network";
	/**
	 * represent network error, this is used by the return value to make express easier
	 */
	public static final int NETWORK_ERROR = 0;
    /**
     * represent network 2g
     */
    public static final int NETWORK_2G = 1;
    /**
     * represent network 3g and above( greater than 3g)
     */
    public static final int NETWORK_3G4G = 2;
    /**
     * represent network wifi
     */
    public static final int NETWORK_WIFI = 3;

    /**
     * represent the network access point type is WAP，含有代理IP：10.0.0.172
     */
    public static final int NETWORK_AP_TYPE_MOBILE_WAP = 0;
    /**
     * represent the network access point type is none of WAP，no proxy IP
     */
    public static final int NETWORK_AP_TYPE_MOBILE_NET = 1;
    /**
     * represent the network access point type is Wifi
     */
    public static final int NETWORK_AP_TYPE_WIFI = 2;
    /**
     * represent the network access point type is not confirm
     */
    public static final int NETWORK_AP_TYPE_NOT_CONFIRM = 99;
    
    
    /**
     * represent network no_network, this is used by the function "getNetworkClass()"
     */
    public static final String NETWORK_CLASS_NO_NETWORK = "-1";
    
    /**
     * represent network no_cached, this is used by the function "getNetworkClassFromCache()"
     */
    public static final String NETWORK_CLASS_NO_CACHED = "-2";
    
    /**
     * represent network unknown, this is used by the function "getNetworkClass()"
     */
    public static final String NETWORK_CLASS_UNKNOWN = "0";
    
    /**
     * represent network 2g
     */
    public static final String NETWORK_CLASS_2G = "2G";
    
    /**
     * represent network 2.5g
     */
    public static final String NETWORK_CLASS_2_5G = "2.5G";
    
    /**
     * represent network 2.75g
     */
    public static final String NETWORK_CLASS_2_75G = "2.75G";
    
    /**
     * represent network 3g
     */
    public static final String NETWORK_CLASS_3G = "3G";
    
    /**
     * represent network 4g
     */
    public static final String NETWORK_CLASS_4G = "4G";
    
    //网络类型常量定义
    public static final int VDC_AP_UNKNOWN = 0;
    // VDC_AP codes are what doGetNetworkAcessPoint returns. Their values match the NetWorkType
    // enum one for one, from UnKnown 0 through Net4G 6.
    public static final int VDC_AP_2G = 1;
    public static final int VDC_AP_2_5G = 2;
    public static final int VDC_AP_2_75G = 3;
    public static final int VDC_AP_3G = 4;
    public static final int VDC_AP_WIFI = 5;
    public static final int VDC_AP_4G = 6;
    
    /**
     * #define NETWORK_TYPE_EHRPD 14
     */
    private static final int NETWORK_TYPE_EHRPD = 14;
    /**
     * #define NETWORK_TYPE_HSPAP 15
     */
    private static final int NETWORK_TYPE_HSPAP = 15;
    /**
     * #define NETWORK_TYPE_EVDO_B 12
     */
    private static final int NETWORK_TYPE_EVDO_B = 12;
    // The only subtype mapped to the 4G class, both in doGetNetworkClass and in
    // getNetworkType(Context).
    private static final int NETWORK_TYPE_LTE = 13;
    //-----Variables-----
	private static NetworkArgs mNetworkChangedNetworkArgs = null;
	// Set when a cache read misses and posts a refresh, and cleared in the finally block of each
	// live query, so further cache misses post nothing while a refresh is pending.
	private static boolean  sCacheActiveNetworkIniting      = false;
	// Result of the last live query, null included, and also overwritten by setNetworkArgs; the
	// FromCache variants read only this.
	private static NetworkInfo  sCacheActiveNetwork      = null;
	/**
	 * HashMap with the real SSIDs and its corresponding fake SSIDs
	 */
    private static HashMap<String, String> mFakeWiFiBSSIDMap = null;  
    /**
     * {@link #mFakeWiFiBSSIDMap} init sync object 
     */
    private static Object LOCK = new byte[0];
    
	// Coarse link kind returned by getConnectedType; the values 1, 2, 4 and 8 are each a separate
	// bit.
	public enum NetType{
        None(1),
        Mobile(2),
        Wifi(4),
        Other(8);
        public int value;
        NetType(int value){
            this.value = value;
        }
    }
	
	// Finer link kind returned by getNetworkType(Context): wifi, or the generation of a mobile
	// link judged from the telephony network type.
	public enum NetWorkType
	{
		/**
		 * The numbers equal the matching VDC_AP constants, so an enum value and a
		 * doGetNetworkAcessPoint result can be compared by number.
		 */
		UnKnown(0),Net2G(1),Net2_5G(2),Net2_75G(3),Net3G(4),Wifi(5),Net4G(6);
		public int value;
		NetWorkType(int value)
		{
			this.value = value;
		}
	}
	
	// Snapshot installed through setNetworkArgs. While it is installed, each field short-circuits
	// a query: mIsWifi for doIsWifiNetwork, mAccessPointName for doGetAccessPointName,
	// mIsConnected for isNetworkConnected, mCurrAccessPointType for getCurrAccessPointType,
	// mIsMobileNetwork for isMobileNetwork and mActiveNetworkInfo for doGetActiveNetworkInfo.
	// Fields are returned as stored, so they must agree with each other for callers to see a
	// consistent picture.
	public static class NetworkArgs {
		public boolean mIsWifi;
		public String mAccessPointName;
		public String mCurrentIAPName;
		public boolean mIsConnected;
		public int mCurrAccessPointType;
		public boolean mIsMobileNetwork;
		public NetworkInfo mActiveNetworkInfo;
	};
    
	//-----Interface-----
	/**
	 * 检测当前wifi网络是否安全
	 * @return
	 */
	public static boolean checkCurWifiIsSecurity()
	{
	    // Stays false when no configuration matches, when the match has no key, or when any step
	    // throws, for example when the wifi service or permission is unavailable.
	    boolean bFeedback= false;
	    try {
	        WifiManager localWifiManager = (WifiManager)ContextManager.getSystemService(Context.WIFI_SERVICE) ;
	        WifiConfiguration curWifiCfg=null;
	        // The configured list may be null; no match is then attempted and the result is false.
	        List<WifiConfiguration> localList = localWifiManager.getConfiguredNetworks();
	        if (localList != null)
	        {
	            int size = localList.size();
	            for (int i = 0; i < size; i++)
	            {
	                WifiConfiguration curConfig =localList.get(i) ;
	                //当前连接的网络
	                if (WifiConfiguration.Status.CURRENT == curConfig.status) { 
	                    curWifiCfg=curConfig;
	                    break;
	                }
	            }
	            // Fallback when no configuration is marked CURRENT: take the first one whose
	            // toString text holds a non-empty "LinkAddresses: [...]" list. vBegSrcPos > 0
	            // rejects a missing marker (-1) and also one at position 0. midPos > vBegExcpPos
	            // needs at least one character before the closing bracket, so "LinkAddresses: []"
	            // is skipped.
	            if (curWifiCfg == null)
	            {
	                //已分配地址的网络
	                for (int i = 0; i < size; i++)
	                {
	                    WifiConfiguration curConfig =localList.get(i) ;
	                    String vTemp = curConfig.toString();
	                    int vBegSrcPos = vTemp.indexOf("LinkAddresses: [");
	                    int vBegExcpPos = vBegSrcPos + "LinkAddresses: [".length();
	                    int midPos = vTemp.indexOf("]", vBegExcpPos);
	                    if ((vBegSrcPos > 0) && (midPos> vBegExcpPos)) {
	                        curWifiCfg = curConfig;
	                        break;
	                    }
	                }
	            }
	        }
	        if (curWifiCfg != null)
	        {
	            // A non-empty pre-shared key or any non-empty one of the four WEP key slots counts
	            // as secured; an open network has none and yields false.
	            if( !TextUtils.isEmpty(curWifiCfg.preSharedKey) 
	                    || !TextUtils.isEmpty(curWifiCfg.wepKeys[0])
	                    || !TextUtils.isEmpty(curWifiCfg.wepKeys[1])
	                    || !TextUtils.isEmpty(curWifiCfg.wepKeys[2])
	                    || !TextUtils.isEmpty(curWifiCfg.wepKeys[3])
	              )
	                bFeedback = true;
	        }
	    }
	    catch (Exception localException) 
	    {
	        //wifi可能不存在权限，日志记录
	        Log.d(TAG, "checkCurWifiIsSecurity()", localException);
	    }
	    return bFeedback; 
	}
	
	// Resolves a short name for the current access point. It returns the snapshot's name;
	// "nocache" for an empty cache read; NETWORK_TYPE_NONE when nothing is active; "wifi" for
	// wifi; or the lowercased extra info of a mobile network, reduced to the first matching known
	// token.
	private static String doGetAccessPointName(boolean forceFromCache) {
		// The unlocked check keeps the no-snapshot path free of locking. If another thread clears
		// the snapshot between the two checks, the inner check fails and the method falls through
		// to the live or cache path.
		if (mNetworkChangedNetworkArgs != null) {
			synchronized (Network.class) {
				if (mNetworkChangedNetworkArgs != null) {
					return mNetworkChangedNetworkArgs.mAccessPointName;
				}
			}
		}
		
		// Stays "unknown" when a mobile network reports no extra info, because none of the token
		// checks can then match; getCurrAccessPointType maps that to NETWORK_AP_TYPE_NOT_CONFIRM.
		String result = "unknown";
		NetworkInfo ai = forceFromCache?getActiveNetworkInfoFromCache():getActiveNetworkInfo();
		{
		    // Tested before the null check so a cache miss ("nocache") is kept apart from no
		    // network. Because a live query also stores null when nothing is found, a cache read
		    // after such a query returns "nocache" as well.
		    if(forceFromCache && ai==null)
		    {
		         return "nocache";
		    }
		     if(ai==null)
                return Network.NETWORK_TYPE_NONE;    
			int type = ai.getType();
			if(ai.getType()==ConnectivityManager.TYPE_WIFI)
				result = Network.NETWORK_TYPE_WIFI;
			else
			{
				// Lowercased so the contains checks below match any case; "CMNET" becomes "cmnet".
				if(ai.getExtraInfo()!=null)
					result = ai.getExtraInfo().toLowerCase();
				if (type == ConnectivityManager.TYPE_MOBILE)
				{
					// Tokens are tested in order and the first hit wins, so "cmwap.cmnet" gives
					// "cmwap". Extra info holding no listed token, such as "internet", is returned
					// lowercased and unchanged.
					if (result.contains("cmwap")) {
						result = "cmwap";
					} else if (result.contains("cmnet")) {
						result = "cmnet";
					} else if (result.contains("uniwap")) {
						result = "uniwap";
					} else if (result.contains("uninet")) {
						result = "uninet";
					} else if (result.contains("3gwap")) {
						result = "3gwap";
					} else if (result.contains("3gnet")) {
						result = "3gnet";
					} else if (result.contains("ctwap")) {
						result = "ctwap";
					} else if (result.contains("ctnet")) {
						result = "ctnet";
					}
				} else {
					// Any network type other than wifi and mobile is also reported as "wifi", so
					// doIsWifiNetwork returns true for it.
					result = "wifi";
				}
			}
		}
		return result;
	}

	/**
	 * get active network information
	 * @return active network information, or null when there is no network
	 */
	public static NetworkInfo getActiveNetworkInfo()
	{
	    return doGetActiveNetworkInfo(false);
	}
	
	/**
	 * 从缓存中获取网络接入点状态
	 * 注意：只作为缓存使用，可能不准确，需要准确值，使用{@link #getActiveNetworkInfo()}
	 * @return
	 */
	private static NetworkInfo getActiveNetworkInfoFromCache()
	{
	    // Never touches the system service: returns the stored value, or null after scheduling a
	    // refresh.
	    return doGetActiveNetworkInfo(true);
	}
	
	// Single place that queries ConnectivityManager for the live and FromCache pairs. With
	// getFromCache it only reads sCacheActiveNetwork; otherwise it queries the system and
	// refreshes that cache.
	private static NetworkInfo doGetActiveNetworkInfo(boolean getFromCache)
	{
	    // An installed snapshot wins over both the cache and the system, in either mode.
	    if (mNetworkChangedNetworkArgs != null) {
            synchronized (Network.class) {
                if (mNetworkChangedNetworkArgs != null) {
                    return mNetworkChangedNetworkArgs.mActiveNetworkInfo;
                }
            }
        }
	    
	    if(getFromCache)
	    {
	        if (null != sCacheActiveNetwork)
	        {
	            return sCacheActiveNetwork;
	        }
	        
	        
	        // On a miss, one background live query is posted to fill the cache, and null is
	        // returned at once. Callers turn that null into their own no-cache value, such as
	        // "nocache" or NETWORK_CLASS_NO_CACHED.
	        if(!sCacheActiveNetworkIniting)
	        {
	        	sCacheActiveNetworkIniting = true;
	            ThreadManager.post(0, new Runnable() {
	    			
	    			@Override
	    			public void run() {
	    			    doGetActiveNetworkInfo(false);
	    			}
	    		});
	        }
	        
	        return null;
	    }
	    
	    NetworkInfo ni = null;
	    try
	    {
	        ConnectivityManager cm = (ConnectivityManager)ContextManager.getSystemService(Context.CONNECTIVITY_SERVICE);
	       if(cm!=null )
	       {
	           ni = cm.getActiveNetworkInfo() ;
	            // 当前网络未连通时，查找其他已连通的网络
	            if (  (ni == null) || (!ni.isConnected()) )
	            {
	                // When the active network is absent or not connected, the first connected
	                // entry from getAllNetworkInfo replaces it. If no entry is connected, ni keeps
	                // the unconnected active info, or null.
	                NetworkInfo[] nis =cm.getAllNetworkInfo();
	                for(int i=0;nis!=null && i<nis.length ;i++)
	                {
	                    if(nis[i]!=null && nis[i].isConnected())
	                    {
	                        ni =nis[i];
	                        break;
	                    }
	                }
	            }
	       }
	       else
	       {
	           ni = null;
	           Log.w("ConnectivityStatus", "isQuickNet,ConnectivityManager==null");
	       }
	    }
	    catch(Exception ex)
	    {
	        Log.d(TAG, "doGetActiveNetworkInfo()", ex);
	    }
	    finally
	    {
	        // Runs even when the query throws, so the pending flag is cleared and the cache holds
	        // whatever was found, null included.
	        sCacheActiveNetwork = ni;
	        sCacheActiveNetworkIniting = false;
	    }
	    return ni;
	}
	
	
	/**
	 * update the network argument
	 * @param networkArgs 
	 */
	public static void setNetworkArgs(NetworkArgs networkArgs) {
		// The swap happens under the class lock that the readers' inner checks use. A non-null
		// snapshot also seeds sCacheActiveNetwork, so cache reads keep its info after it is
		// removed. Passing null removes the override but leaves the cache as it was.
		synchronized (Network.class) {
			mNetworkChangedNetworkArgs = networkArgs;
		}
		
		if(null!=networkArgs) // 更新本地缓存
		    sCacheActiveNetwork = networkArgs.mActiveNetworkInfo;
	}
	
	/**
	 * get current network argument
	 * 
	 * @return current network argument
	 */
	public static NetworkArgs getNetworkArgs() {
		// Read without the lock; null when no snapshot is installed.
		return mNetworkChangedNetworkArgs;
	}
	

	/**
	 * 获取网络接入点对应的网络模式
	 * @see  Network#VDC_AP_UNKNOWN
	 */
	public static int getNetworkAcessPoint() {
	    return doGetNetworkAcessPoint(false);
	}
	
	
	
	/**
     * 从缓存中获取网络接入点对应的网络模式
     * @see  Network#VDC_AP_UNKNOWN
     */
    public static int getNetworkAcessPointFromCache() {
        return doGetNetworkAcessPoint(true);
    }

	// Wifi is decided first through doIsWifiNetwork, so the class lookup runs only for non-wifi
	// links. NETWORK_CLASS_NO_NETWORK, NETWORK_CLASS_NO_CACHED and NETWORK_CLASS_UNKNOWN all end
	// at VDC_AP_UNKNOWN. Example: a non-wifi link with subtype HSPA gives class "3G" and returns
	// VDC_AP_3G (4).
	private static int doGetNetworkAcessPoint(boolean forceloadFromCache) {
	    int val = VDC_AP_UNKNOWN;
        boolean locIsWifi = doIsWifiNetwork(forceloadFromCache);
        if (locIsWifi) {
            val = VDC_AP_WIFI;
        } else {
            String  locNetClass = doGetNetworkClass(forceloadFromCache);
            if (locNetClass != null) {
                if ( NETWORK_CLASS_2G.equalsIgnoreCase(locNetClass) ) {
                    val = VDC_AP_2G;
                }else if (NETWORK_CLASS_2_5G.equalsIgnoreCase(locNetClass)){
                    val = VDC_AP_2_5G;
                }else if (NETWORK_CLASS_2_75G.equalsIgnoreCase(locNetClass)){
                    val = VDC_AP_2_75G;
                }else if (NETWORK_CLASS_3G.equalsIgnoreCase(locNetClass)){
                    val = VDC_AP_3G;
                }else if (NETWORK_CLASS_4G.equalsIgnoreCase(locNetClass)){
                    val = VDC_AP_4G;
                }else{
                    val = VDC_AP_UNKNOWN;
                }
            }
        }
        return val;
    }

	/**
	 * 获取网络类型
	 * @return
	 */
	public static String getNetworkClass() {
		return doGetNetworkClass(false);
	}
	
	/**
	 * 从缓存中获取
	 * @return
	 */
	public static String getNetworkClassFromCache() {
		return doGetNetworkClass(true);
	}
	
	/**
     * 获取当前网络rssi
	 * @return
	 */
	public static int getNetworkRssi() {
		// Returns -1 when the wifi service is unavailable. Otherwise it returns the RSSI from the
		// current wifi connection info, whatever the active network type.
		WifiManager wifiManager = (WifiManager)ContextManager.getSystemService(Context.WIFI_SERVICE);
		int rssi = 0;
		if (wifiManager != null) {
			WifiInfo wi = wifiManager.getConnectionInfo();
			rssi = wi.getRssi();
		}else {
			rssi = -1;
		}
		return rssi;
	}
	
	// Maps the active network's subtype to a class string. The cache test comes first, so a cache
	// miss gives NETWORK_CLASS_NO_CACHED ("-2") rather than NETWORK_CLASS_NO_NETWORK ("-1").
	private static String doGetNetworkClass(boolean forceloadFromCache) {
	    NetworkInfo ni = forceloadFromCache?getActiveNetworkInfoFromCache():getActiveNetworkInfo();
	    if(forceloadFromCache && ni==null)
        {
             return NETWORK_CLASS_NO_CACHED;
        }
		if (ni == null) {
			
			return NETWORK_CLASS_NO_NETWORK;
		}
		
		String rst = "";
		// The subtype is read whatever the network type, and any subtype not listed gives
		// NETWORK_CLASS_UNKNOWN ("0"). The same grouping appears in getNetworkType(Context), so
		// both switches must change together.
		switch (ni.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
			rst = Network.NETWORK_CLASS_2_5G;
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			rst = Network.NETWORK_CLASS_2_75G;
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case NETWORK_TYPE_EVDO_B:
		case NETWORK_TYPE_EHRPD:
		case NETWORK_TYPE_HSPAP:
			rst = Network.NETWORK_CLASS_3G;
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			rst = Network.NETWORK_CLASS_2G;
			break;
		case NETWORK_TYPE_LTE:
			rst = Network.NETWORK_CLASS_4G;
			break;
		default:
			rst = Network.NETWORK_CLASS_UNKNOWN;
			break;
		}
		
		return rst;
	}
	
	/**
	 * 判断当前网络是否正常
	 * @param ctx
	 * @return
	 */
	public static boolean isConnected(Context ctx) {
		// Every Throwable, including one from getSystemService, gives false. Only the active
		// network is asked, without the fallback scan that doGetActiveNetworkInfo performs, and
		// any snapshot is ignored.
		boolean b = false;
		try {
			ConnectivityManager connectivity = getConnectivityManager(ctx);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null) {
					b = info.isConnected();
				}
			}
		} catch (Throwable e) {
		}
		return b;
	}
	
	/**
	 * 判断当前网络是否正在连接接入或连接接入了
	 * @param ctx
	 * @return
	 */
	public static boolean isConnectedOrConnecting(Context ctx) {
		// True as soon as any network, active or not, is connected or connecting; false when the
		// list is null or empty.
		ConnectivityManager connectivity = getConnectivityManager(ctx);
		NetworkInfo[] info = connectivity.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].isConnectedOrConnecting()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 是否wifi网络
	 * @return
	 */
	public static boolean isWifiNetwork() {
	    return doIsWifiNetwork(false);
	}
	
	
	/**
     * 是否wifi网络
     * @return
     */
    public static boolean isWifiNetworkFromCache() {
        return doIsWifiNetwork(true);
    }
	
	// The snapshot flag comes first; otherwise the access point name must equal "wifi", which the
	// name logic also returns for types that are neither wifi nor mobile. A cache miss yields
	// "nocache" and so false.
	private static boolean doIsWifiNetwork(boolean fromCache) {
	    if (mNetworkChangedNetworkArgs != null) {
            synchronized (Network.class) {
                if (mNetworkChangedNetworkArgs != null) {
                    return mNetworkChangedNetworkArgs.mIsWifi;
                }
            }
        }
		return NETWORK_TYPE_WIFI.equals(doGetAccessPointName(fromCache));
	}
	
	/**
	 * 当前网络是否2g网络
	 * @return
	 */
	public static boolean is2GNetwork() {
		// Live class query: true for the 2G, 2.5G and 2.75G classes, and false for no network and
		// unknown.
		String networkClass = getNetworkClass();
		return 
		     NETWORK_CLASS_2G.equals(networkClass)
		     || 
		     NETWORK_CLASS_2_5G.equals(networkClass)
		     || 
		     NETWORK_CLASS_2_75G.equals(networkClass)  
               ;
	}
	
	/**
	 * 网络是否为3g及以上网络
	 * @return
	 */
	public static boolean is3GAboveNetwork() {
		// Written as exclusions, but the live getNetworkClass only yields "-1", "0", "2G", "2.5G",
		// "2.75G", "3G" or "4G", so this is true exactly for "3G" and "4G". A new class string
		// added to doGetNetworkClass would count here unless it is also excluded.
		String networkClass = getNetworkClass();
		return
            !NETWORK_CLASS_NO_NETWORK.equals(networkClass)
            &&
               !NETWORK_CLASS_UNKNOWN.equalsIgnoreCase(networkClass)
            &&
                !NETWORK_CLASS_2G.equals(networkClass)
             && 
                !NETWORK_CLASS_2_5G.equals(networkClass)
             && 
                !NETWORK_CLASS_2_75G.equals(networkClass)
             
             ;
    }
	
	/**
	 * 网络是否为3g及一下网络
	 * @return
	 */
	public static boolean is3GBelowNetwork() {
		// True for the 2G through 3G classes; no network, unknown and "4G" give false.
		String networkClass = getNetworkClass();
        return
            NETWORK_CLASS_2G.equals(networkClass)
            ||
                NETWORK_CLASS_2_5G.equals(networkClass)
                ||
                    NETWORK_CLASS_2_75G.equals(networkClass)
                ||
                    NETWORK_CLASS_3G.equals(networkClass)
            ;
    }
	
	/**
     * 网络是否为4g及以上网络
     * @return
     */
    public static boolean is4GAboveNetwork() {
        // By the same exclusion reasoning as is3GAboveNetwork, this is true only for "4G".
        String networkClass = getNetworkClass();
        return
                !NETWORK_CLASS_NO_NETWORK.equals(networkClass)
                && 
                !NETWORK_CLASS_UNKNOWN.equalsIgnoreCase(networkClass)
                 && 
                 !NETWORK_CLASS_2G.equals(networkClass)
                 && 
                     !NETWORK_CLASS_2_5G.equals(networkClass)
                  && 
                      !NETWORK_CLASS_2_75G.equals(networkClass)
                   && 
                      !NETWORK_CLASS_3G.equals(networkClass)
                ;
    }
	
	/**
	 * 获取访问点名称
	 * @remark 采取网络接入点缓存机制，可能出现误报情况，如果ＡＰＩ网络状态发生突变，且业务层尚未收到网络变换通知calback，则API回出现误差。
	 * @return
	 */
	public static String getAccessPointName() {
		return doGetAccessPointName(false);
	}
	
	/**
	 * 获取访问点名称
     * 从缓存中获取
	 * @return
	 */
	public static String getAccessPointNameFromCache() {
		return doGetAccessPointName(true);
	}
	
	/**
	 * 获取代理域名或者代理IP地址
	 * @return
	 */
	public static String getProxyHost() {
		// From API level 11 the host comes from the http.proxyHost system property and may be
		// null. Below that level it comes from android.net.Proxy, and on wifi a host containing
		// "10.0.0" is blanked to "". Without an application context the old path returns null.
		String h = null;
		if (Build.VERSION.SDK_INT >= 11) {
			h = System.getProperty("http.proxyHost");
		}
		else {
			Context c = ContextManager.getApplicationContext();
			if (c != null) {
				h = Proxy.getHost(c);
				if (isWifiNetwork()) {
					if (h != null && h.indexOf("10.0.0") != -1) {
						h = "";	// no proxy
					}
				}
			}
		}
		return h;
	}
	
	/**
	 * 获取代理IP 端口
	 * @return
	 */
	public static int getProxyPort() {
		// The default 80 survives only below API level 11 when there is no application context.
		// From level 11, a missing http.proxyPort becomes "-1" and an unparsable value is caught,
		// so both give -1, while "8080" gives 8080. Below level 11 the port is forced to -1 under
		// the same wifi and "10.0.0" rule as getProxyHost.
		int port = 80;
		if (Build.VERSION.SDK_INT >= 11) {
			String portStr = System.getProperty("http.proxyPort");
			try {
				if (portStr == null) {
					portStr = "-1";
				}
				port = Integer.parseInt(portStr);
			}
			catch (Exception e) {
				port = -1;
			}
		}
		else {
			Context c = ContextManager.getApplicationContext();
			if (c != null) {
				String h = Proxy.getHost(c);
				port = Proxy.getPort(c);
				
				if (isWifiNetwork()) {
					if (h != null && h.indexOf("10.0.0") != -1) {
						port = -1;	// no proxy
					}
				}
			}
		}
		return port;
	}
	
	/**
	 * 当前网络接入点是否已经设置了代理
	 * @return
	 */
	public static boolean hasProxyForCurApn() {
		// Without an application context, no proxy is reported and getProxyHost is not consulted.
		if (ContextManager.getApplicationContext() == null) {
			return false;
		}
		
		boolean r = false;
		try {
			String host = getProxyHost();
			// A null or empty host counts as no proxy; getProxyHost blanks the host to "" for that.
			if (host != null && host.length() > 0) {
				r = true;
			}
		}
		catch (Exception e) {
		}
		return r;	
	}
	
	/**
	 * get the mac address of device wifi, filter all the ":" and "-"
	 * 
	 * @return wifi mac address
	 */
	public static String getCustomizedMacAddress() {
		// Example: "AA:BB-CC:DD" becomes "AABBCCDD", and a null or empty address gives "unknown".
		String macAddress = HardwareUtil.getMacAddress();
		if (TextUtils.isEmpty(macAddress)) {
			macAddress = "unknown";
		}else {
			macAddress = macAddress.replace(":", "");
			macAddress = macAddress.replace("-", "");
		}
		
		return macAddress;
	}
	
	// Logs the active network and each entry of getAllNetworkInfo with its available, connected
	// and connecting flags. The return value is false on every path.
	public static boolean printNetworkInfo(Context ctx) {
		boolean b = false;
		// "connectivity"
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return b;
		}
		
		NetworkInfo info = cm.getActiveNetworkInfo();
		Log.i(TAG, "-------------$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$-------------");
		
		Log.i(TAG, "getActiveNetworkInfo: " + info);
		
		NetworkInfo[] infos = cm.getAllNetworkInfo();
		if (infos == null) {
			Log.i(TAG, "getAllNetworkInfo is null");
			return b;
		}
		
		for (int i = 0; i < infos.length; i++) {
			Log.i(TAG, "NetworkInfo["+i+"]isAvailable : "+infos[i].isAvailable());
			Log.i(TAG, "NetworkInfo["+i+"]isConnected : "+infos[i].isConnected());
			Log.i(TAG, "NetworkInfo["+i+"]isConnectedOrConnecting : "+infos[i].isConnectedOrConnecting());
			Log.i(TAG, "NetworkInfo["+i+"]: " + infos[i]);
		}
		Log.i(TAG, "\n");
		
		return b;
	}
	
	// Order matters: the snapshot value comes first, then "no_network" or "unknown" gives
	// NETWORK_AP_TYPE_NOT_CONFIRM (99), then "wifi" gives NETWORK_AP_TYPE_WIFI. Only the remaining
	// mobile names are split by proxy presence. Example: name "cmnet" with getProxyHost returning
	// a non-empty host gives NETWORK_AP_TYPE_MOBILE_WAP (0), and without one gives
	// NETWORK_AP_TYPE_MOBILE_NET (1).
	public static int getCurrAccessPointType() {
	    if (mNetworkChangedNetworkArgs != null) {
            synchronized (Network.class) {
                if (mNetworkChangedNetworkArgs != null) {
                    return mNetworkChangedNetworkArgs.mCurrAccessPointType;
                }
            }
        }
	    
		String apname = getAccessPointName();
		if (Network.NETWORK_TYPE_NONE.equals(apname)	//网络不可用，无法上网
			|| Network.NETWORK_TYPE_UNKNOWN.equals(apname)	//无法识别的网络
		) {
			return NETWORK_AP_TYPE_NOT_CONFIRM;
		} else if(NETWORK_TYPE_WIFI.equalsIgnoreCase(apname)) {	//获取wifi
			return NETWORK_AP_TYPE_WIFI;
		} else if (hasProxyForCurApn()) {	//有设置代理
			return NETWORK_AP_TYPE_MOBILE_WAP;
		} else {
			return NETWORK_AP_TYPE_MOBILE_NET;
		}
	}
	
	public static String getCurrAccessPointTypeName() {
		// NETWORK_AP_TYPE_NOT_CONFIRM and any unexpected code keep the default "unknown".
		String nettype = NETWORK_TYPE_UNKNOWN;

		int accessPointType = getCurrAccessPointType();
		switch (accessPointType) {
		case NETWORK_AP_TYPE_MOBILE_WAP:
			nettype = "wap";
			break;
		case NETWORK_AP_TYPE_MOBILE_NET:
			nettype = "net";
			break;
		case NETWORK_AP_TYPE_WIFI:
			nettype = NETWORK_TYPE_WIFI;
			break;
		case NETWORK_AP_TYPE_NOT_CONFIRM:
			break;
		default:
			break;
		}
		return nettype;
	}
	
	
	public static String getWiFiSSID() {
		// Null when the connection info is missing or any step throws, including a null
		// application context or wifi service. The SSID is returned exactly as WifiInfo reports
		// it.
		String name = null;
		
		try {
			WifiManager wm = (WifiManager)ContextManager.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wi = wm.getConnectionInfo();
			name = wi!=null?wi.getSSID():null;
		} catch (Exception e) {
			Log.d(TAG, "getWiFiSSID()", e);
		}
		return name;
	}
	
	public static String getWiFiBSSID() {
		// Same pattern as getWiFiSSID, for the access point's BSSID.
		String name = null;
		
		try {
			WifiManager wm = (WifiManager)ContextManager.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wi = wm.getConnectionInfo();
			name = wi!=null?wi.getBSSID():null;
		} catch (Exception e) {
			Log.d(TAG, "getWiFiBSSID()", e);
		}
		return name;
	}
	
	public static NetType getConnectedType() {  
        // Asks the system directly, ignoring any snapshot. No active network gives NetType.None,
        // and any type other than mobile and wifi gives NetType.Other.
        ConnectivityManager mConnectivityManager =getConnectivityManager(ContextManager.getApplicationContext());  
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
        NetType type = NetType.None;
        if (mNetworkInfo != null) {  
            switch (mNetworkInfo.getType()) {  
            case ConnectivityManager.TYPE_MOBILE:  
                type = NetType.Mobile;  
                break;  
            case ConnectivityManager.TYPE_WIFI:  
                type = NetType.Wifi;  
                break;  
            default:  
                type = NetType.Other;
                break;
            }  
        }  
        return type;  
    }

    public static ConnectivityManager getConnectivityManager(Context ctx) {
        return (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    
    
    /**
	 * 获取tel network 的类型 get the network status of the phone
	 * 
	 */
	public static int getTelNetworkTypeINT(Context ctx) {

		// Reads the radio network type from TelephonyManager rather than from the active
		// NetworkInfo; getNetworkType(Context) uses it to grade mobile links.
		return getTelephonyManager(ctx).getNetworkType();
	}
	
    
    public static TelephonyManager getTelephonyManager(Context ctx)
    {
    	return  (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }
	
	public static int getConnectedTypeINT(Context ctx) {
		// -1 stands for no active network or a failed query. Otherwise the result is the
		// ConnectivityManager type constant, logged before it is returned.
		int type =  -1;  
		try
		{	 
		ConnectivityManager mConnectivityManager  = getConnectivityManager(ctx);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
        if(mNetworkInfo==null)
		{
			return type;
		}
        Log.i("Network", "NetworkInfo: "+ mNetworkInfo.toString());
        type = mNetworkInfo.getType();
		}
		catch(Exception e)
		{
			return type;
		}
		
        return type;
	}
	
	public static NetWorkType getNetworkType(Context ctx)
    {
        // The connection type decides first: wifi returns at once, the mobile family falls through
        // to telephony grading, and everything else, including -1, gives UnKnown.
        NetWorkType s = NetWorkType.UnKnown;
        int connectedType = getConnectedTypeINT(ctx);
        switch (connectedType) {
        case ConnectivityManager.TYPE_WIFI:
            s = NetWorkType.Wifi;
            return s;
        case ConnectivityManager.TYPE_MOBILE:
        case ConnectivityManager.TYPE_MOBILE_MMS:
        case ConnectivityManager.TYPE_MOBILE_SUPL:
        case ConnectivityManager.TYPE_MOBILE_DUN:
        case ConnectivityManager.TYPE_MOBILE_HIPRI:
            break;
        default:
            s = NetWorkType.UnKnown;
            return s;
        }

        // Same grouping as doGetNetworkClass, but the input here is the telephony network type
        // instead of the NetworkInfo subtype. Example: a mobile connection with NETWORK_TYPE_EDGE
        // gives Net2_75G (value 3).
        int telNetworkType = getTelNetworkTypeINT(ctx);
        switch (telNetworkType) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
            s = NetWorkType.Net2_5G;
            break;
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
            s = NetWorkType.Net2_75G;
            break;
        case TelephonyManager.NETWORK_TYPE_UMTS:
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_HSDPA: 
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case NETWORK_TYPE_EVDO_B:
        case NETWORK_TYPE_EHRPD:
        case NETWORK_TYPE_HSPAP:
            s = NetWorkType.Net3G;
            break;
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_IDEN:
            s = NetWorkType.Net2G;
            break;
        case NETWORK_TYPE_LTE:
            s = NetWorkType.Net4G;
            break;
        default:
            s = NetWorkType.UnKnown;
            break;
        }
        
        return s;
    }
    
    /**
     * phone type, lac and cid, eg：LAC = 40082, CID = 27397
     * @return 
     */
    public static int[] getPhonetypeAndLacAndCid() {
    	// Slots hold [0] phone type, [1] LAC and [2] cell id. A CDMA location puts its network id
    	// and base station id in slots 1 and 2. A null or unrecognised location gives zeros, and
    	// if a call throws, slots not yet written stay 0.
    	int[] vdcLac = new int[3];
    	
    	try {
			TelephonyManager tm = (TelephonyManager) ContextManager.getSystemService(Context.TELEPHONY_SERVICE);
	    	vdcLac[0] = tm.getPhoneType(); // 返回tel的类型
	    	CellLocation cl = tm.getCellLocation();
			if (null == cl) {
				vdcLac[1] = 0; //lac
				vdcLac[2] = 0; //cid
			} else {
				if (cl instanceof GsmCellLocation) {
					GsmCellLocation gcl = (GsmCellLocation) cl;
					vdcLac[1] = gcl.getLac(); // lac
					vdcLac[2] = gcl.getCid(); // cid
				} else if (cl instanceof CdmaCellLocation) {
					CdmaCellLocation ccl = (CdmaCellLocation) cl;
					vdcLac[1] = ccl.getNetworkId(); // lac
					vdcLac[2] = ccl.getBaseStationId(); // cid
				} else {
					vdcLac[1] = 0; // lac
					vdcLac[2] = 0; // cid
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "getPhonetypeAndLacAndCid()", e);
		}
    	
    	return vdcLac;
    }
    
    /**
     * 判断wifi是否开启
     * @return
     */
    public static boolean isWifiTurnOn()
    {
        // Reports whether the wifi radio is enabled, not whether it is connected; false when the
        // service is missing or throws.
        boolean bool = false;
        try
        {
            WifiManager wm=(WifiManager)ContextManager.getSystemService(Context.WIFI_SERVICE) ;
            if (wm!=null&&wm.isWifiEnabled())
            {
                bool = true;
            }
            
        }
        catch (Exception localException)
        {
             //wifi可能不存在权限，日志记录
            Log.d(TAG, "isWifiTurnOn()", localException);
        }
        return bool;
    }
    
    
    
    public static boolean isWifiAvailable(Context ctx) {
		// Only the first wifi entry in getAllNetworkInfo is consulted; a null list or no wifi
		// entry gives false.
		boolean b = false;

		ConnectivityManager connectivity = getConnectivityManager(ctx);

		NetworkInfo[] infos = connectivity.getAllNetworkInfo();
		if (infos == null) {
			return b;
		}
		
		for (int i = 0; i < infos.length; i++) {
			if (infos[i].getType() == ConnectivityManager.TYPE_WIFI) {
				b = infos[i].isAvailable();
				break;
			}
		}

		return b;
	}
	
	public static boolean isMobileAvailable(Context ctx) {
		// Only the first mobile entry is consulted, as in isWifiAvailable; a null list or no
		// mobile entry gives false.
		boolean b = false;

		ConnectivityManager connectivity = getConnectivityManager(ctx);

		NetworkInfo[] infos = connectivity.getAllNetworkInfo();
		if (infos == null) {
			return b;
		}
		
		for (int i = 0; i < infos.length; i++) {
			if (infos[i].getType() == ConnectivityManager.TYPE_MOBILE) {
				b = infos[i].isAvailable();
				break;
			}
		}

		return b;
	}
	
	public static boolean isMobileConnected(Context ctx) {
		// Only the active network counts, so a connected mobile network that is not the active one
		// gives false.
		boolean b = false;
		
		ConnectivityManager cm = getConnectivityManager(ctx);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(info!=null) {
			b= (info.getType() == ConnectivityManager.TYPE_MOBILE)
				&&info.isConnected();
		}
		
		return b;
	}
	
	public static boolean isWifiConnected() {
		// Same test as isMobileConnected for wifi, using the application context instead of a
		// passed one.
		boolean b = false;
		
		ConnectivityManager cm = getConnectivityManager(ContextManager.getApplicationContext());
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(info!=null) {
			b= (info.getType() == ConnectivityManager.TYPE_WIFI)
				&&info.isConnected();
		}
		
		return b;
	}
	
	public static boolean isAvailable(Context ctx) {
	    // Wifi availability alone is enough; mobile also needs isMobileEnabled, which reports
	    // enabled when its reflective lookup fails.
	    return isWifiAvailable(ctx) || (isMobileAvailable(ctx) && isMobileEnabled(ctx));
	}
	
	public static boolean isMobileNetwork() {
	    if (mNetworkChangedNetworkArgs != null) {
            synchronized (Network.class) {
                if (mNetworkChangedNetworkArgs != null) {
                    return mNetworkChangedNetworkArgs.mIsMobileNetwork;
                }
            }
        }
		// Any name other than "wifi", "unknown" and "no_network" counts as mobile, so "cmnet" or
		// "internet" gives true. A mobile network without extra info is named "unknown" and gives
		// false.
		String apname = getAccessPointName();
		return !NETWORK_TYPE_WIFI.equals(apname)
				&& !NETWORK_TYPE_UNKNOWN.equals(apname)
				&& !NETWORK_TYPE_NONE.equals(apname);
	}
	
	public static boolean isNetworkConnected() {
	    if (mNetworkChangedNetworkArgs != null) {
            synchronized (Network.class) {
                if (mNetworkChangedNetworkArgs != null) {
                    return mNetworkChangedNetworkArgs.mIsConnected;
                }
            }
        }
		// Uses the live active info with its fallback to the first connected network. It can
		// therefore be true while ConnectivityManager's own active network is not connected.
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
	
	public static int getCurrentNetworkType() {
		// Type of the snapshot's or the live active info; -1 when there is none.
		NetworkInfo info = getActiveNetworkInfo();
		return info == null ? -1 : info.getType();
	}
	
	public static String getCurrentNetworkTypeName() {
		// An empty string rather than null when there is no active info or no type name.
		NetworkInfo info = getActiveNetworkInfo();
		String name = null;
		if (info != null) {
			name = info.getTypeName();
		}
		return name == null ? "" : name;
	}
	
	public static int getNetworkType() {
		// Checks run wifi, then 2G, then 3G-and-above, each with its own live query. No network
		// and an unknown class both end at NETWORK_ERROR.
		if (isWifiNetwork()) {
			return NETWORK_WIFI;
		} else if (is2GNetwork()) {
			return NETWORK_2G;
		} else if (is3GAboveNetwork()) {
			return NETWORK_3G4G;
		}
		return NETWORK_ERROR;
	}
	
	public static boolean isMobileTurnOn() {
		boolean b = false;
	
		// Looks up getMobileDataEnabled by reflection as a public method. When the lookup or the
		// call fails the result is false, the opposite default from isMobileEnabled.
		ConnectivityManager mc = (ConnectivityManager)ContextManager.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(mc!=null) {
			try {
		        Class<?> c = mc.getClass();
		        Method m = c.getMethod("getMobileDataEnabled");
		        b = (Boolean)m.invoke(mc);

			} catch (Exception e) {
			    Log.d(TAG, "isMobileTurnOn()", e);
			}

		}

		return b;
	}
	
	public static boolean isNetworkActive() {
		// True when the telephony radio reports any type other than NETWORK_TYPE_UNKNOWN; the
		// active connection is not consulted.
		int state = ((TelephonyManager)ContextManager.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
		return state != TelephonyManager.NETWORK_TYPE_UNKNOWN;
	}
	
	/**
	 * 获取当前手机sim卡的mcc信息
	 * mcc 国家码 如果为中国，对应值为 460，
	 * @see { @link http://en.wikipedia.org/wiki/Mobile_country_code }
	 * @return
	 */
	public static String getMcc() {
		// Falls back to "460" when the subscriber id is unavailable or empty, or when any call
		// throws, including substring on an id shorter than three characters. Example: id
		// "310260123456789" gives "310".
		String mcc = "460";
		try {
			TelephonyManager telManager = (TelephonyManager)ContextManager.getSystemService(Context.TELEPHONY_SERVICE);
			if (telManager != null) {
				String id = telManager.getSubscriberId();
				if (!TextUtils.isEmpty(id)) {
					mcc = id.substring(0, 3);
				}
			}
		}
		catch (Exception e) {
			Log.d(TAG, "getMcc()", e);
		}
		return mcc;
	}
	
	/**
	 * 获取当前手机sim卡的mcc的mnc信息
	 * mnc 运营商码 如果选择中国移动，对应值为 00，中国联通 为 01， 中国电信 为 03，该值对于cdma 不可能准确
	 * @see { @link http://en.wikipedia.org/wiki/Mobile_country_code }
	 * @return
	 */
	public static String getMnc() {
		// Takes the two characters at positions 3 and 4 of the subscriber id. Example:
		// "310260123456789" gives "26". Falls back to "0" on an empty id or any exception,
		// including an id shorter than five characters.
		String mnc = "0";
		try {
			TelephonyManager telManager = (TelephonyManager)ContextManager.getSystemService(Context.TELEPHONY_SERVICE);
			if (telManager != null) {
				String id = telManager.getSubscriberId();
				if (!TextUtils.isEmpty(id)) {
					mnc = id.substring(3, 5);
				}
			}
		}
		catch (Exception e) {
			Log.d(TAG, "getMnc()", e);
		}
		return mnc;
	}
	
	
	public static boolean isMobileEnabled(Context context) {
		// getDeclaredMethod with setAccessible reaches the method even if it is not public. Any
		// failure is printed and treated as enabled, so a failed lookup never removes mobile
		// availability in isAvailable.
		boolean mobileDataEnabled = true; 
		// Assume enabled unless we find otherwise
		try {
			final Method getMobileDataEnabledMethod = ConnectivityManager.class
					.getDeclaredMethod("getMobileDataEnabled");
			getMobileDataEnabledMethod.setAccessible(true);
			mobileDataEnabled = (Boolean) getMobileDataEnabledMethod
					.invoke(getConnectivityManager(context));
		}
		catch (Exception e) {
			e.printStackTrace();
			mobileDataEnabled = true;
		}
		return mobileDataEnabled;
	}
}
