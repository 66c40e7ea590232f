/*
 * Static helpers that the game and native code call for package facts, exit, payment and
 * screen-notch checks, all through one stored Context. initContext stores that context. Outside
 * OBB mode it also hands the context, its AssetManager and an empty path to native code at once.
 * In OBB mode that handoff waits for initNavtiveSetContext, which passes the OBB path only after
 * storage permission is granted. Most methods dereference the stored context, so initContext must
 * run before them.
 */
package com.xs.zys.jni;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.torbenix.ut.device.UTDevice;
import com.xs.zys.SDKController;
import com.xs.zys.utils.ObbFileUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.json.JSONException;
import org.json.JSONObject;

public class ZysJniHelper {
    private static final String TAG = "xs-zys";
	private static Context _pContext = null;
	private static final  String External_Storage_Permission  = "android.permission.WRITE_EXTERNAL_STORAGE";

 	/**
 	 * The path argument is empty for APK assets, or the OBB file path in OBB mode.
 	 */
 	private static native void nativeSetContext(Context pContext, AssetManager pAssetManager,String path);

	// 获取HashCode值
	public static int getApkMd5() {
		// Returns Manifest.hashCode() of the installed package file. Returns 0 if the file cannot
		// be read or has no jar manifest.
		int hashCode = 0;
		ApplicationInfo appInfo = _pContext.getApplicationInfo();
        // Opens the installed APK as a jar; try-with-resources closes it on both paths, and an
        // IOException leaves the result at 0.
        try (JarFile jarFile = new JarFile(appInfo.sourceDir)) {
        	Manifest mf = jarFile.getManifest();
			if (mf != null) {
				hashCode = mf.hashCode();
			}
			Log.d("lkb","hashCode:" + hashCode);
		} catch (IOException e) {
			e.printStackTrace();
		}
        return hashCode;
	}
	//获取APK文件大小
	public static int getApkSize(){
		ApplicationInfo appInfo = _pContext.getApplicationInfo();
		File apkFile = new File(appInfo.sourceDir);
		// length() gives 0 for an unreadable file, and the int cast wraps sizes of 2 GiB or more,
		// e.g. 2,147,483,648 bytes becomes -2,147,483,648.
		int length = (int) apkFile.length();
		Log.d("lkb","file size: " + length);
		return length;
	}

