/*
 * Configures a crash-reporting CrashApi as a lazily created singleton, tags its reports with game,
 * device, channel and user data, and forwards its callbacks to CrashAcLog statistics. A successful
 * init creates the API and loads the native library. It then pushes stat info, last-exit figures
 * and headers, listens for foreground and background changes, and starts an upload on a pool
 * thread. Only a fully successful init sets hasInited, which gates custom log creation and the
 * re-sending in refreshData. On a Java crash the client callback attributes the crash by scanning
 * stack frames and stores the origin in preferences for the next initStatInfo to report and clear.
 * It then passes the throwable to the handlers that ensureCrashHandler displaced.
 */
package com.torbenix.unisdk.crashsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.torbenix.fenvevio.EjoyPreference;
import com.torbenix.fenvevio.EjoySysinfo;
import com.torbenix.fenvevio.utils.LogUtil;
import com.uc.crashsdk.export.CrashApi;
import com.uc.crashsdk.export.CustomInfo;
import com.uc.crashsdk.export.CustomLogInfo;
import com.uc.crashsdk.export.ICrashClient;
import com.uc.crashsdk.export.VersionInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives foreground, covered and background changes through update(int) once init has registered
 * it with ForeBackgroundState.
 */
public class CrashSdkImpl implements ICrashHandler, ForeBackgroundState.IStateChanage {

    private static final String TAG = CrashSdkImpl.class.getSimpleName();

    /**
     * Default upload endpoints; init picks the international one when isInter is true, unless the
     * META_UPLOAD_URL meta-data supplies a value.
     */
    private static final String UPLOAD_URL = "https://up4.ucweb.com/upload";
    private static final String UPLOAD_URL_INTL = "https://up4-intl.ucweb.com/upload";
    /** Manifest meta-data that points crash uploads at another server. */
    private static final String META_UPLOAD_URL = "crash_upload_url";

    /**
     * Prepended to header key names: wl_ is used by three keys (screen width, screen height,
     * version code), wk_ by all the other keys here except BRAND and STACK_HASH.
     */
    private static final String PREFIX_STR = "wk_";
    private static final String PREFIX_NUM = "wl_";

    private static final String GAME_ID = PREFIX_STR + "game_id"; // 游戏 id

    private static final String PKG_NAME = PREFIX_STR + "pkg_name"; // 游戏包名

    private static final String BRAND = "brand"; // 手机品牌

    private static final String RESX = PREFIX_NUM + "dsw"; // 屏幕宽度

    private static final String RESY = PREFIX_NUM + "dsh"; // 屏幕高度

    private static final String OS = PREFIX_STR + "os"; // 操作系统

    private static final String CHANNEL_ID = PREFIX_STR + "channel_id"; // 渠道id

    private static final String NET = PREFIX_STR + "net"; // 网络情况

    private static final String UTDID = PREFIX_STR + "utdid"; // utdid

    private static final String USER_ID = PREFIX_STR + "user_id"; // 用户 id

    private static final String GAME_NAME = PREFIX_STR + "game_name"; // 游戏名

    private static final String VERSION_CODE = PREFIX_NUM + "version_code"; // 版本号

    private static final String FR = PREFIX_STR + "fr"; // 手机系统版本

    private static final String ORIENT = PREFIX_STR + "orient"; // 屏幕方向 （L/P）

    private static final String NET_TYPE = PREFIX_STR + "net_type"; // 网络类型

    private static final String RAM = PREFIX_STR + "ram"; // 总内存

    private static final String FREE_MEM = PREFIX_STR + "free_mem"; // 可用内存

    private static final String SDCARD = PREFIX_STR + "sdcard"; // 存储卡大小

    private static final String FREE_SDCARD = PREFIX_STR + "free_sdcard"; // 剩余存储卡大小

    private static final String CTIME = PREFIX_STR + "ctime"; // 上报时间

    private static final String LOG_LEVEL = PREFIX_STR + "log_level"; // 日志等级

    private static final String ACCOUNT_ID = PREFIX_STR + "accountId"; // 用户id

    /**
     * Registered through registerInfoCallback in init, together with the 0x10 argument.
     */
    private static final String TYPE_CUSTOM_JAVA = "custom_java";

    /**
     * Header key whose value the six-argument createCustomLogFile takes from its type argument.
     */
    private static final String STACK_HASH = "stackHash";

