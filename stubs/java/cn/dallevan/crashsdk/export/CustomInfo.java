/*
 * Stand-in for the FT copy of the UC crash SDK's settings (cn.dallevan.crashsdk.export.CustomInfo), which is not part
 * of this repository. The stand-in reads mCallJavaDefaultHandler and mMaxCrashLogFilesCount.
 */
package cn.dallevan.crashsdk.export;

public class CustomInfo {
    public boolean mCallJavaDefaultHandler;
    public boolean mCallNativeDefaultHandler;
    public boolean mUploadUcebuCrashLog;
    public boolean mIsInternational;
    public boolean mZipLog;
    public boolean mEnableStatReport;
    public boolean mDebug;
    public boolean mDebugCrashSDK;
    public boolean mPrintStackInfos;
    public boolean mBackupLogs;
    public String mAppId;
    public String mLogsBackupPathName;
    public String mCrashLogPrefix;
    public int mUnexpDelayMillSeconds;
    public int mMaxCrashLogFilesCount;
    public int mMaxUploadCrashLogCountPerDay;
    public int mMaxUploadBytesPerDay;
    public int mMaxUploadCustomLogCountPerDay;
}
