/*
 * Collects crash reports for the app and sends crash statistics. It sets up CrashApi with upload
 * limits, version data and a callback client. It also attaches header and stat fields built from
 * PersistStore, Prefs and device queries. init must run first: it creates crashApi, loads the
 * native library, reports the previous exit, uploads pending logs and records the default
 * uncaught-exception handler as sdkHandler. After that, ensureCrashHandler keeps sdkHandler
 * installed and remembers any handler it replaces, so onLogGenerated can pass a Java crash on to
 * those handlers. The foreground/background listener keeps CrashApi's foreground flag current, and
 * every statistic goes out through CrashStats.
 */
package cn.dallevan.crash;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.dallevan.base.crash.ICrashHandler;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.taskpool.NetTaskPool;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.AppUtil;
import cn.dallevan.base.utils.DeviceUtil;
import cn.dallevan.base.utils.NetworkUtil;
import cn.dallevan.base.utils.PackageUtil;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.crashsdk.export.CrashApi;
import cn.dallevan.crashsdk.export.CustomInfo;
import cn.dallevan.crashsdk.export.CustomLogInfo;
import cn.dallevan.crashsdk.export.ICrashClient;
import cn.dallevan.crashsdk.export.VersionInfo;
import cn.dallevan.ut.device.UTDevice;
import com.torbenix.unisdk.crashsdk.ForeBackgroundState;
import com.torbenix.unisdk.crashsdk.ForeBackgroundState.IStateChanage;

import java.io.File;

public class CrashSdkManager implements ICrashHandler, IStateChanage {
    private static final String TAG = CrashSdkManager.class.getSimpleName();
    /**
     * Set true only at the end of a successful init. A failed init leaves it false, so a later
     * init call tries again, and generateCustomLog refuses to work until it is true.
     */
    private boolean initialized = false;

    private static final String KEY_BRAND = "mt_brand";
    private static final String KEY_RES_X = "mt_resX";
    private static final String KEY_RES_Y = "mt_resY";
    private static final String KEY_ORIENT = "mt_orient";
    private static final String KEY_NET = "mt_net";
    private static final String KEY_NET_TYPE = "mt_net_type";
    private static final String KEY_SDK_VERSION = "mt_ve";
    private static final String KEY_SDK_INFO = "mt_si";
    private static final String KEY_OS = "mt_os";
    private static final String KEY_OS_VER = "mt_os_ver";
    private static final String KEY_FIRMWARE = "mt_fr";
    private static final String KEY_CRASH_TIME = "mt_ctime";
    private static final String KEY_ACCOUNT_ID = "mt_accountId";
    private static final String KEY_RAM = "mt_ram";
    private static final String KEY_SDCARD = "mt_sdcard";
    private static final String KEY_FREE_MEM = "mt_free_mem";
    private static final String KEY_FREE_SDCARD = "mt_free_sdcard";
    private static final String KEY_OPERATOR = "mt_operator";
    private static final String KEY_UTDID = "mt_utdid";
    private static final String KEY_BUILD_TIME = "mt_build_time";
    private static final String KEY_BUILD_TIME_GAME = "mt_build_time_game";
    private static final String KEY_CUSTOM_JAVA = "custom_java";

    private static final String UPLOAD_URL = "http://crash-upload.example:8012/upload";
    /** Manifest meta-data that points crash uploads at another server. */
    private static final String META_UPLOAD_URL = "crash_upload_url";
    private static final String LOG_PREFIX = "hya";
    /**
     * 60 * 1000 = 60000 ms, passed to CrashApi as mUnexpDelayMillSeconds.
     */
    private static final int UNEXP_DELAY_MS = 60 * 1000;
    private static final int MAX_LOG_FILES = 100;
    /**
     * 10 * 1024 * 1024 = 10485760 bytes, the daily upload byte cap given to CrashApi.
     */
    private static final int MAX_UPLOAD_BYTES = 10 * 1024 * 1024;

