/*
 * Implements the event SDK as a lazily created singleton over AcLogManager. onCreate validates the
 * InitParam, applies the AgaConfig and runs initSdk, which sets initialized. startService then
 * registers with UploadScheduler, sets the AcLogManager limits and starts lifecycle tracking.
 * commitEvent and commitEventSync check names, turn values into strings, add common user fields,
 * and either upload at once or commit for a later batch. Lifecycle and stat callbacks pause
 * uploads or commit statistics events, and onDestroy persists and shuts down so onCreate can
 * initialize again.
 */
package cn.melbenex.sdk.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.melbenex.sdk.core.lifecycle.LifecycleManager;
import cn.melbenex.sdk.core.lifecycle.RunStateListener;
import cn.melbenex.sdk.core.info.GameRoleInfo;
import cn.melbenex.sdk.core.info.RunInfo;
import cn.melbenex.sdk.core.info.UserInfo;
import cn.melbenex.sdk.core.state.SdkStateRegistry;
import cn.melbenex.sdk.core.state.StatInfoListener;
import cn.melbenex.sdk.core.upload.EventCommitter;
import cn.melbenex.sdk.core.upload.UploadScheduler;
import cn.melbenex.sdk.core.foreground.ForegroundTracker;
import cn.melbenex.sdk.SdkBuildInfo;
import cn.melbenex.sdk.event.DefaultService;
import cn.melbenex.sdk.export.AgaConfig;
import cn.melbenex.sdk.export.IXDataSdk;
import cn.melbenex.sdk.export.InitParam;
import cn.melbenex.sdk.export.XDataException;
import cn.melbenex.sdk.log.AcLogManager;
import cn.melbenex.sdk.net.RequestRegistry;
import cn.melbenex.sdk.utils.AppContext;
import cn.melbenex.sdk.utils.JsonUtils;
import cn.melbenex.sdk.utils.ModuleManager;

import cn.dallevan.aclog.aclog.IAcLogReport;
import cn.dallevan.aclog.aclog.IAcLogReportListener;
import cn.dallevan.aclog.log.NGLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 封装Aclog的事件上报
 */
public class XDataSdkImpl implements RunStateListener, StatInfoListener, EventCommitter, IXDataSdk {

    //aclog
    private static NGLog log = NGLog.createNGLog(XDataSdkImpl.class.getName());

    //单例
    private static XDataSdkImpl instance = null;

    //初始化参数
    private InitParam initParam = null;

    //debug
    private boolean debugMode = false;

    //是否已初始化
    private boolean initialized = false;

    //配置
    private AgaConfig mAgaConfig = new AgaConfig();

    //运行状态
    boolean running = true;

    private XDataSdkImpl() {
        initialized = false;
    }

    /**
     * 返回sdk版本号
     * @return
     */
    public static String getVersion() {
        return SdkBuildInfo.VERSION_NAME;
    }

    /**
     * 校验必要参数是否为空
     * @param param
     * @throws IllegalArgumentException
     */
    private void validateParam(InitParam param) throws IllegalArgumentException {
        // initParam is stored only after every check passes. The check throws an unchecked
        // exception, not XDataException.
        if (param == null) {
            throw new IllegalArgumentException("参数错误：初始化参数为空");
        }
        if (param.context == null) {
            throw new IllegalArgumentException("参数错误：context为空");
        }
        if (TextUtils.isEmpty(param.appId)) {
            throw new IllegalArgumentException("参数错误：appId为空");
        }
        if (TextUtils.isEmpty(param.bizSrc)) {
            throw new IllegalArgumentException("参数错误：bizSrc为空");
        }
        //保存初始化参数
        this.initParam = param;
    }