	// 获取当前的版本号
	public static int getVersionCode() {
		// Stays 0 when no context is stored or the package lookup throws.
		int versionCode = 0;
		if (_pContext != null) {
			Context context = _pContext;
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			try {
				PackageInfo packInfo = packageManager.getPackageInfo(
						packageName, 0);
				versionCode = packInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return versionCode;
	}

	public static void initContext(Context pContext) {
		Log.w(TAG, "--------- ZysJniHelper.initContext ---------");
		if (!ObbFileUtil.isObbMode()) {
			Log.w(TAG, "--------- ZysJniHelper is not obb mode ---------");
			// This native handoff happens before the context is stored below.
			nativeSetContext(pContext, pContext.getAssets(), "");
		}
		_pContext = pContext;
	}

	/**
	 * Returns false when no context is stored, when not in OBB mode, or when permission is
	 * missing, so callers can call again once permission is granted.
	 */
	public static boolean initNavtiveSetContext() {
		boolean isInited = false;
		if (_pContext == null) {
			Log.w(TAG, "--------- ZysJniHelper._pContext is null ---------");
			return isInited;
		}

		if(ObbFileUtil.isObbMode() && ContextCompat.checkSelfPermission(_pContext,
				External_Storage_Permission)
				== PackageManager.PERMISSION_GRANTED) {
			Log.w(TAG, "ZysJniHelper onCreate granted suc");
			String strObbPath = ObbFileUtil.getObbPath();
			// A missing OBB file is only logged; native code still receives the path and true is
			// returned.
			if (!ObbFileUtil.isObbExist()) {
				Log.e(TAG, "obb model, but obb is not exist!, path=" + strObbPath);
			}
			nativeSetContext(_pContext, _pContext.getAssets(), strObbPath);
			isInited = true;
		}

		return isInited;
	}

	// Get wether debuggable option is on
	public static boolean isDebuggable() {
		boolean debuggable = false;
		Context context = _pContext;
		// Tests the FLAG_DEBUGGABLE bit of the application's flags.
		if (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))
		{
			debuggable = true;
		}
		return debuggable;
	}
	
	// 退出APP
	public static boolean exit(){
		boolean bRet = false;
		try {
	        ((Activity) _pContext).finish();
	        System.exit(0);
	        bRet = true;
    	} catch (Exception e) {
    		bRet = false;
    	}
		return bRet;
	}

	public static String getUtdid() {
		return UTDevice.getUtdid(_pContext);
	}


	public static boolean shareImageToBBGFacebookContent(String s) {
        Log.d("cjl", "doBbgFbShare android:" + s);
        // Only logs the argument; it returns true for any input.
        return true;
    }

    ///支付的逻辑
	public static void pay(String jsonStr) throws JSONException {
		Log.d("lkb","android:" + jsonStr);
        // A missing key or a value of the wrong type throws JSONException to the caller before
        // SDKController.pay runs; dPayAmount and dProductId are read as ints.
        JSONObject obj = new JSONObject(jsonStr);
		SDKController.pay(
				obj.getString("strCpOrderId"),
				obj.getInt("dPayAmount"),
				obj.getString("strPayCallBackUrl"),
				obj.getString("strPayCallBackParams"),
				obj.getString("strProductName"),
				obj.getInt("dProductId"),
				obj.getString("strProductDesc"));
	}
	public static boolean isFacebookInstalled(){
		PackageManager pm = _pContext.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		boolean flag = false;
		// Scans the installed packages for a case-insensitive match on one fixed package name and
		// stops at the first match.
		for(int i = 0; i< packages.size(); i++){
			PackageInfo packageInfo = packages.get(i);
			if (packageInfo.packageName.equalsIgnoreCase("com.facebook.katana")) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public static boolean hasNotchInXiaoMi() {
		boolean ret = false;
		if (_pContext != null) {
			try {
				// Reads a system property through reflection on the hidden
				// SystemProperties.get(key, default). Only the value "1" gives true, so the
				// "unknown" default or any reflection failure gives false.
				Class c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class,
						String.class);
				ret = "1".equals(get.invoke(c, "ro.miui.notch", "unknown"));

			} catch (ClassNotFoundException e2) {
				e2.printStackTrace();
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 判断是否是华为标记为刘海
	 */
	public static boolean hasNotchInHuawei() {
		ClassLoader cl = null;
		boolean ret=false;
		if(_pContext!=null){
			try {
				cl=_pContext.getClassLoader();
				// Loaded by name; where the class is absent, loading throws and the catch leaves
				// false.
				Class HwNotchSizeUtil =cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
				Method get =HwNotchSizeUtil.getMethod("hasNotchInScreen");
				ret = (boolean) get.invoke(HwNotchSizeUtil);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return ret;
	}


	/**
	 * 判断是否是oppo标记为刘海
	 */

	public static boolean hasNotchInOppo(){
		boolean ret=false;
		if(_pContext!=null){
			// True only if the package manager reports that named system feature.
			ret=_pContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
		}
		return ret;
	}

	/**
	 * FtFeature,vivo
	 */
	public static boolean hasLiuHaiInVivo(){
		boolean ret=false;
		if(_pContext!=null){
			ClassLoader cl = null;
			try {
				cl=_pContext.getClassLoader();
				Class FtFeature =cl.loadClass("android.util.FtFeature");
				Method get =FtFeature.getMethod("isFeatureSupport", int.class);
				// Called through reflection with a fixed flag argument; any exception, including
				// the class being absent, leaves false.
				ret = (boolean) get.invoke(FtFeature,0x00000020);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

}