    private CrashApi crashApi;                // sdk api
    /**
     * The default uncaught-exception handler as read at the end of init. ensureCrashHandler
     * reinstalls it whenever something else has replaced it.
     */
    private Thread.UncaughtExceptionHandler sdkHandler;        // sdk exception handler
    /**
     * The last per-thread handler that ensureCrashHandler displaced. onLogGenerated hands a Java
     * crash on to it.
     */
    private Thread.UncaughtExceptionHandler threadOriginalHandler;        // origin thread exception handler
    /**
     * The last process default handler that ensureCrashHandler displaced. onLogGenerated calls it
     * after threadOriginalHandler.
     */
    private Thread.UncaughtExceptionHandler defaultOriginalHandler;        // origin default exception handler
    /**
     * Written by onLogGenerated when a crash is traced to SDK_PACKAGE. The next loadStatInfo reads
     * it once and clears it.
     */
    private static final String PREF_CRASH_ORIGIN = "crashOrigin";
    private static final String SDK_PACKAGE = "cn.dallevan";
    private static final String GAME_SDK_PACKAGE = "cn.uc.gamesdk";

    private static final String KEY_PREFIX = "mt_";
    private static final String KEY_GAME_ID = "mt_game_id";
    private static final String KEY_GAME_NAME = "mt_game_name";
    private static final String KEY_VERSION_NAME = "mt_version_name";
    private static final String KEY_VERSION_CODE = "mt_version_code";
    private static final String KEY_USER_ID = "mt_user_id";
    private static final String KEY_CHANNEL_ID = "mt_channel_id";
    private static final String KEY_CHANNEL_VER = "mt_channel_ver";
    private static final String KEY_PKG_NAME = "mt_pkg_name";

    private static final String KEY_IMEI = "mt_imei";
    private static final String KEY_IMSI = "mt_imsi";
    private static final String KEY_MAC = "mt_mac";
    private static final String KEY_MODEL = "mt_model";

    /**
     * Set twice: buildLogPrefix fills it from the manifest meta-data, then loadStatInfo overwrites
     * it with the persisted "ft_game_id". The log prefix uses the first value and the headers and
     * stats use the second.
     */
    private int gameId;
    private String gameVerName;
    private String gameVerCode;
    private String channelId;
    private String channelVer;

    private static class InstanceHolder {
        private static final CrashSdkManager INSTANCE = new CrashSdkManager();
    }

    public static final CrashSdkManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CrashSdkManager() {
    }

    /**
     * The context argument is not read. Only the version name comes from PackageUtil, while the
     * build sequence stays empty and the sub-version is fixed to "release".
     */
    private VersionInfo buildVersionInfo(Context context) {
        VersionInfo versionInfo = new VersionInfo();
        versionInfo.mVersion = PackageUtil.getVersionName();
        versionInfo.mBuildSeq = "";
        versionInfo.mSubVersion = "release";
        return versionInfo;
    }

    /**
     * All crash-handling policy for CrashApi.createInstance is set here. Both default-handler
     * flags, zipped uploads, the daily file and byte caps from the constants, stat reporting and
     * SDK debug output are all turned on.
     */
    private CustomInfo buildCustomInfo() {
        CustomInfo customInfo = new CustomInfo();

        /**
         * 捕获到异常后 , 是否需要直接调用原来"默认的未捕获异常回调接口"
         */
        customInfo.mCallJavaDefaultHandler = true;
        customInfo.mCallNativeDefaultHandler = true;

        /**
         * 是否需要上传紫鹊日志
         */
        customInfo.mUploadUcebuCrashLog = true;

        /**
         * 设置上传的日志文件名前缀
         */
        customInfo.mCrashLogPrefix = buildLogPrefix();

        /**
         * 压缩上传的日志
         */
        customInfo.mZipLog = true;

        /**
         * unexp, 前台捕获到异常, 延时多少毫秒退出
         */
        customInfo.mUnexpDelayMillSeconds = UNEXP_DELAY_MS;

        /**
         * 日志总数限制
         */
        customInfo.mMaxCrashLogFilesCount = MAX_LOG_FILES;
        customInfo.mMaxUploadCrashLogCountPerDay = MAX_LOG_FILES;
        customInfo.mMaxUploadBytesPerDay = MAX_UPLOAD_BYTES;

        /**
         * 是否启动 sdk 统计上报
         */
        customInfo.mEnableStatReport = true;

        /**
         * 每天允许上传用户主动上传的日志量
         */
        customInfo.mMaxUploadCustomLogCountPerDay = 1000;

        /**
         * 输出 crashSDK 的运行日志
         */
        customInfo.mDebugCrashSDK = true;

        return customInfo;
    }

