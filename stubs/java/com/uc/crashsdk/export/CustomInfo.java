/*
 * Stand-in for the UC crash SDK's settings (com.uc.crashsdk.export.CustomInfo), which is not part
 * of this repository. The stand-in reads mCallJavaDefaultHandler and mMaxCrashLogFilesCount.
 */
package com.uc.crashsdk.export;

public class CustomInfo {
    public boolean mCallJavaDefaultHandler;
    public boolean mCallNativeDefaultHandler;
    public boolean mUploadUcebuCrashLog;
    public boolean mIsInternational;
    public boolean mZipLog;
    public boolean mEnableStatReport;
    public boolean mDebug;
    public boolean mPrintStackInfos;
    public boolean mBackupLogs;
    public String mAppId;
    public String mLogsBackupPathName;
    public int mUnexpDelayMillSeconds;
    public int mMaxCrashLogFilesCount;
    public int mMaxUploadCrashLogCountPerDay;
    public int mMaxUploadBytesPerDay;
    public int mMaxUploadCustomLogCountPerDay;
}
