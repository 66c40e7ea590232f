/*
 * Stand-in for the FT copy of the UC crash SDK (cn.dallevan.crashsdk.export.CrashApi), which is not part of this
 * repository. It does the SDK's work in Java only: it becomes the default uncaught-exception
 * handler, writes a log file for each Java crash and each custom log (headers, stat info,
 * registered callback info, cached info, the content), tells the ICrashClient, counts crashes by
 * foreground and background, works out how the last run ended from a state file, and posts the
 * pending logs to the upload URL it was given.
 */
package cn.dallevan.crashsdk.export;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CrashApi {
    /** Exit types of the last run, as getLastExitType gives them. */
    public static final int EXIT_NORMAL = 1;
    public static final int EXIT_FOREGROUND_CRASH = 2;
    public static final int EXIT_BACKGROUND_CRASH = 3;
    public static final int EXIT_FOREGROUND_KILLED = 5;
    public static final int EXIT_BACKGROUND_KILLED = 6;

    /** Crash counters, as onAddCrashStats reports them. */
    private static final int STAT_FOREGROUND_TOTAL = 2;
    private static final int STAT_JAVA_FOREGROUND = 3;
    private static final int STAT_JAVA_BACKGROUND = 4;
    private static final int STAT_UNEXP_FOREGROUND = 11;

    private final Context mContext;
    private final CustomInfo mCustomInfo;
    private final VersionInfo mVersionInfo;
    private final ICrashClient mClient;
    private final String mUploadUrl;
    private final File mLogDir;
    private final SharedPreferences mState;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final Map<String, String> mStats = new LinkedHashMap<>();
    private final List<String> mInfoCallbacks = new ArrayList<>();
    private final Map<String, List<String>> mCachedInfos = new LinkedHashMap<>();
    private final Thread.UncaughtExceptionHandler mPreviousHandler;
    private final int mLastExitType;
    private boolean mForeground = true;
    private Throwable mUncaughtException;
    private boolean mHandlingCrash;

    private CrashApi(Context context, CustomInfo customInfo, VersionInfo versionInfo, ICrashClient client, String url) {
        mContext = context.getApplicationContext();
        mCustomInfo = customInfo;
        mVersionInfo = versionInfo;
        mClient = client;
        mUploadUrl = url;
        mLogDir = new File(mContext.getFilesDir(), "dallevan_crashsdk/logs");
        mLogDir.mkdirs();
        mState = mContext.getSharedPreferences("dallevan_crashsdk_state", Context.MODE_PRIVATE);
        String last = mState.getString("exit", "normal");
        if (last.startsWith("crash")) {
            mLastExitType = last.endsWith("fg") ? EXIT_FOREGROUND_CRASH : EXIT_BACKGROUND_CRASH;
        } else if (last.startsWith("running")) {
            mLastExitType = last.endsWith("fg") ? EXIT_FOREGROUND_KILLED : EXIT_BACKGROUND_KILLED;
            if (mLastExitType == EXIT_FOREGROUND_KILLED) {
                count(STAT_UNEXP_FOREGROUND);
                count(STAT_FOREGROUND_TOTAL);
            }
        } else {
            mLastExitType = EXIT_NORMAL;
        }
        saveState("running");
        mPreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                onCrash(thread, throwable);
            }
        });
    }

    /**
     * enableJava, enableNative and enableAnr are ignored: this stub always installs its Java
     * handler and catches no native crashes or ANRs, while the SDK takes these flags to choose
     * which kinds it catches.
     */
    public static CrashApi createInstance(Context context, CustomInfo customInfo, VersionInfo versionInfo,
            ICrashClient client, String url, boolean enableJava, boolean enableNative, boolean enableAnr) {
        return new CrashApi(context, customInfo, versionInfo, client, url);
    }

    private void saveState(String state) {
        mState.edit().putString("exit", state + (mForeground ? ":fg" : ":bg")).commit();
    }

    private void count(int key) {
        mState.edit().putInt("stat_" + key, mState.getInt("stat_" + key, 0) + 1).commit();
    }

    private void onCrash(Thread thread, Throwable throwable) {
        // A crash reported again while this one is handled (a chained handler calling back into
        // the default one) goes straight to the previous handler.
        if (mHandlingCrash) {
            if (mPreviousHandler != null) {
                mPreviousHandler.uncaughtException(thread, throwable);
            }
            return;
        }
        mHandlingCrash = true;
        mUncaughtException = throwable;
        saveState("crash");
        count(mForeground ? STAT_JAVA_FOREGROUND : STAT_JAVA_BACKGROUND);
        if (mForeground) {
            count(STAT_FOREGROUND_TOTAL);
        }
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        StringBuilder content = header();
        for (String name : mInfoCallbacks) {
            content.append(name).append(":\n").append(mClient.onGetCallbackInfo(name)).append('\n');
        }
        content.append("Back traces starts.\n").append(stack).append("Back traces ends.\n");
        File log = write("java", content);
        if (log != null) {
            mClient.onLogGenerated(log, "java");
        }
        if (mCustomInfo.mCallJavaDefaultHandler && mPreviousHandler != null) {
            mPreviousHandler.uncaughtException(thread, throwable);
        }
        mHandlingCrash = false;
    }

    private StringBuilder header() {
        StringBuilder header = new StringBuilder();
        header.append("version: ").append(mVersionInfo.mVersion).append('\n');
        for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
            header.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        for (Map.Entry<String, String> entry : mStats.entrySet()) {
            header.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        return header;
    }

    private synchronized File write(String type, CharSequence content) {
        File[] old = mLogDir.listFiles();
        if (old != null && mCustomInfo.mMaxCrashLogFilesCount > 0 && old.length >= mCustomInfo.mMaxCrashLogFilesCount) {
            return null;
        }
        String prefix = mCustomInfo.mCrashLogPrefix == null ? "" : mCustomInfo.mCrashLogPrefix + "_";
        File log = new File(mLogDir, prefix + System.currentTimeMillis() + "_" + mLogDir.list().length + "_" + type + ".log");
        try (OutputStream out = new FileOutputStream(log)) {
            out.write(content.toString().getBytes("UTF-8"));
            return log;
        } catch (Exception e) {
            return null;
        }
    }

    public Throwable getUncaughtException() {
        return mUncaughtException;
    }

    public void registerInfoCallback(String name, int type) {
        mInfoCallbacks.add(name);
    }

    public void crashSoLoaded() {
    }

    public void addStatInfo(String key, String value) {
        mStats.put(key, value);
    }

    public void addHeaderInfo(String key, String value) {
        mHeaders.put(key, value);
    }

    public int getLastExitType() {
        return mLastExitType;
    }

    public void setNewInstall() {
        mStats.put("new_install", "1");
    }

    /**
     * Posts each pending log to the upload URL and deletes the ones the server took.
     */
    public void uploadCrashLogs() {
        // Logs are posted one by one as they are, without the zipping (mZipLog) or the daily
        // upload limits of CustomInfo that the SDK applies.
        File[] logs = mLogDir.listFiles();
        if (logs == null) {
            return;
        }
        for (File log : logs) {
            File upload = mClient.onBeforeUploadLog(log);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(mUploadUrl).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                connection.setRequestProperty("X-Log-Name", upload.getName());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(Files.readAllBytes(upload.toPath()));
                }
                if (connection.getResponseCode() / 100 == 2) {
                    log.delete();
                }
                connection.disconnect();
            } catch (Exception e) {
                return;
            }
        }
    }

    public void reportCrashStats(boolean currentProcessOnly) {
        for (int key : new int[]{STAT_FOREGROUND_TOTAL, STAT_JAVA_FOREGROUND, STAT_JAVA_BACKGROUND, STAT_UNEXP_FOREGROUND}) {
            mClient.onAddCrashStats(mContext.getPackageName(), key, mState.getInt("stat_" + key, 0));
        }
    }

    public void resetCrashStats(boolean currentProcessOnly) {
        SharedPreferences.Editor editor = mState.edit();
        for (String key : mState.getAll().keySet()) {
            if (key.startsWith("stat_")) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    public void setMainProcess() {
    }

    public void setForeground(boolean foreground) {
        mForeground = foreground;
        saveState("running");
    }

    /**
     * capacity is ignored, so a cached list grows with every addCachedInfo, where the SDK keeps
     * only the newest capacity entries.
     */
    public void createCachedInfo(String name, int capacity, int type) {
        mCachedInfos.put(name, new ArrayList<String>());
    }

    public void addCachedInfo(String name, String info) {
        List<String> infos = mCachedInfos.get(name);
        if (infos != null) {
            infos.add(info);
        }
    }

    public void generateCustomLog(CustomLogInfo info) {
        // mAddLogcat and mAddFooter are never read, so no logcat or footer is added even when set,
        // unlike the SDK.
        StringBuilder content = info.mAddHeader ? header() : new StringBuilder();
        content.append(info.mData).append('\n');
        if (info.mCachedInfos != null) {
            for (String name : info.mCachedInfos) {
                content.append(name).append(": ").append(mCachedInfos.get(name)).append('\n');
            }
        }
        File log = write(info.mLogType, content);
        if (log != null) {
            mClient.onLogGenerated(log, info.mLogType);
        }
    }

    public void onExit() {
        saveState("normal");
    }
}