    /**
     * Used in getCustomInfo both as the cap on stored crash log files and as the per-day crash log
     * upload cap.
     */
    private static final int MAX_CRASH_LOG_COUNT = 100;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the per-day upload byte cap.
     */
    private static final int MAX_CRASH_LOG_UPLOAD_SIZE = 10 * 1024 * 1024;

    /**
     * 1000 * 60 = 60,000 ms, passed to the library as mUnexpDelayMillSeconds.
     */
    private static final int sUnexpDelayMillSeconds = 1000 * 60;

    /**
     * Holds the package lastUpdateTime seen on the previous run, so a change reveals a new or
     * overwrite install.
     */
    private static final String SP_KEY_CRASH_LAST_UPDATE_TIME = "sp_key_crash_last_update_time";

    private Context mAppContext;

    private String mGameId;

    private String mGameVersionName;

    private String mGameVersionCode;

    private String mUserId;

    private String mChannelId;

    private String mChannelVer;

    private String mBuildTime;

    /**
     * Named text blocks appended to every log built by the six-argument createCustomLogFile; the
     * shown code adds or replaces entries but never removes them.
     */
    private Map<String, String> mBlockDataMap = new ConcurrentHashMap<String, String>();

    /**
     * Null until init reaches createInstance; it stays set if a later init step throws, even
     * though hasInited then stays false.
     */
    private CrashApi mCrashApi;

    /**
     * Becomes true only as the last step of a successful init, and never goes back to false.
     */
    private boolean hasInited = false;

    /**
     * Per-thread handler that ensureCrashHandler replaced on its target thread; onLogGenerated
     * forwards Java crashes to it.
     */
    private Thread.UncaughtExceptionHandler mUncaughtHandler;

    /**
     * Process-wide default handler that ensureCrashHandler replaced; it receives the throwable
     * after mUncaughtHandler.
     */
    private Thread.UncaughtExceptionHandler mDefaultUncaughtHandler;

    /**
     * Whatever default handler is installed when init finishes, which is after
     * CrashApi.createInstance; ensureCrashHandler reinstalls it when another handler has taken its
     * place.
     */
    private Thread.UncaughtExceptionHandler mExcetionHandler;

	/**
	 * Preference key and stack-frame markers; the markers are matched as plain substrings of each
	 * frame's toString().
	 */
	private static final String CRASH_ORIGIN_KEY = "crashOrigin";
	private static final String CRASH_ORIGIN_EJOY = "com.torbenix";
	private static final String CRASH_ORIGIN_GAME_SDK = "cn.uc.gamesdk";

