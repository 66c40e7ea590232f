/*
 * Static helpers that act on the current Unity activity: they close the app, hand a Lua state
 * pointer to the FenveVio singleton, and open the system package installer for a downloaded APK.
 * installApk calls exit right after starting the installer, so the installer runs in its own task
 * while this process ends.
 */
package com.xs.zys.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.torbenix.fenvevio.FenveVio;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
	
	/**
	 * Read once, when the class is first loaded, so it keeps whichever activity Unity reported at
	 * that moment.
	 */
	private static Activity mActivity = UnityPlayer.currentActivity;
	
	/**
	 * 退出应用
	 */
	public static boolean exit(){
		boolean success = false;
		try {
			Log.d("--> AppUtils.exit", "");
			mActivity.finish();
			System.exit(0);
			success = true;
		} catch (Exception e) {
		}
		return success;
	}
	
	public static boolean initFenveVioLua(long luaStatePtr, boolean hasPassword)
	{
		Log.d("zys", "initFenveVioLua luaStatePtr="+luaStatePtr);
		Log.d("zys", "initFenveVioLua passive="+hasPassword);
		
		System.out.println("initFenveVioLua done---");
		FenveVio.getInstance().luaInit(luaStatePtr, true);
		return true;
		
	}
	
	/**
	 * 安装apk
	 * @param args（apkPath:文件路径
	 * @throws JSONException
	 */
	public static void installApk(String args) throws JSONException{
		Log.d("--> installApk args", args);
        // args must be a JSON object with an apkPath string; a missing key throws JSONException to
        // the caller.
        JSONObject appInfo = new JSONObject(args);
        String filePath = appInfo.getString("apkPath");
        File apkfile = new File(filePath);
        // If no file exists at the path, nothing is started and the app keeps running.
        if (apkfile.exists()) {
        	Log.d("-> installApk filePath", filePath);
        	Intent intent = new Intent();
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intent.setAction(Intent.ACTION_VIEW);
        	intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        	mActivity.startActivity(intent);
        	exit();
        }
	}

}