    /**
     * 提交数据
     * @param event
     * @param data
     * @throws XDataException
     */
    private void commitInternal(String event, Map<String, String> data) throws XDataException {
        //若未初始化
        if (!initialized) {
            // Code 100000 marks use before initialization; commitEventSync and onUpdate throw the
            // same code.
            throw new XDataException("SDK未初始化", 100000);
        }
        //加入通用参数
        addCommonParams(data);

        // Only the names listed in isRealtimeEvent upload at once with addLt. Every other event is
        // committed to storage and left for the scheduled upload.
        boolean isRealtime = isRealtimeEvent(event);

        //若为立即提交
        if (isRealtime) {
            //创建日志的item
            AcLogManager.createLogItem("commit_event")
                    .add("event", event)
                    .add(data)
                    .addLt()
                    //上传
                    .upload();

            if (debugMode) {
                Log.d("XDataSdk", "upload now:" + event);
            }
        } else {
            // commit hands the item to AcLogManager's store instead of sending it now; addLt is
            // not added on this path.
            AcLogManager.createLogItem("commit_event")
                    .add("event", event)
                    .add(data)
                    //提交
                    .commit();

            if (debugMode) {
                Log.d("XDataSdk", "commit:" + event);
            }
        }
    }

    /**
     * 在Data添加通用数据
     * @param data
     */
    private void addCommonParams(Map<String, String> data) {
        // A null map is ignored. The common keys overwrite any caller entries with the same names.
        // time is epoch milliseconds as a decimal string.
        if (data != null) {
            data.put("time", "" + System.currentTimeMillis());
            // These fields are read from UserInfo at commit time, so each event carries whatever
            // UserInfo returns at that moment.
            data.put("uuid", UserInfo.getUuid());
            data.put("accountId", UserInfo.getAccountId());
            data.put("personId", UserInfo.getPersonId());
            data.put("chUserType", UserInfo.getChUserType());
            data.put("chuid", UserInfo.getChuid());
            data.put("ucid", UserInfo.getUcid());
        }
    }

    /**
     * 单例模式获取XDataSdk
     * @return
     */
    public static synchronized XDataSdkImpl getInstance() {
        // synchronized makes the lazy creation happen once even when first calls race.
        if (instance == null) {
            instance = new XDataSdkImpl();
        }
        return instance;
    }

    /**
     * 校验Event关键字,debug则打印debug时的信息
     * @param event
     * @param data
     * @return
     * @throws XDataException
     */
    private Map<String, ? extends Object> prepareEvent(String event, Map<String, ? extends Object> data) throws XDataException {
        // Repeats commitEvent's checks; only commitEventSync uses it.
        if (TextUtils.isEmpty(event)) {
            throw new XDataException("event参数为空", 100001);
        }
        if (data == null) {
            log.w("参数数据为空!");
            // A null map becomes an empty one, so the event is still sent with the common fields.
            data = new HashMap<String, Object>();
        }
        // Reserved names fail with 100001, the same code as an empty name.
        checkKeyword(event);
        if (debugMode) {
            Log.d("XDataSdk", "event:[" + event + "] data:[" + JsonUtils.getGson().toJson(data) + "]");
        }
        return data;
    }

    /**
     * 将List转为Json字符串,JSONObject和其余值转为字符串
     * @param data
     * @return
     */
    private Map<String, String> toStringMap(Map<String, ? extends Object> data) {
        // Always a new map, empty for null input, so adding common fields later never writes into
        // the caller's map.
        Map<String, String> result = new HashMap<String, String>();
        if (data != null) {
            for (String k : data.keySet()) {
                Object o = data.get(k);
                try {
                    // Lists go through Gson as List<Object>, strings stay as they are, and
                    // JSONObject and JSONArray go through toString. A value whose conversion
                    // throws falls back to String.valueOf.
                    if (o instanceof List) {
                        // e.g. a List of 1 and "a" is stored as the string [1,"a"].
                        result.put(k, JsonUtils.getGson().toJson(o, new TypeToken<List<Object>>() {
                        }.getType()));
                    } else if (o instanceof String) {
                        result.put(k, (String) o);
                    } else if (o instanceof JSONObject || o instanceof JSONArray) {
                        result.put(k, o.toString());
                    } else {
                        // Any other value is stored as the text of its JsonUtils.toJsonElement
                        // form.
                        result.put(k,JsonUtils.toJsonElement(o).toString());
                    }
                } catch (Exception e) {
                    result.put(k, String.valueOf(o));
                }
            }
        }
        return result;
    }