    /**
     * Callbacks the CrashApi calls when logs are generated, stats are added, uploads begin or
     * extra crash info is requested.
     */
    private ICrashClient client = new ICrashClient() {

        // Counts every generated crash file. For Java crashes it also attributes the crash, then
        // blocks and forwards the throwable to the captured handlers.
        @Override
        public void onLogGenerated(File file, String type) {
            LogUtil.i(TAG, "产生崩溃文件 : " + file.getName());
            CrashAcLog.statCrashFileLog(type, file.getName());

            if (CrashAcLog.ExpType.CRASH_IN_JAVA.equals(type) && mCrashApi!=null) {
				Throwable throwable = mCrashApi.getUncaughtException();
				if (throwable != null){
					try {
						StackTraceElement[] stackTrace = throwable.getStackTrace();
						boolean isFenveVio = false;
						boolean isGameSdk = false;
						String packageName = DeviceUtil.getPackageName(mAppContext);
						// Frames are scanned from the top, and the first frame matching a marker
						// decides. Example: a com.torbenix frame below a game frame is never
						// reached, so the crash counts as the game's. If no frame matches, the
						// crash is also counted as the game's.
						for (int i = 0;i < stackTrace.length;i ++){
							LogUtil.i(TAG,stackTrace[i].toString());
							String line = stackTrace[i].toString();
							// The com.torbenix marker is tested before the package name, so a
							// frame from a game package that itself starts with com.torbenix is
							// attributed to fenvevio.
							if (line.contains(CRASH_ORIGIN_EJOY)){
								isFenveVio = true;
								break;
							}else if (line.contains(CRASH_ORIGIN_GAME_SDK)){
								isGameSdk = true;
								break;
							}else if (line.contains(packageName)){
								// 游戏自身代码
								break;
							}
						}
						if (isFenveVio){
							CrashAcLog.statCrashType("fenvevio",1);
							LogUtil.i(TAG,"gosdk崩溃");
							// Only this origin is persisted; the next initStatInfo reads it, sends
							// it as the origin stat and clears it.
							EjoyPreference.setString(CRASH_ORIGIN_KEY,CRASH_ORIGIN_EJOY);
						}else if(isGameSdk){
							CrashAcLog.statCrashType("gameSdk",1);
							LogUtil.i(TAG,"gameSdk崩溃");
						}else {
							CrashAcLog.statCrashType("game",1);
						}
					}catch (final Throwable t){
					}
					// The crashing thread stays blocked for 2 seconds after CrashAcLog.exit()
					// before the throwable is passed on.
					CrashAcLog.exit();

					try
					{
						Thread.sleep(2000);
					}
					catch (final Throwable ignore)
					{
					}

					// Per-thread handler first, then the process default; each one is null unless
					// ensureCrashHandler displaced it, and when both are set, both run.
					if (mUncaughtHandler != null)
					{
						mUncaughtHandler.uncaughtException(Thread.currentThread(), throwable);
					}

					if (mDefaultUncaughtHandler != null)
					{
						mDefaultUncaughtHandler.uncaughtException(Thread.currentThread(), throwable);
					}
				}
            }
        }

        @Override
        public String onGetCallbackInfo(String type, boolean isSilentUpload) {
            StringBuilder builder = new StringBuilder();

            builder.append(USER_ID);
            builder.append(": ");
            builder.append(mUserId);
            builder.append("\r\n");

            builder.append(NET);
            builder.append(": ");
            // Network type is queried twice: its name here, and its numeric code under NET_TYPE
            // below.
            builder.append(DeviceUtil.getNetworkType(mAppContext).getName());
            builder.append("\r\n");

            builder.append(ORIENT);
            builder.append(": ");
            builder.append(DeviceUtil.isScreenL(mAppContext) ? "L" : "P");
            builder.append("\r\n");

            builder.append(NET_TYPE);
            builder.append(": ");
            builder.append(String.valueOf(DeviceUtil.getNetworkType(mAppContext).getCode()));
            builder.append("\r\n");

            builder.append(RAM);
            builder.append(": ");
            builder.append(String.valueOf(DeviceUtil.getTotalMem(mAppContext)));
            builder.append("\r\n");

            builder.append(FREE_MEM);
            builder.append(": ");
            builder.append(String.valueOf(DeviceUtil.getFreeMem(mAppContext)));
            builder.append("\r\n");

            builder.append(SDCARD);
            builder.append(": ");
            builder.append(String.valueOf(DeviceUtil.getSdTotalSize()));
            builder.append("\r\n");

            builder.append(FREE_SDCARD);
            builder.append(": ");
            builder.append(String.valueOf(DeviceUtil.getSdAvailableSize()));
            builder.append("\r\n");

            builder.append(CTIME);
            builder.append(": ");
            // Milliseconds since the epoch at the time the info is built.
            builder.append(String.valueOf(System.currentTimeMillis()));
            builder.append("\r\n");

            return builder.toString();
        }

        @Override
        public void onCrashRestarting(boolean arg0) {
            Log.d(TAG, "崩溃sdk正在重启");
        }

        @Override
        public void onAddCrashStats(String processName, int count, int value) {
            if (value > 0) {
                handleCrashStats(processName, count, value);
            }
        }

        @Override
        public void onClientProcessLogGenerated(String logName, File logFile, String type) {

        }

        @Override
        public File onBeforeUploadLog(File logFile) {
            LogUtil.i(TAG, "准备上传文件 : " + logFile.getName());
            return logFile;
        }

    };

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private CrashSdkImpl() {
    }

    /**
     * The app id is "hya" followed by the game id: "1234" gives "hya1234", and a null id gives
     * "hyanull".
     */
    private String getCrashLogAndroidAppId() {
        String prefix = "hya";
        return prefix + mGameId;
    }