    /**
     * Called from buildCustomInfo, so it also writes gameId as a side effect. If the meta value is
     * missing or not numeric, parseInt throws, gameId keeps its previous value (0 on the first
     * run), and the prefix becomes LOG_PREFIX + "0".
     */
    private String buildLogPrefix() {
        try {
            gameId = Integer.parseInt(String.valueOf(PackageUtil.getMetaValue("cn.dallevan.gameId")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return LOG_PREFIX + gameId;
    }

    /**
     * Callbacks that CrashApi makes into this manager: stat counts, upload hooks, the crash-time
     * callback text and the notice that a log file has been produced.
     */
    private ICrashClient crashClient = new ICrashClient() {

        @Override
        public boolean onAddCrashStats(String pkg, int key, int count) {
            if (count > 0) {
                reportCrashStats(pkg, key, count);
            }
            return true;
        }

        @Override
        public File onBeforeUploadLog(File log) {
            // 返回的文件将被上传
            LogHelper.d(TAG, "准备上传文件 : " + log.getName());
            return log;
        }

        @Override
        public void onCrashRestarting(boolean javaOrJni) {
            Log.d(TAG, "崩溃sdk正在重启");
        }

        // The key argument is ignored. The text is built at the moment of the crash, one "key:
        // value" line per field with CRLF endings, so network, orientation, memory, storage and
        // the time all reflect the crash instant. init registers it under KEY_CUSTOM_JAVA.
        @Override
        public String onGetCallbackInfo(String key) {
            StringBuilder sb = new StringBuilder();
            sb.append(KEY_ACCOUNT_ID).append(": ").append(Prefs.OF_VER.get("cn.dallevan.pref.account_id", ""))
                    .append("\r\n");
            sb.append(KEY_USER_ID).append(": ").append(PersistStore.getOrDefault("ft_user_id", ""))
                    .append("\r\n");
            sb.append(KEY_NET).append(": ").append(NetworkUtil.getNetworkType().getName()).append("\r\n");
            sb.append(KEY_ORIENT).append(": ").append(DeviceUtil.isScreenL() ? "L" : "P").append("\r\n");
            sb.append(KEY_NET_TYPE).append(": ").append(String.valueOf(NetworkUtil.getNetworkType().getCode())).append("\r\n");
            sb.append(KEY_RAM).append(": ").append(String.valueOf(DeviceUtil.getTotalMem())).append("\r\n");
            sb.append(KEY_FREE_MEM).append(": ").append(String.valueOf(DeviceUtil.getFreeMem())).append("\r\n");
            sb.append(KEY_SDCARD).append(": ").append(String.valueOf(DeviceUtil.getSdTotalSize())).append("\r\n");
            sb.append(KEY_FREE_SDCARD).append(": ").append(String.valueOf(DeviceUtil.getSdAvailableSize())).append("\r\n");
            sb.append(KEY_CRASH_TIME).append(": ").append(String.valueOf(System.currentTimeMillis())).append("\r\n");
            return sb.toString();
        }

        @Override
        public void onLogGenerated(File log, String type) {
            LogHelper.d(TAG, "产生崩溃文件 : " + log.getName());

            CrashStats.reportFileLog(type, log.getName());

            if (CrashStats.CrashType.JAVA.equals(type) && crashApi != null) {
                Throwable t = crashApi.getUncaughtException();
                if (t != null) {
                    try {
                        StackTraceElement[] stackElements = t.getStackTrace();
                        boolean isDallevan = false;
                        boolean isGameSdk = false;

                        // The app's own package is the third marker. If a frame from the app's
                        // code comes before any SDK frame, the crash counts as the game's.
                        String cnPrefix = PackageUtil.getPackageName();
                        // Frames are scanned from the top, and the first frame that matches a
                        // marker decides the result. For example, frames [java.lang.X,
                        // cn.uc.gamesdk.Y, cn.dallevan.Z] stop at the second frame and count as
                        // gameSdk. A stack with no matching frame falls through to "game".
                        for (int i = 0; i < stackElements.length; i++) {
                            LogHelper.d(TAG, stackElements[i].toString()); // 按栈依次打印具体异常原因
                            String exception = stackElements[i].toString();
                            if (exception.contains(SDK_PACKAGE)) {
                                isDallevan = true;
                                break;
                            }
                            if (exception.contains(GAME_SDK_PACKAGE)) {
                                isGameSdk = true;
                                break;
                            }
                            if (exception.contains(cnPrefix)) {
                                isDallevan = false;
                                break;
                            }
                        }
                        if (isDallevan) {
                            CrashStats.reportExpGroup("dallevan", 1);
                            LogHelper.d(TAG, "gosdk崩溃");
                            // Stores the origin so the next launch's loadStatInfo can add an
                            // "origin" stat and then clear it.
                            Prefs.put(PREF_CRASH_ORIGIN, SDK_PACKAGE);
                        } else if (isGameSdk) {
                            CrashStats.reportExpGroup("gameSdk", 1);
                            LogHelper.d(TAG, "gameSdk崩溃");
                        } else {
                            CrashStats.reportExpGroup("game", 1);
                        }
                    } catch (Throwable e) {
                    } finally {
                        LogHelper.exit();
                    }

                    try {
                        // Waits 2 seconds before handing the exception to the original handlers,
                        // which are likely to end the process.
                        Thread.sleep(2000);
                    } catch (Throwable e) {
                    }
                    // These are non-null only after ensureCrashHandler has displaced a different
                    // handler. When both were displaced, the thread handler runs first, then the
                    // default one.
                    if (threadOriginalHandler != null)
                        threadOriginalHandler.uncaughtException(Thread.currentThread(), t);
                    if (defaultOriginalHandler != null)
                        defaultOriginalHandler.uncaughtException(Thread.currentThread(), t);
                }
            }
        }
    };


    /**
     * Every value other than 1 first reports CODE_TOTAL, and values 2 to 6 then add a more
     * specific code. For example, type 5 sends CODE_TOTAL followed by CODE_FORE_UNEXP, while type
     * 7 sends only CODE_TOTAL.
     */
    private void reportLastExit(int type) {
        LogHelper.d(TAG, ">> last app exitType:" + type);
        if (type != 1) {
            CrashStats.reportLastExit(CrashStats.ExitCode.CODE_TOTAL);
        } else {
            CrashStats.reportLastExit(CrashStats.ExitCode.CODE_NORMAL);
        }
        switch (type) {
            case 2:
                CrashStats.reportLastExit(CrashStats.ExitCode.CODE_FORE_EXP);
                break;

            case 3:
                CrashStats.reportLastExit(CrashStats.ExitCode.CODE_BACK_EXP);
                break;

            case 4:
                CrashStats.reportLastExit(CrashStats.ExitCode.CODE_UNKNOWN);
                break;

            case 5:
                CrashStats.reportLastExit(CrashStats.ExitCode.CODE_FORE_UNEXP);
                break;

            case 6:
                CrashStats.reportLastExit(CrashStats.ExitCode.CODE_BACK_UNEXP);
                break;
        }
    }

    /**
     * Only counts for this app's own package are reported. Keys 2, 3, 4, 7, 8, 10 and 11 also send
     * a grouped event, and every key for this package, even one not listed, is sent raw through
     * reportCrashCount.
     */
    private void reportCrashStats(String pkgName, int type, int count) {
        if (!TextUtils.isEmpty(pkgName) && pkgName.equals(PackageUtil.getPackageName())) {
            switch (type) {
                case 2:
                    LogHelper.d(TAG, "前台崩溃总数：" + count);
                    CrashStats.reportFgCount(count);
                    break;
                case 3:
                    LogHelper.d(TAG, "java前台崩溃数：" + count);
                    CrashStats.reportExpType(CrashStats.StatGroup.FOREGROUND, CrashStats.CrashType.JAVA, count);
                    break;
                case 4:
                    LogHelper.d(TAG, "java后台崩溃数：" + count);
                    CrashStats.reportExpType(CrashStats.StatGroup.BACKGROUND, CrashStats.CrashType.JAVA, count);
                    break;
                case 7:
                    LogHelper.d(TAG, "jni前台崩溃数：" + count);
                    CrashStats.reportExpType(CrashStats.StatGroup.FOREGROUND, CrashStats.CrashType.NATIVE, count);
                    break;
                case 8:
                    LogHelper.d(TAG, "jni后台崩溃数：" + count);
                    CrashStats.reportExpType(CrashStats.StatGroup.BACKGROUND, CrashStats.CrashType.NATIVE, count);
                    break;
                case 10:
                    LogHelper.d(TAG, "anr崩溃数：" + count);
                    CrashStats.reportAnrCount(count);
                    break;
                case 11:
                    LogHelper.d(TAG, "unexp前台崩溃数：" + count);
                    CrashStats.reportExpType(CrashStats.StatGroup.FOREGROUND, CrashStats.CrashType.UNEXP, count);
                    break;
            }
            CrashStats.reportCrashCount(type, count);
        }
    }

    /**
     * Uses libgocrashsdk.so from the lib folder beside the app's files directory when it is there
     * and readable, and otherwise uses System.loadLibrary. crashApi is told only after one of
     * these loads succeeds. A load failure is only logged, so Java crash capture keeps working
     * without native capture.
     */
    private void loadNativeLib(Context context) {
        boolean load = false;
        try {
            String soPath = context.getFilesDir().getParent() + File.separator + "lib" + File.separator + "libgocrashsdk.so";
            File soFile = new File(soPath);
            if ((soFile.exists()) && (soFile.canRead())) {
                System.load(soPath);
            } else {
                System.loadLibrary("gocrashsdk");
            }
            load = true;
        } catch (Throwable e) {
            LogHelper.e(TAG, e.getMessage());
        }

        if (load && crashApi != null) {
            crashApi.crashSoLoaded();
        }
    }

    /**
     * Must run after crashApi exists, since it reads the previous exit type. Marks a fresh install
     * or overwrite install so CrashApi can treat the new version as such.
     */
    private void handleLastExit() {
        if (crashApi != null) {
            int type = crashApi.getLastExitType();
            reportLastExit(type);
            if (AppUtil.isFirstStartNewInstall() || AppUtil.isFirstStartAfterOverWrite()) {
                crashApi.setNewInstall();
                LogHelper.d(TAG, "覆盖安装");
            }
        }
    }

    /**
     * Runs the upload on the NetTaskPool thread, so init does not block on the network.
     */
    private void uploadLogsAsync() {
        NetTaskPool.execute(new Runnable() {
            @Override
            public void run() {
                if (crashApi != null) {
                    crashApi.uploadCrashLogs();
                }
            }
        });
    }

    @Override
    public synchronized void init(final Context context) {
        if (initialized) {
            LogHelper.d(TAG, "crash已经初始化了");
            return;
        }

        try {
            CrashStats.reportInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A crash_upload_url meta-data entry replaces UPLOAD_URL. Any non-null value is turned
            // into a string and used as it is.
            Object uploadUrl = PackageUtil.getMetaValue(META_UPLOAD_URL);
            crashApi = CrashApi.createInstance(context, buildCustomInfo(), buildVersionInfo(context), crashClient,
                    uploadUrl == null ? UPLOAD_URL : String.valueOf(uploadUrl),
                    true,
                    true,
                    true);

            /**
             * 注册 java 层崩溃时回调的文件头信息 , 内容由 onGetCallbackInfo 提供
             */
            crashApi.registerInfoCallback(KEY_CUSTOM_JAVA, 16);

            /**
             * 加载 native 异常捕获 so 库
             */
            loadNativeLib(context);

            /**
             * 加载必要的统计信息内容到 SDK
             */
            loadStatInfo();

            /**
             * 分析上次程序的退出类型
             */
            handleLastExit();

            /**
             * 添加额外的crash信息 , 所有信息采用 key : value 形式
             * 称之为 header info
             */
            addHeaderInfo();

            ForeBackgroundState.instance().init(context);
            ForeBackgroundState.instance().registerStateChangedListener(this);

            /**
             * 异步上传 crash 日志
             */
            uploadLogsAsync();

            // Reads the default handler after CrashApi setup. From here on, ensureCrashHandler
            // treats this handler as the one to keep installed.
            sdkHandler = Thread.getDefaultUncaughtExceptionHandler();

            CrashStats.reportInitResult(CrashStats.SUCCESS);
            initialized = true;
        } catch (Exception e) {
            LogHelper.e(TAG, e.getMessage());
            CrashStats.reportInitResult(CrashStats.FAILED);
        }
    }

    /**
     * 添加额外的crash信息 , 所有信息采用 key : value 形式
     * 称之为 header info
     */
    private void addHeaderInfo() {

        if (crashApi != null) {
            try {
                String sdkBuild = AppContextHelper.appContext().getString(RHelper.getString("build_time"));
                String buildSeq = PersistStore.getOrDefault("ft_build_seq", "0");
                crashApi.addHeaderInfo("module_mt" + gameId, "'ver:" + gameVerName + "/buildSeq:" + buildSeq + "/sdkBuild:" + sdkBuild + "'");
                crashApi.addHeaderInfo(KEY_GAME_ID, String.valueOf(gameId));
                crashApi.addHeaderInfo(KEY_GAME_NAME, AppUtil.getApplicationName());
                crashApi.addHeaderInfo(KEY_VERSION_NAME, gameVerName);
                crashApi.addHeaderInfo(KEY_VERSION_CODE, gameVerCode);
                crashApi.addHeaderInfo(KEY_SDK_VERSION, Prefs.OF_VER.get("cn.dallevan.pref.cver", ""));
                crashApi.addHeaderInfo(KEY_CHANNEL_ID, channelId);
                crashApi.addHeaderInfo(KEY_CHANNEL_VER, channelVer);
                crashApi.addHeaderInfo(KEY_PKG_NAME, PackageUtil.getPackageName());
                crashApi.addHeaderInfo(KEY_MAC, DeviceUtil.getMACAddress(AppContextHelper.appContext()));
                crashApi.addHeaderInfo(KEY_MODEL, DeviceUtil.getModel());
                crashApi.addHeaderInfo(KEY_BRAND, DeviceUtil.getModelBrand());
                crashApi.addHeaderInfo(KEY_RES_X, String.valueOf(DeviceUtil.getDeviceWidth()));
                crashApi.addHeaderInfo(KEY_RES_Y, String.valueOf(DeviceUtil.getDeviceHeight()));
                crashApi.addHeaderInfo(KEY_OS, "android");
                crashApi.addHeaderInfo(KEY_OS_VER, String.valueOf(Build.VERSION.SDK_INT));
                crashApi.addHeaderInfo(KEY_FIRMWARE, "API Level-" + Build.VERSION.SDK + " - " + Build.MANUFACTURER + " " + Build.MODEL + "-" + Build.VERSION.RELEASE);
                crashApi.addHeaderInfo(KEY_UTDID, UTDevice.getUtdid(AppContextHelper.appContext()));
                crashApi.addHeaderInfo(KEY_OPERATOR, DeviceUtil.getSimOperatorName());
                crashApi.addHeaderInfo(KEY_IMEI, DeviceUtil.getIMEI());
                crashApi.addHeaderInfo(KEY_IMSI, DeviceUtil.getIMSI());
                crashApi.addHeaderInfo(KEY_BUILD_TIME, sdkBuild);
                crashApi.addHeaderInfo(KEY_BUILD_TIME_GAME, buildSeq);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If the PersistStore reads throw, the fields keep whatever they held before, which on the
     * first call is 0 for gameId and null for the strings. The crash origin pref is read and then
     * cleared, so "origin" is reported once for each crash that SDK_PACKAGE caused.
     */
    private void loadStatInfo() {
        try {
            gameId = PersistStore.getOrDefault("ft_game_id", 0);
            gameVerName = PersistStore.getOrDefault("ft_game_ver_name", "");
            gameVerCode = String.valueOf(PersistStore.getOrDefault("ft_game_ver_code", Integer.valueOf(0)));
            channelId = String.valueOf(PersistStore.getOrDefault("ft_channel_id", ""));
            channelVer = PersistStore.getOrDefault("ft_channel_ver", "");
        } catch (Exception e) {
            LogHelper.e(TAG, e.getMessage());
        }

        if (crashApi != null) {
            crashApi.addStatInfo("ve", Prefs.OF_VER.get("cn.dallevan.pref.cver", ""));
            crashApi.addStatInfo("gn", AppUtil.getApplicationName());
            crashApi.addStatInfo("gid", String.valueOf(gameId));
            crashApi.addStatInfo("gvn", gameVerName);
            crashApi.addStatInfo("chnlid", channelId);
            crashApi.addStatInfo("chnlve", channelVer);
            crashApi.addStatInfo("ismockchannel", String.valueOf(Prefs.get("prefs_key_is_from_mock_channel", Boolean.valueOf(false))));
            // Clearing the value right after reading it means a second call in the same run, such
            // as from prepareCrashInfo, reads an empty origin.
            String origin = Prefs.get(PREF_CRASH_ORIGIN, "");
            Prefs.put(PREF_CRASH_ORIGIN, "");
            LogHelper.d(TAG, "崩溃源头：" + origin);
            if (SDK_PACKAGE.equals(origin)) {
                crashApi.addStatInfo("origin", SDK_PACKAGE);
            }
        }
    }

    /**
     * Sends the accumulated stats, then clears them, then marks this process as the main one and
     * as being in the foreground.
     */
    private void reportAndResetStats() {
        if (crashApi != null) {
            crashApi.reportCrashStats(true);
            crashApi.resetCrashStats(true);
            crashApi.setMainProcess();
            crashApi.setForeground(true);
        }
    }

    /**
     * 主动产生自定义统计log
     */
    public boolean generateCustomLog(String contents, String type) {

        // The result only reflects the initialized check. Once initialized it is always true,
        // whatever generateCustomLog on crashApi does.
        boolean success = true;

        /**
         * 未初始化时不产生日志 , 仅仅返回 false
         */
        if (!initialized) {
            success = false;
        } else {
            CustomLogInfo customLogInfo = new CustomLogInfo(new StringBuffer(contents), type);
            customLogInfo.mAddHeader = true; // 是否将  header 内容添加到日志文件头
            customLogInfo.mAddLogcat = true; // 是否将 logcat 添加到日志文件中
            customLogInfo.mAddFooter = true; // 是否需要向日志文件尾添加一些内容
            crashApi.generateCustomLog(customLogInfo);
        }

        return success;
    }

    /**
     * Refreshes stats and headers after the persisted game and channel values may have changed,
     * then reports and resets the crash stats. Because it calls crashApi, it has no effect until
     * init has created it.
     */
    public void prepareCrashInfo() {
        loadStatInfo();
        addHeaderInfo();
        reportAndResetStats();
    }

    @Override
    public void exit() {
        if (crashApi != null) {
            crashApi.onExit();
            LogHelper.d(TAG, "退出成功");
        }
    }

    @Override
    public Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
        return sdkHandler;
    }

    @Override
    public void ensureCrashHandler(Thread thread) {
        if (sdkHandler != null) {
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            if (handler != null && !handler.equals(sdkHandler)) {
                defaultOriginalHandler = handler;
                Thread.setDefaultUncaughtExceptionHandler(sdkHandler);
            }
            if (thread != null) {
                Thread.UncaughtExceptionHandler threadHandler = thread.getUncaughtExceptionHandler();
                if (threadHandler != null && !threadHandler.equals(sdkHandler)) {
                    threadOriginalHandler = threadHandler;
                    thread.setUncaughtExceptionHandler(sdkHandler);
                }
            }
        }
    }

    @Override
    public void update(int state) {
        // 前台; 被遮挡和后台: 非前台
        boolean foreground = true;
        switch (state) {
            case ForeBackgroundState.STATE_FOREGROUND:
                foreground = true;
                break;
            case ForeBackgroundState.STATE_COVERED:
                foreground = false;
                break;
            case ForeBackgroundState.STATE_BACKGROUND:
                foreground = false;
                break;
        }
        if (crashApi != null)
            crashApi.setForeground(foreground);
    }
}