    /**
     * 按配置初始化事件日志的上传
     */
    private void initEventLog(AgaConfig config) {
        //注册回调
        UploadScheduler.getInstance().register(this);
        //启动
        UploadScheduler.getInstance().start();

        //设置上传间隔
        AcLogManager.setHighPriorityInterval(config.uploadTime >= 30 * 1000 ? config.uploadTime : 30 * 1000);
        //设置持久化文件过期时间
        AcLogManager.setExpiredTimeMillis((long) config.expire * AcLogManager.MILLIS_PER_DAY);
        //设置数量限制
        AcLogManager.setPersistLimitCount(config.maxStoreSize);
        //设置最大上传条数
        AcLogManager.setUploadLimitCount(config.maxUploadCount);

        //启动统计
        AcLogManager.startStat(AppContext.getContext());

        // With the limits above set (the upload interval is never below 30000 ms, so an uploadTime
        // of 10000 becomes 30000), lifecycle tracking starts and this object receives run-state
        // changes that resume or pause UploadScheduler.
        LifecycleManager.getInstance().start();
        LifecycleManager.getInstance().addListener(this);

        log.d("Initialize XData end.");
    }

    /**
     * 初始化sdk
     */
    private void initSdk(InitParam param) {
        log.d("Initialize XData begin....");
        // An exception in any step below leaves initialized false, so later commits fail with
        // 100000; the exception is only printed.
        try {
            //保存Context
            AppContext.setContext(param.context);
            //获取ApplicationContext
            Context context = param.context.getApplicationContext();
            RequestRegistry.getInstance().registerAnnotated(DefaultService.class);
            //初始化日志
            AcLogManager.init(context);
            //添加前后台跳转的监听器
            ForegroundTracker.init();
            //监听运行状态
            SdkStateRegistry.getInstance().register(this);
            //初始化完成
            initialized = true;
            log.d("Initialize XData end.");
        } catch (Exception e) {
            //初始化失败
            initialized = false;
            //打印异常信息
            e.printStackTrace();
        }
    }

    /**
     * 检查event是否是关键字
     * @param event
     * @throws XDataException
     */
    private void checkKeyword(String event) throws XDataException {
        if (ReservedEventNames.isReservedKeyword(event)) {
            // The message embeds the event name; the code matches that of an empty name.
            throw new XDataException(event + "是关键字，禁止使用!", 100001);
        }
    }