    /**
     * Chains both the Java and native default handlers and caps daily uploads. When log is true,
     * log backup is switched on; otherwise the backup fields keep the CustomInfo defaults.
     */
    private CustomInfo getCustomInfo(boolean log, boolean isInter) {
        CustomInfo customInfo = new CustomInfo();

        customInfo.mCallJavaDefaultHandler = true;
        customInfo.mCallNativeDefaultHandler = true;
        customInfo.mUploadUcebuCrashLog = true;
        customInfo.mIsInternational = isInter;// 是否海外
        customInfo.mAppId = getCrashLogAndroidAppId();
        customInfo.mZipLog = true;
        customInfo.mUnexpDelayMillSeconds = sUnexpDelayMillSeconds;
        customInfo.mMaxCrashLogFilesCount = MAX_CRASH_LOG_COUNT;
        customInfo.mMaxUploadCrashLogCountPerDay = MAX_CRASH_LOG_COUNT;
        customInfo.mMaxUploadBytesPerDay = MAX_CRASH_LOG_UPLOAD_SIZE;
        customInfo.mEnableStatReport = true;
        // Custom logs get a separate daily cap of 1000, ten times the crash-log cap.
        customInfo.mMaxUploadCustomLogCountPerDay = 1000;

        customInfo.mDebug = true;

        customInfo.mPrintStackInfos = true;

        if (log) {
            customInfo.mLogsBackupPathName = "";
            customInfo.mBackupLogs = true;
        }

        return customInfo;
    }

