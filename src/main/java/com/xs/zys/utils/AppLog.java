/*
 * Writes diagnostic messages three ways: logInfo sends them to the Android log under a fixed tag,
 * print sends them to standard output, and appendLogToFile adds timestamped lines to a text file.
 * init must run before appendLogToFile because it sets the shared static path that every append
 * reuses.
 */
package com.xs.zys.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class AppLog {
	
    final static String TAG = "fenvevio_zys";
    private static String _logPath; //日志路径
    
    public static void init(Activity activity)
    {
    	_logPath = activity.getExternalFilesDir(null)+"/caysh_javalog.txt";
    	print("AppLog.init", _logPath);
    }

    
    public static void logInfo(String msg)
    {
    	Log.i(TAG,msg);
    }
    
    public static boolean appendLogToFile(String logStr) {
		boolean success = false;
		// Empty input returns false before any file is opened.
		if(logStr.length() == 0) {
			return success;
		}
		
    	try {
    		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss ");    
    		Date curDate =  new Date(System.currentTimeMillis());//获取当前时间    
    		String strDate = formatter.format(curDate);  
    		strDate += logStr+"\n";
    		File localFile = new File(_logPath);
			// Append mode (true) keeps earlier lines, and the finally block closes the stream even
			// when the write throws.
			FileOutputStream localFileOutputStream = new FileOutputStream(localFile, true);
			try {
				localFileOutputStream.write(strDate.getBytes());
			} finally {
				localFileOutputStream.close();
			}
			// Reached only if opening, writing and closing all succeeded; any exception is printed
			// and false is returned.
			success = true;			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return success;
    }
    
    public static void print(String tag, String msg)
    {
    	System.out.println(String.format("%s %s", tag, msg));
    }
    
}