    /**
     * 根据提供的事件名，检查事件是否需要立即发送
     * @param event
     * @return
     */
    private boolean isRealtimeEvent(String event) {
        // The match is exact and case-sensitive: sdk.startup is realtime, but sdk.Startup or
        // sdk.startup.x is committed.
        if (!TextUtils.isEmpty(event)) {
            if ("sdk.role.online".equals(event)
                    || "sdk.role.create".equals(event)
                    || "sdk.startup".equals(event)
                    || "sdk.install".equals(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 运行状态变化时启动或暂停上传
     * @param state
     */
    @Override
    public void onRunStateChanged(int state) {
        switch (state) {
            // The foreground resumes uploading, while the background and a stop pause it. Any other
            // state keeps the previous flag but still repeats the resume or pause call.
            case LifecycleManager.STATE_FOREGROUND:
                running = true;
                break;
            case LifecycleManager.STATE_BACKGROUND:
            case LifecycleManager.STATE_STOPPED:
                running = false;
                break;
            default:
                break;
        }
        // e.g. BACKGROUND followed by an unknown state pauses twice, because running stays false.
        if (running) {
            //启动UploadScheduler
            UploadScheduler.getInstance().resume();
        } else {
            //暂停UploadScheduler
            UploadScheduler.getInstance().pause();
        }
    }

    /**
     * 保存配置并按配置设置debug模式
     * @param config
     */
    public void setConfig(AgaConfig config){
        // config must be non-null; its debuggable field is read at once.
        mAgaConfig = config;
        debugMode = mAgaConfig.debuggable;
        // Called from both onCreate and startService; a later config with debuggable false clears
        // debugMode but leaves the raised log levels.
        setDebugMode(mAgaConfig.debuggable);
    }

    /**
     * 将统计信息json加入通用参数后作为sdk.log.statinfo事件提交
     * @param json
     */
    @Override
    public void onStatInfo(String json) {
        // This statistics event uses a reserved name and goes straight to AcLogManager, so
        // checkKeyword is bypassed. It is committed, not uploaded at once.
        if (!TextUtils.isEmpty(json)) {
            try {
                //Map<String, String>
                Map<String, String> data = new Gson()
                        .fromJson(json,
                                new TypeToken<Map<String, String>>() {
                                }.getType());

                // Common fields overwrite statistics keys of the same names, such as time or uuid.
                addCommonParams(data);

                //上传内部事件
                if (XDataSdkImpl.getInstance().getConfig().uploadInternalEvents) {
                    // Sent only when uploadInternalEvents is set, otherwise the statistics are
                    // dropped; the initialized check of commitInternal is not applied here.
                    AcLogManager.createLogItem("commit_event")
                            .add("event", "sdk.log.statinfo")
                            .add(data)
                            .commit();
                }
            } catch (Throwable e) {
                // Throwable is caught, so malformed statistics JSON is only logged.
                log.e(e);
            }
        }
    }

    /**
     * Starts as a default AgaConfig and is replaced whole by setConfig.
     */
    public AgaConfig getConfig() {
        return mAgaConfig;
    }

    /**
     * 提交事件,实时事件立即上传,其余事件先存储
     * @param event
     * @param data
     * @throws XDataException
     */
    @Override
    public void commitEvent(final String event, final Map<String, ? extends Object> data) throws XDataException {
        //参数校验
        if (TextUtils.isEmpty(event)) {
            throw new XDataException("event参数为空", 100001);
        }
        Map<String, ? extends Object> realData = data;
        if (data == null) {
            log.w("参数数据为空!");
            realData = new HashMap<String, Object>();
        }
        // Argument and keyword errors (100001) are raised before the initialization check in
        // commitInternal (100000).
        checkKeyword(event);
        if (debugMode) {
            Log.d("XDataSdk", "event:[" + event + "] data:[" + JsonUtils.getGson().toJson(realData) + "]");
        }

        // The string copy is the map that receives the common fields and is sent; the caller's map
        // stays unchanged.
        commitInternal(event, toStringMap(realData));
    }

    @Override
    public void commitEventSync(final String event, final Map<String, ? extends Object> data) throws XDataException {
        // Unlike commitEvent, every event here is uploaded immediately, whatever isRealtimeEvent
        // says.
        Map<String, ? extends Object> realData = prepareEvent(event, data);

        // This check comes after prepareEvent, so an empty or reserved name still fails with
        // 100001 first, as in commitEvent.
        if (!initialized) {
            throw new XDataException("SDK未初始化", 100000);
        }

        Map<String, String> stringMap = toStringMap(realData);

        addCommonParams(stringMap);

        AcLogManager
                .createLogItem("commit_event")
                .add("event", event)
                .add(stringMap)
                .addLt()
                .upload();
    }

    /**
     * 发送心跳消息,带通用参数和游戏角色信息
     */
    @Override
    public void sendHeartbeat() {
        log.d("XDataSdk beep");

        // No initialized check is made here; only whether a report is available decides if a
        // heartbeat goes out.
        IAcLogReport report = AcLogManager.getReport();
        // With no report available, no heartbeat is sent. The heartbeat is not persisted and the
        // upload result is ignored.
        if (report != null) {
            Map<String, String> data = new HashMap<String, String>();
            // Common fields go in first, and the role fields and event name added after them are
            // not overwritten.
            addCommonParams(data);

            // Empty role fields are left out of the payload instead of being sent as empty
            // strings.
            if (!TextUtils.isEmpty(GameRoleInfo.getServerId())) {
                data.put("serverId", GameRoleInfo.getServerId());
            }
            if (!TextUtils.isEmpty(GameRoleInfo.getServerName())) {
                data.put("serverName", GameRoleInfo.getServerName());
            }
            if (!TextUtils.isEmpty(GameRoleInfo.getRoleId())) {
                data.put("roleId", GameRoleInfo.getRoleId());
            }
            if (!TextUtils.isEmpty(GameRoleInfo.getRoleName())) {
                data.put("roleName", GameRoleInfo.getRoleName());
            }
            if (!TextUtils.isEmpty(GameRoleInfo.getRoleLevel())) {
                data.put("roleLevel", GameRoleInfo.getRoleLevel());
            }

            // The event name goes into the data map itself because this payload bypasses
            // createLogItem.
            data.put("event", ReservedEventNames.EVENT_HEARTBEAT);

            // The flat map is serialized by JsonUtils' Gson into one JSON object of strings, e.g.
            // a role level 12 appears as "roleLevel":"12".
            report.upload(JsonUtils.getGson().toJson(data), new IAcLogReportListener() {
                @Override
                public void onUploadSuccess() {
                }

                @Override
                public void onUploadFailed(Exception e) {
                }
            });
        }
    }

    @Override
    public String getRunId() {
        // Null until initialization succeeds and again after onDestroy.
        return !initialized ? null : RunInfo.getRunId();
    }

    @Override
    public boolean isDebugMode() {
        return debugMode;
    }

    @Override
    public synchronized void onCreate(InitParam param, AgaConfig config) {
        log.d("onCreate");
        // Validation runs even when already initialized, so a bad param still throws and a good
        // one replaces initParam.
        validateParam(param);
        if (initialized) {
            log.d("已初始化成功.");
        } else {
            // setConfig runs before initSdk, so a debuggable config has raised the log levels
            // before initialization logs; uploads are scheduled only when startService follows.
            setConfig(config);

            // ModuleManager is initialized even if initSdk failed and left initialized false.
            initSdk(param);
            ModuleManager.getInstance().init(param.context, param);
        }
    }

    @Override
    public synchronized void onDestroy() {
        // mAgaConfig and debugMode are kept across onDestroy; a later onCreate replaces the config
        // through setConfig.
        log.d("onDestroy");
        // Pending items are persisted before shutdown. Resetting initialized below lets a later
        // onCreate initialize again.
        AcLogManager.persist();
        AcLogManager.shutdown();
        //清空InitParam
        initParam = null;
        //未初始化
        initialized = false;

        //停止上传
        UploadScheduler.getInstance().stop();
        //停止生命周期监听
        LifecycleManager.getInstance().stop();
    }

    @Override
    public void onPause() {
        // Only forwards to ForegroundTracker; no upload state changes here directly.
        ForegroundTracker.onPause();
    }

    @Override
    public void onResume() {
        ForegroundTracker.onResume();
    }

    @Override
    public void onUpdate(InitParam param) throws XDataException {
        // A null param is ignored without error.
        if (param != null) {
            //保存初始化参数
            initParam = param;

            // initParam is already stored when this throws 100000 on an uninitialized SDK.
            if (!initialized) {
                //还未初始化
                throw new XDataException("SDK未初始化", 100000);
            }

            // ModuleManager is refreshed only when AppContext holds a context, which initSdk sets.
            if (AppContext.getContext() != null) {
                ModuleManager.getInstance().update(AppContext.getContext(), param);
            }
        }
    }

    @Override
    public void setDebugMode(boolean DebugMode) {
        debugMode = DebugMode;
        // Only enabling debug changes the log levels; passing false leaves them as they were. The
        // local map shadows the static logger field, which this.log reassigns.
        if (DebugMode) {
            Map<String, String> log = new HashMap<String, String>();
            log.put("cn.melbenex.sdk", "DEBUG");
            log.put("cn.melbenex.library", "DEBUG");
            // Both package prefixes are set to DEBUG, and the logger is recreated after the new
            // levels are loaded.
            NGLog.loadConfig(log);
            this.log = NGLog.createNGLog(XDataSdkImpl.class.getName());
        }
    }

    @Override
    public void startService(AgaConfig config) {
        // A startService config replaces the one from onCreate, and initEventLog registers with
        // UploadScheduler each time this runs.
        setConfig(config);
        initEventLog(config);
    }

    /**
     * 更新配置中的apiServer
     * @param config
     */
    @Override
    public void updateConfig(AgaConfig config) {
        // Either null only logs a warning; nothing is thrown and the current config stays.
        if (config == null || mAgaConfig == null) {
            log.w("updateConfig config is null or mAgaConfig is null!");
            return;
        }
        // Only apiServer is copied; every other field of the new config is ignored.
        mAgaConfig.apiServer = config.apiServer;
        log.d("updateConfig apiServer:" + mAgaConfig.apiServer);
    }
}