    /**
     * The holder idiom creates the instance on first use, and JVM class initialization makes that
     * creation happen once across threads.
     */
    public static final CrashSdkImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns 0 when the package lookup throws, and that 0 is then compared with the stored value
     * like any other time.
     */
    private static long getPackageLastUpdateTime(Context context) {
		Context appContext = context.getApplicationContext();
		String name = appContext.getPackageName();
		long updateTime = 0;
		try
		{
			PackageInfo info = appContext.getPackageManager().getPackageInfo(name, 0);
			updateTime = info.lastUpdateTime;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return updateTime;
	}

    /**
     * The version comes from the app's version name, and the sub-version is always "release".
     */
    private VersionInfo getVersionInfo(Context context) {
        VersionInfo versionInfo = new VersionInfo();

        versionInfo.mVersion = DeviceUtil.getVersionName(context);
        versionInfo.mSubVersion = "release";

        return versionInfo;
    }

    /**
     * Only stats for the main process are handled. Example: key 4 with value 2 records 2
     * background Java crashes, then statCrashAnalyze(4, 2). Keys that no case matches still reach
     * statCrashAnalyze.
     */
    private void handleCrashStats(String processName, int key, int value) {
        if (TextUtils.isEmpty(processName) || !processName.equals(DeviceUtil.getPackageName(mAppContext))) {
            return;
        }
        switch (key) {
        case 3:
            LogUtil.i(TAG, "java前台崩溃数：" + value);
            CrashAcLog.statCrashExp(CrashAcLog.CrashCountType.FG, CrashAcLog.ExpType.CRASH_IN_JAVA, value);
            break;
        case 4:
            LogUtil.i(TAG, "java后台崩溃数：" + value);
            CrashAcLog.statCrashExp(CrashAcLog.CrashCountType.BG, CrashAcLog.ExpType.CRASH_IN_JAVA, value);
            break;
        case 7:
            LogUtil.i(TAG, "jni前台崩溃数：" + value);
            CrashAcLog.statCrashExp(CrashAcLog.CrashCountType.FG, CrashAcLog.ExpType.CRASH_IN_NATIVE, value);
            break;
        case 8:
            LogUtil.i(TAG, "jni后台崩溃数：" + value);
            CrashAcLog.statCrashExp(CrashAcLog.CrashCountType.BG, CrashAcLog.ExpType.CRASH_IN_NATIVE, value);
            break;
        case 11:
            LogUtil.i(TAG, "unexp前台崩溃数：" + value);
            CrashAcLog.statCrashExp(CrashAcLog.CrashCountType.FG, CrashAcLog.ExpType.CRASH_IN_UNEXP, value);
            break;

        case 2:
            LogUtil.i(TAG, "前台崩溃总数：" + value);
            CrashAcLog.statCrashFg(value);
            break;
        case 10:
            LogUtil.i(TAG, "anr崩溃数：" + value);
            CrashAcLog.statCrashAnr(value);
            break;
        default:
            break;
        }
        CrashAcLog.statCrashAnalyze(key, value);
    }

    /**
     * Runs only from init, so the last exit type and the install check are evaluated once per
     * process.
     */
    private void initAttribute() {
        if (mCrashApi != null) {
            int exitType = mCrashApi.getLastExitType();
            handleExitType(exitType);
            if (isFirstStartNewOrOverrideInstall()) {
                mCrashApi.setNewInstall();
                LogUtil.i(TAG, "覆盖安装");
            }

        }
    }

    private void handleExitType(int exitType) {
        LogUtil.i(TAG, "exitType:" + exitType);
        // Each call records NORMAL or CRASH_TOTAL first, then at most one more code for exit
        // types 2 to 6.
        if (exitType != 1) {
            CrashAcLog.statLastExit(CrashAcLog.ExitType.CRASH_TOTAL);
        } else {
            CrashAcLog.statLastExit(CrashAcLog.ExitType.NORMAL);
        }
        // Example: exitType 5 records CRASH_TOTAL then FORE_UNEXP_TOTAL; exitType 7 records
        // CRASH_TOTAL alone; exitType 1 records NORMAL alone.
        switch (exitType) {
        case 2:
            CrashAcLog.statLastExit(CrashAcLog.ExitType.FORE_EXP_TOTAL);
            break;
        case 3:
            CrashAcLog.statLastExit(CrashAcLog.ExitType.BACK_EXP_TOTAL);
            break;

        case 4:
            CrashAcLog.statLastExit(CrashAcLog.ExitType.UNKNOWN_TOTAL);
            break;
        case 5:
            CrashAcLog.statLastExit(CrashAcLog.ExitType.FORE_UNEXP_TOTAL);
            break;

        case 6:
            CrashAcLog.statLastExit(CrashAcLog.ExitType.BACK_UNEXP_TOTAL);
            break;
        default:
            break;
        }
    }

    /**
     * Called from init and again from refreshData, so channel id and version code are re-sent
     * after they change. If a value getter throws, the headers after it are skipped but init
     * continues.
     */
    private void initHeader() {
        if (mCrashApi != null) {
            try {
                mCrashApi.addHeaderInfo(GAME_ID, String.valueOf(mGameId));
                mCrashApi.addHeaderInfo(GAME_NAME, DeviceUtil.getApplicationName(mAppContext));
                mCrashApi.addHeaderInfo(VERSION_CODE, mGameVersionCode);
                mCrashApi.addHeaderInfo(CHANNEL_ID, mChannelId);
                mCrashApi.addHeaderInfo(PKG_NAME, DeviceUtil.getPackageName(mAppContext));
                mCrashApi.addHeaderInfo(BRAND, android.os.Build.BRAND);
                mCrashApi.addHeaderInfo(RESX, String.valueOf(DeviceUtil.getDeviceWidth(mAppContext)));
                mCrashApi.addHeaderInfo(RESY, String.valueOf(DeviceUtil.getDeviceHeight(mAppContext)));
                mCrashApi.addHeaderInfo(OS, "android");

                // Produces strings such as "API Level-30 - Maker Model-11" from the SDK level,
                // manufacturer, model and release.
                StringBuilder constantsBuilder = new StringBuilder();
                constantsBuilder.append("API Level-");
                constantsBuilder.append(Build.VERSION.SDK);
                constantsBuilder.append(" - ");
                constantsBuilder.append(Build.MANUFACTURER);
                constantsBuilder.append(" ");
                constantsBuilder.append(Build.MODEL);
                constantsBuilder.append("-");
                constantsBuilder.append(Build.VERSION.RELEASE);
                mCrashApi.addHeaderInfo(FR, constantsBuilder.toString());

                mCrashApi.addHeaderInfo(UTDID, EjoySysinfo.getUtdid());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run before initHeader, because it fills mGameVersionCode, which initHeader sends.
     * Channel values are null until refreshData supplies them.
     */
    private void initStatInfo() {
        mGameVersionName = DeviceUtil.getVersionName(mAppContext);
        mGameVersionCode = String.valueOf(DeviceUtil.getVersionCode(mAppContext));

        LogUtil.i(TAG, "initStatInfo, vn:" + mGameVersionName + ", vc:" + mGameVersionCode);

        if (mCrashApi != null) {
            // gn (GameName)  游戏名
            mCrashApi.addStatInfo("gn", DeviceUtil.getApplicationName(mAppContext));
            // gid (GameID)   游戏ID
            mCrashApi.addStatInfo("gid", String.valueOf(mGameId));
            // gvn (GameVersionName)  游戏版本名
            mCrashApi.addStatInfo("gvn", mGameVersionName);
            // 渠道id
            mCrashApi.addStatInfo("chnlid", mChannelId);
            // 渠道版本
            mCrashApi.addStatInfo("chnlve", mChannelVer);

			// The origin is read and then cleared at once, so it is reported only by the first
			// initStatInfo after the crash; a later refreshData call finds it empty.
			String crashOrigin = EjoyPreference.getString(CRASH_ORIGIN_KEY,"");
			EjoyPreference.setString(CRASH_ORIGIN_KEY,"");

			LogUtil.i(TAG,"崩溃源头：" + crashOrigin);
			if (CRASH_ORIGIN_EJOY.equals(crashOrigin)){
				mCrashApi.addStatInfo("origin",CRASH_ORIGIN_EJOY);
			}
        }
    }

    /**
     * Any difference from the stored time counts as new or overwritten, and the new time is
     * stored, so only the first call after a change returns true.
     */
    private boolean isFirstStartNewOrOverrideInstall() {
        long lastUpdateTime = getPackageLastUpdateTime(mAppContext);
        boolean isNewOrOverride = false;
        long spUpdateTime = EjoyPreference.getLong(SP_KEY_CRASH_LAST_UPDATE_TIME);
        if (spUpdateTime != lastUpdateTime) {
            EjoyPreference.setLong(SP_KEY_CRASH_LAST_UPDATE_TIME, lastUpdateTime);
            isNewOrOverride = true;
        }
        return isNewOrOverride;
    }

    /**
     * Prefers libcrashsdk.so in the lib folder beside the app's files directory, and falls back to
     * System.loadLibrary. A load failure is logged rather than thrown, so init continues without
     * crashSoLoaded.
     */
    private void loadCrashSdkSo(Context context) {
        boolean loadStatus = false;
        try {
            String libPath = context.getFilesDir().getParent() + File.separator + "lib" + File.separator + "libcrashsdk.so";
            File file = new File(libPath);
            if (file.exists() && file.canRead()) {
                System.load(libPath);
            } else {
                System.loadLibrary("crashsdk");
            }
            loadStatus = true;
        } catch (Throwable t) {
            LogUtil.e(TAG, t.getMessage());
        }
        if (loadStatus && mCrashApi != null) {
            mCrashApi.crashSoLoaded();
        }
    }

    /**
     * Runs on the AsyncTask thread pool so init does not wait for the upload.
     */
    private void notifyUpload() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (mCrashApi != null) {
                    mCrashApi.uploadCrashLogs();
                }
            }
        });
    }

