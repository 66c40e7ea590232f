/*
 * Looks up information about installed packages and about the running app's own package through
 * the Android PackageManager. The first call to either getAllInstalledPackageInfo or the
 * one-argument getPackageInfo loads the installed package list into a static cache under a shared
 * lock, and later calls read from that cache. The two-argument getPackageInfo and isPkgInstalled
 * instead query the PackageManager on every call. getVersionCode reads from the cache, while
 * getPackageSignaturesHashCode uses a direct query.
 */
package com.lanvilor.qrcode.common.util.pkg;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.brinovio.common.util.ContextManager;
import com.brinovio.common.util.Should;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {
    /**
     * Guards mPackageInfoList; updateAllInstalledPackageInfo takes it again while a caller already
     * holds it, which works because Java monitors are reentrant.
     */
    private final static Object mSyncObj = new Object();

    // public
    public static List<PackageInfo> getAllInstalledPackageInfo(){
        synchronized (mSyncObj) {
            // Loads the list lazily; if loading failed the field stays null, so the next call
            // tries again.
            if ( mPackageInfoList == null ) {
                mPackageInfoList = updateAllInstalledPackageInfo();
            }

            int size = 0;
            if ( mPackageInfoList != null ) {
                size = mPackageInfoList.size();
            }

            // Callers get a new list, so changing it leaves the cache as it was; null entries are
            // skipped, so it can be shorter than the cache.
            List<PackageInfo> temp = new ArrayList<PackageInfo>(size);
            if ( mPackageInfoList != null ) {
                for (PackageInfo packageInfo : mPackageInfoList) {
                    if (packageInfo != null) {
                        temp.add(packageInfo);
                    }
                }
            }

            return temp;
        }
    }

    public static PackageInfo getPackageInfo(String pkgName) {
        synchronized (mSyncObj) {
            if ( mPackageInfoList == null ) {
                mPackageInfoList = updateAllInstalledPackageInfo();
            }

            // A null name or a list that failed to load gives null rather than an exception.
            if ( pkgName == null || mPackageInfoList == null ) return null;

            for ( int i = 0; i < mPackageInfoList.size(); i++ ) {
                PackageInfo packageInfo = mPackageInfoList.get(i);
                if ( pkgName.equals(packageInfo.packageName) ) {
                    return packageInfo;
                }
            }

            return null;
        }
    }
    
    
    /**
     * @param flags See {@link android.content.pm.PackageManager#getPackageInfo(String, int) PackageManager.getPackageInfo()} for available flags.
     */
    public static PackageInfo getPackageInfo(String packageName, int flags) {
		PackageInfo pcInfo = null;
		// Each call queries the system directly, so the flags are applied; any Throwable, such as
		// a name that is not installed, gives null.
		try {
			Context appContext = ContextManager.getApplicationContext();
			pcInfo = appContext.getPackageManager().getPackageInfo(packageName, flags);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return pcInfo;
	}

    public static String getPackageSignaturesHashCode() {
        PackageInfo packageInfo = PackageUtils.getPackageInfo(ContextManager.getApplicationContext().getPackageName(),
                PackageManager.GET_SIGNATURES);
        // Hash codes are joined with no separator, so signatures hashing to 12 and -5 give "12-5";
        // "unknown" is returned when no info or no signatures were obtained.
        if ((null != packageInfo) && (null != packageInfo.signatures) && (packageInfo.signatures.length > 0)) {
            StringBuilder builder = new StringBuilder();
            for (Signature signature : packageInfo.signatures) {
                builder.append(signature.hashCode());
            }
            return builder.toString();
        } else {
            return "unknown";
        }
    }

    public static int getVersionCode() throws PackageManager.NameNotFoundException{
		// Reads from the cached list, which was filled with flags 0.
		PackageInfo pInfo = PackageUtils.getPackageInfo(ContextManager.getApplicationContext().getPackageName());
		
		if (pInfo == null) throw new PackageManager.NameNotFoundException();
		
		return pInfo.versionCode;
    }
    
	public static boolean isPkgInstalled(String packageName) {
		
		PackageInfo pInfo = null;
		
		try {
			Context appContext = ContextManager.getApplicationContext();
			// Flags 0 is enough for a presence check; a failed lookup leaves pInfo null, so the
			// result is false.
			pInfo = appContext.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return pInfo != null;
	}
    
    // private
    private static List<PackageInfo> updateAllInstalledPackageInfo(){
		PackageManager pm = ContextManager.getApplicationContext().getPackageManager();
        synchronized (mSyncObj) {
            List<PackageInfo> temp = null;
            try {
                // No flags are passed, so optional fields such as signatures are not requested for
                // the cached entries.
                temp = pm.getInstalledPackages(0);
            } catch (Throwable t) {
                Should.fail(t.toString());
            }

            return temp;
        }
	}
	
	/**
	 * Set once when first loaded; nothing in this class clears or refreshes it.
	 */
	private static List<PackageInfo> mPackageInfoList;
}
