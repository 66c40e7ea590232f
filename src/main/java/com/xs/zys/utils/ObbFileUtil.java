/*
 * Locates the app's expansion (OBB) file through APKExpansionSupport and reports whether OBB mode
 * is switched on in the manifest. getObbPath looks up the expansion files once and caches the
 * array in a static field, and isObbExist checks that path on disk. setActivity can replace the
 * activity that is otherwise taken from Unity at class load.
 */
package com.xs.zys.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.vending.expansion.zipfile.APKExpansionSupport;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class ObbFileUtil {
	
	private static Activity _activity = UnityPlayer.currentActivity;
	private static String[] _expansionFiles = null;
	
	public static void setActivity(Activity activity) {
		_activity = activity;
	}
	
	public static boolean isObbMode() {
		boolean bRet = false;

		//从AndroidManifest.xml读取参数
		String channel = "";
		String pkgname = _activity.getPackageName();
		try {
			// Reads the OBB meta-data entry; only the exact value "enabled" turns OBB mode on.
			channel = _activity.getPackageManager().getApplicationInfo(pkgname, PackageManager.GET_META_DATA).metaData.getString("OBB");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (channel == null) {
			System.out.println("channel is null");
		} else if (channel.equals("enabled")) {
			System.out.println("channel is True");
			bRet = true;
		} else {
			System.out.println("channel is False");
		}
		return bRet;
	}
	
	
	public static boolean isObbExist() {
		boolean bRet = false;
	    String path = getObbPath();
	    // An empty path means no expansion file was found, so the disk check is skipped.
	    if (!path.equals("")) {
	    	File file = new File(path);
	    	if (file.exists() && file.isFile()) {
	    		bRet = true;
	    	}
	    }
	    
	    return bRet;
	}

	public static boolean isFileExistInObb(String relativePath) {		
		Log.e("obb", "unsupport method isFileExistInObb in java");
		return false;
	}
	
	public static String getObbPath() {
		// A cached array is returned without a new lookup, even when it is empty, so later calls
		// see the first result.
		if (_expansionFiles != null) {
        	if (_expansionFiles.length == 0) {
        		return "";
        	}
			return _expansionFiles[0];
		}
		
		int v = 0;
		try {
			String pkgname = _activity.getPackageName() ;
			v = _activity.getPackageManager().getPackageInfo(pkgname, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// 获取obb文件
		_expansionFiles = APKExpansionSupport.getAPKExpansionFiles(_activity, v, 0);
        if (_expansionFiles.length == 0 ) {
        	return "";
        }
        
        return _expansionFiles[0];
	}

}