    /**
     * Expects mCrashApi to be set; refreshData calls it only after hasInited. It marks the app as
     * foreground until update() reports otherwise.
     */
    private void reportCrashStats() {
        mCrashApi.reportCrashStats(true);
        mCrashApi.resetCrashStats(true);
        mCrashApi.setForeground(true);
    }

    /**
     * Empty names are ignored, and a repeated name replaces the earlier block. blockInfo must not
     * be null, because ConcurrentHashMap rejects null values.
     */
    public void addCrashStackBlock(String blockName, String blockInfo) {
        if (TextUtils.isEmpty(blockName)) {
            return;
        }
        mBlockDataMap.put(blockName, blockInfo);
    }

    /**
     * A null buffer is replaced by a new one that only the return value carries. Example: key
     * "msg" and value "boom" append a dash separator line, then "msg:", then "boom"; a null or
     * empty value leaves an empty line.
     */
    public StringBuffer appendCrashStackBlockData(StringBuffer buffer, String key, String value) {
        if (buffer == null) {
            buffer = new StringBuffer();
        }
        String lineSeparator = System.getProperty("line.separator");
        buffer.append("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---");
        buffer.append(lineSeparator);
        buffer.append(key).append(":");
        buffer.append(lineSeparator);
        buffer.append(TextUtils.isEmpty(value) ? "" : value);
        buffer.append(lineSeparator);
        return buffer;
    }

    /**
     * Wraps the trace between start and end marker lines; a null trace is appended as the text
     * "null".
     */
    public StringBuffer appendCrashStackTrace(StringBuffer buffer, String stackTrace) {
        if (buffer == null) {
            buffer = new StringBuffer();
        }
        String lineSeparator = System.getProperty("line.separator");
        buffer.append("Back traces starts.");
        buffer.append(lineSeparator);
        buffer.append(stackTrace);
        buffer.append(lineSeparator);
        buffer.append("Back traces ends.");
        buffer.append(lineSeparator);
        return buffer;
    }

    /**
     * Copies /proc/self/status line by line. The loop ends at end of file (readLine returns null)
     * or at the first empty line. Read errors are only printed, and the "status:" heading is still
     * present.
     */
    public StringBuffer appendProcessStatus(StringBuffer buffer) {
        if (buffer == null) {
            buffer = new StringBuffer();
        }
        String lineSeparator = System.getProperty("line.separator");
        buffer.append("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---");
        buffer.append(lineSeparator);
        String key = "status";
        buffer.append(key).append(":");
        buffer.append(lineSeparator);

        try (RandomAccessFile reader = new RandomAccessFile("/proc/self/status", "r")) {
            String line = null;
            while (!TextUtils.isEmpty((line = reader.readLine()))) {
                buffer.append(line);
                buffer.append(lineSeparator);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Same as the four-argument form, with no cached info attached.
     */
    public boolean createCustomLogFile(String content, String customName) {
        return createCustomLogFile(content, customName, null, null);
    }

    /**
     * Returns false and does nothing before init succeeds. content must not be null, since the
     * StringBuffer constructor throws on null.
     */
    public boolean createCustomLogFile(String content, String customName, String customInfoName, String customInfo) {
        boolean result = false;

        if (hasInited) {

            CustomLogInfo customLogInfo = new CustomLogInfo(new StringBuffer(content), customName);

            customLogInfo.mAddHeader = true;
            customLogInfo.mAddLogcat = true;
            customLogInfo.mAddFooter = true;

            // Cached info is created whenever a name is given, but it is attached to this log only
            // when the info text is also non-empty.
            if (!TextUtils.isEmpty(customInfoName)) {

                mCrashApi.createCachedInfo(customInfoName, 1, 0x10);

                if (!TextUtils.isEmpty(customInfo)) {
                    mCrashApi.addCachedInfo(customInfoName, customInfo);

                    ArrayList<String> keyList = new ArrayList<String>();
                    keyList.add(customInfoName);
                    customLogInfo.mCachedInfos = keyList;
                }
            }

            mCrashApi.generateCustomLog(customLogInfo);

            result = true;
        }

        return result;
    }

    /**
     * Builds a text log in a fixed order: stack trace, msg, extra_info, every stored block in the
     * map's iteration order, then process status. It passes the log to the four-argument form with
     * no cached info.
     */
    public boolean createCustomLogFile(String content, String msg, String logLevel, String type, String customName, String customInfo) {
        // Like the other overload, nothing is written until init has succeeded.
        if (!hasInited) {
            return false;
        }
        mCrashApi.addHeaderInfo(STACK_HASH, TextUtils.isEmpty(type) ? "" : type);
        // The level is lowercased, so "ERROR" becomes "error"; a null or empty level becomes "".
        mCrashApi.addHeaderInfo(LOG_LEVEL, TextUtils.isEmpty(logLevel) ? "" : logLevel.toLowerCase());

        StringBuffer buffer = new StringBuffer();
        appendCrashStackTrace(buffer, content);
        appendCrashStackBlockData(buffer, "msg", msg);
        appendCrashStackBlockData(buffer, "extra_info", customInfo);
        Set<String> blockNameSet = mBlockDataMap.keySet();
        if (blockNameSet != null && blockNameSet.size() > 0) {
            for (String key : blockNameSet) {
                String data = mBlockDataMap.get(key);
                appendCrashStackBlockData(buffer, key, data);
            }
        }
        appendProcessStatus(buffer);

        return createCustomLogFile(buffer.toString(), customName, null, null);
    }

    /**
     * Does nothing unless init captured a handler. A foreign default or per-thread handler is
     * remembered and replaced. The equals checks keep the captured handler from being saved as its
     * own predecessor. Each displacement overwrites the handler saved before.
     */
    @Override
    public void ensureCrashHandler(Thread targetThread)
    {
		if (this.mExcetionHandler == null)
		{
			return;
		}

		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        /*
         * SDK 动态加载并覆盖 CrashHandle 时候赋予默认
         * 当有多个捕捉函数时动态注入至初始化此函数的上一个
         */
		if ((defaultHandler != null) && (!defaultHandler.equals(this.mExcetionHandler)))
		{
			this.mDefaultUncaughtHandler = defaultHandler;
			Thread.setDefaultUncaughtExceptionHandler(this.mExcetionHandler);
		}

		if (targetThread != null)
		{
			final Thread.UncaughtExceptionHandler handler = targetThread.getUncaughtExceptionHandler();
			if ((handler != null) && (!handler.equals(this.mExcetionHandler)))
			{
				this.mUncaughtHandler = handler;
				targetThread.setUncaughtExceptionHandler(this.mExcetionHandler);
			}
		}
    }

    /**
     * ForeBackgroundState is destroyed even when no CrashApi was created.
     */
    @Override
    public void exit() {
        if (mCrashApi != null) {
            mCrashApi.onExit();
            LogUtil.i(TAG, "退出成功");
        }
        ForeBackgroundState.instance().destroy();
    }

    @Override
    synchronized public void init(Context context, boolean hasLogBackup, boolean isInter, String buildTime) {
        if (hasInited) {
            LogUtil.i(TAG, "crash已经初始化了");
            return;
        }

        mAppContext = context.getApplicationContext();

        mBuildTime = buildTime;

        mGameId = DeviceUtil.getGameId(mAppContext);

        try {
            CrashAcLog.statCrashSDKInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The manifest meta-data value wins; otherwise the URL follows isInter.
            String uploadUrl = DeviceUtil.getMetaString(mAppContext, META_UPLOAD_URL, isInter ? UPLOAD_URL_INTL : UPLOAD_URL);
            mCrashApi = CrashApi.createInstance(
                             context,
                             getCustomInfo(hasLogBackup, isInter),
                             getVersionInfo(context),
                             client,
                             uploadUrl,
                             true,
                             true,
                             true);

            mCrashApi.registerInfoCallback(TYPE_CUSTOM_JAVA, 0x10);

            loadCrashSdkSo(context);

            // initStatInfo must come before initHeader because it fills the version code;
            // initAttribute reads the last exit type of the previous run.
            initStatInfo();
            initAttribute();
            initHeader();

            ForeBackgroundState.instance().init(mAppContext);
            ForeBackgroundState.instance().registerStateChangedListener(this);

            notifyUpload();

            // Captured after createInstance, so ensureCrashHandler later restores this handler.
            mExcetionHandler = Thread.getDefaultUncaughtExceptionHandler();

            CrashAcLog.statCrashSDKInitResult(CrashAcLog.SUCCESS);

            hasInited = true;
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            CrashAcLog.statCrashSDKInitResult(CrashAcLog.FAILED);
        }

    }

    /**
     * Stores the channel values first, so an init that runs later still sends them.
     */
    public void refreshData(String channelId, String channelVer) {
        mChannelId = channelId;
        mChannelVer = channelVer;
        // Before a successful init the values are only kept; init sends them.
        if (!hasInited) {
            return;
        }

        initStatInfo();
        initHeader();

        // Sends and resets the accumulated crash stats after the refreshed values are in place.
        reportCrashStats();
    }

    @Override
    public void update(int state) {
        // Starts as foreground, so unknown states are sent as foreground.
        boolean isFront = true;
        // Covered counts as background, like the background itself. Any other value is treated as
        // foreground.
        switch (state) {
        case ForeBackgroundState.STATE_FOREGROUND:
            isFront = true;
            break;
        case ForeBackgroundState.STATE_COVERED:
            isFront = false;
            break;
        case ForeBackgroundState.STATE_BACKGROUND:
            isFront = false;
            break;
        }
        // State changes are dropped while no CrashApi exists.
        if (mCrashApi != null) {
            mCrashApi.setForeground(isFront);
        }
    }

    /**
     * Only stored; the value is read each time onGetCallbackInfo builds the crash info and is not
     * sent as a header.
     */
    public void updateUserData(String userId) {
        mUserId = userId;
    }

    private static class SingletonHolder {
        private static final CrashSdkImpl INSTANCE = new CrashSdkImpl();
    }

}
