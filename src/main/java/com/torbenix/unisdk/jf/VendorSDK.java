/*
 * Forwards analytics events from a script layer to the XDataEngine singleton and keeps that
 * engine's setup in static state. The engine is initialized either by the static initServer or by
 * a CAST_INIT_JF message through jsonCast. That message builds an AgaConfig from JSON, initializes
 * the engine only if sHasInitJF is still false, and then starts its service. Both paths fill
 * sInitParam through initParam, which merges the cached asset config with the install channel ids
 * read by startWithConfig. It also records the package install and update times that checkEvent
 * later compares. Event commits, player data updates and activity lifecycle calls are passed on to
 * the engine.
 */
package com.torbenix.unisdk.jf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Base64;

import cn.melbenex.sdk.export.AgaConfig;
import cn.melbenex.sdk.export.InitParam;

import com.torbenix.fenvevio.EjoyPreference;
import com.torbenix.fenvevio.utils.LogUtil;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;
import com.torbenix.unisdk.jf.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorSDK extends SDKProxyBase {
    private static final String vendor_name = "JF";
    private static final String TAG = "JF";
    /**
     * Preference key holding the last package update time for which "sdk.install" was committed.
     */
    private static final String SP_KEY_LAST_UPDATE_TIME = "sp_key_last_update_time";
    private static final String BIZ_SRC = "hysdk";

    private static final String CONFIG_KEY_CHANNEL = "channel";
    private static final String CONFIG_KEY_GAME_ID = "game_id";

    private final static String CAST_INIT_JF = "CAST_INIT_JF";
    private static final String CAST_COMMIT_EVENT = "CAST_COMMIT_EVENT";
    private static final String CAST_UPDATE_DATA = "CAST_UPDATE_DATA";


    /**
     * Both times stay 0 until initParam reads them from PackageInfo.
     */
    private static long sLastUpdateTime;

    private static long sFirstInstallTime;

    /**
     * Parsed asset config; stays null after a failed load, so the next call tries again.
     */
    private static JSONObject sConfigJsonObj;

    private static InitParam sInitParam;
    /**
     * Set by either init path; startWithConfig checks it to skip a second engine init.
     */
    private static boolean sHasInitJF = false;

    /** 安装渠道 */
    private static String mDSChannelId;
    /** 安装子渠道 */
    private static String mDSSubChannelId;

    /**
     * 启动成功时,若安装包更新时间有变化则上报安装事件
     * @param name 事件名称
     */
    private void checkEvent(String name) {
        if ("sdk.startup.success".equals(name)) {
            LogUtil.i(TAG, "checkEvent:" + name);

            // Fires only when the stored time differs from the current package's update time, for
            // example stored 1000 and current 2000 after an app update. The new value is stored
            // before the event is committed, so later startups with 2000 commit nothing.
            long lastUpdateTime = EjoyPreference.getLong(SP_KEY_LAST_UPDATE_TIME);
            if (sLastUpdateTime != lastUpdateTime){
                EjoyPreference.setLong(SP_KEY_LAST_UPDATE_TIME, sLastUpdateTime);

                Map<String, Object> valueMap = new HashMap<>();
                // A time of 0 means the lookup failed or initParam has not run; that key is left
                // out of the map and the event is still committed.
                if (sFirstInstallTime > 0){
                    valueMap.put("installTime", sFirstInstallTime);
                }else {
                    LogUtil.e(TAG, "checkEvent failed, firstInstallTime is 0");
                }
                if (sLastUpdateTime > 0){
                    valueMap.put("updateTime", sLastUpdateTime);
                }else {
                    LogUtil.e(TAG, "checkEvent failed, lastUpdateTime is 0");
                }
                XDataEngine.getInstance().commitEvent("sdk.install", valueMap);
            }
        }
    }

    /**
     * Parses the value JSON with toJson, so null, empty or malformed text sends an empty object;
     * realtime picks commitEventToServer over commitEvent.
     */
    public static void commitEvent(String eventName, String eventValueJson, boolean realtime) {
        JSONObject eventValueJsonObject = toJson(eventValueJson);
        if (realtime) {
            XDataEngine.getInstance().commitEventToServer(eventName, eventValueJsonObject);
        } else {
            XDataEngine.getInstance().commitEvent(eventName, eventValueJsonObject);
        }
    }

    public static void commitEvent(String eventName, Map<String, ?> valueMap, boolean realtime) {
        if (realtime) {
            XDataEngine.getInstance().commitEventToServer(eventName, valueMap);
        } else {
            XDataEngine.getInstance().commitEvent(eventName, valueMap);
        }
    }

    /**
     * Reads event_name and an optional params object from a CAST_COMMIT_EVENT payload; an empty
     * name drops the event, and a missing params object becomes an empty one.
     */
    private void commitEvent(JSONObject jsonObj) {
        if (jsonObj == null) {
            LogUtil.e(TAG, "commitEvent failed, data json is null!");
        } else {
            String eventName = jsonObj.optString("event_name");
            if (TextUtils.isEmpty(eventName)) {
                LogUtil.e(TAG, "commitEvent failed, event_name is empty!");
            } else {
                JSONObject params = jsonObj.optJSONObject("params");
                if (params == null) {
                    params = new JSONObject();
                }

                //check first event
                checkEvent(eventName);

                // checkEvent runs first, so on the first startup after an update "sdk.install" is
                // committed before "sdk.startup.success".
                XDataEngine.getInstance().commitEvent(eventName, params);
            }
        }
    }

    /**
     * Uses the application context; any failure is printed and yields 0, which checkEvent treats
     * as unknown.
     */
    public static long getPackageFirstInstallTime(Context context) {
        long ret = 0L;
        context = context.getApplicationContext();
        String packageName = context.getPackageName();

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            ret = info.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Same lookup as above for lastUpdateTime, which changes on each package update and so drives
     * checkEvent.
     */
    public static long getPackageLastUpdateTime(Context context) {
        long ret = 0L;
        context = context.getApplicationContext();
        String packageName = context.getPackageName();

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            ret = info.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Lower-cases type into the collector host name and, when channelID is not empty, adds it as a
     * further host segment. Type "CN" with channel "7" gives a host starting "cn-7-"; without a
     * channel it starts "cn-".
     */
    private static String getServerByType(String type, String channelID) {
        String s = type.toLowerCase();
        String server = "https://" + s + "-log-collector.studio.example/log/gbi_log";
        if (!TextUtils.isEmpty(channelID)){
            server = "https://" + s + "-" + channelID + "-log-collector.studio.example/log/gbi_log";
        }

        LogUtil.i(TAG, "getServerByType, url:" + server);
        return server;
    }

    private static String getVersionName(Context context) {
        String ret = "";
        try {
            ret = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Rebuilds the shared sInitParam on every call from the app version name, the asset config and
     * the install channel ids. appId repeats gameId, the asset channel is used only when
     * mDSChannelId is empty, and subChannelId is null until startWithConfig has run.
     */
    private static InitParam initParam(Context context) {
        sInitParam = new InitParam();
        sInitParam.context = context;
        sInitParam.sdkVer = getVersionName(context);

        JSONObject jsonObject = loadJSONFromAsset(context);
        sInitParam.gameId = jsonObject.optString(CONFIG_KEY_GAME_ID);
        sInitParam.appId = sInitParam.gameId;

        String channel = jsonObject.optString(CONFIG_KEY_CHANNEL);
        // The asset channel is stored as hex text; StringUtil turns it into bytes and transforms
        // them before they are read back as a string in the platform default charset.
        byte[] srcBytes = StringUtil.fromHexString(channel);
        byte[] desBytes = StringUtil.reverseBit(srcBytes);
        channel = new String(desBytes);

        sInitParam.channelId = TextUtils.isEmpty(mDSChannelId) ? channel : mDSChannelId;
        sInitParam.subChannelId = mDSSubChannelId;

        sInitParam.bizSrc = BIZ_SRC;

        //初始化安装和更新时间
        sFirstInstallTime = getPackageFirstInstallTime(context);
        sLastUpdateTime = getPackageLastUpdateTime(context);

        return sInitParam;
    }

    public static boolean initServer(Context context, boolean isDebug, String type) {
        return initServer(context, isDebug, type, null);
    }

    /**
     * An empty or null type returns false without touching the engine; otherwise the engine is
     * initialized with the debug flag and the server derived from type and channelID.
     */
    public static boolean initServer(Context context, boolean isDebug, String type, String channelID) {
        if (TextUtils.isEmpty(type)) {
            return false;
        } else {
            InitParam param = initParam(context);

            XDataEngine.getInstance().init(param, new AgaConfig.Builder()
                    .debuggable(isDebug)
                    .setAgaApiServer(getServerByType(type, channelID))
                    .build()
            );
            sHasInitJF = true;
            return true;
        }
    }

    /**
     * Reads unisdk/sdkconfig.json from the assets once and caches it. IO and parse errors are
     * printed and an empty object is returned, so callers can use optString without null checks.
     */
    private static  JSONObject loadJSONFromAsset(Context context) {
        if (sConfigJsonObj == null) {
            try {
                InputStream inputStream = context.getAssets().open("unisdk/sdkconfig.json");
                //获取文件的字节数
                int lenght = inputStream.available();
                //创建byte数组
                byte[] buffer = new byte[lenght];
                //将文件中的数据读到byte数组中
                inputStream.read(buffer);
                inputStream.close();

                String json = new String(buffer, "UTF-8");
                sConfigJsonObj = new JSONObject(json);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sConfigJsonObj != null ? sConfigJsonObj : new JSONObject();
    }

    /**
     * Builds a fresh InitParam holding only the keys present. Empty role, server, account and
     * user-type values become the literal "empty", channel ids are copied even when empty, and
     * unknown keys are ignored. The engine's onUpdate is called after the loop even when no key
     * matched.
     */
    private void onUpdate(JSONObject jsonObj) {
        if (jsonObj == null) {
            LogUtil.e(TAG, "onUpdate failed, data json is null!");
        } else {
            InitParam param = new InitParam();
            Iterator<String> keys = jsonObj.keys();
            while (keys.hasNext()){
                String key = keys.next();
                String value = jsonObj.optString(key);

                if ("player_id".equals(key)){
                    if (TextUtils.isEmpty(value)) {
                        param.roleId = "empty";
                    } else {
                        param.roleId = value;
                    }
                } else if ("player_level".equals(key)){
                    if (TextUtils.isEmpty(value)) {
                        param.roleLevel = "empty";
                    } else {
                        param.roleLevel = value;
                    }
                } else if ("player_name".equals(key)){
                    if (TextUtils.isEmpty(value)) {
                        param.roleName = "empty";
                    } else {
                        param.roleName = value;
                    }
                } else if ("server_id".equals(key)){
                    if (TextUtils.isEmpty(value)) {
                        param.serverId = "empty";
                    } else {
                        param.serverId = value;
                    }
                } else if ("server_name".equals(key)){
                    if (TextUtils.isEmpty(value)) {
                        param.serverName = "empty";
                    } else {
                        param.serverName = value;
                    }
                } else if ("uid".equals(key)){
                    if (TextUtils.isEmpty(value)) {
                        param.accountId = "empty";
                    } else {
                        param.accountId = value;
                    }
                } else if ("chuid".equals(key)){
                    if (TextUtils.isEmpty(value)) {
                        param.chuid = "empty";
                    } else {
                        param.chuid = value;
                    }
                } else if ("chUserType".equals(key)){
                    if (TextUtils.isEmpty(value)) {
                        param.chUserType = "empty";
                    } else {
                        param.chUserType = value;
                    }
                } else if ("channel_id".equals(key)){
                    param.channelId = value;
                } else if ("sub_channel_id".equals(key)){
                    param.subChannelId = value;
                } else if ("api_server".equals(key)){
                    // api_server is applied at once through onUpdateConfig rather than through the
                    // param object.
                    LogUtil.i(TAG, "onUpdate api_server, key:" + key + ", value:" + value);
                    if (!TextUtils.isEmpty(value)){
                        AgaConfig config = new AgaConfig.Builder().setAgaApiServer(value).build();
                        XDataEngine.getInstance().onUpdateConfig(config);
                    }else {
                        LogUtil.e(TAG, "onUpdate api_server failed, apiServer is null");
                    }
                }
            }

            XDataEngine.getInstance().onUpdate(param);
        }
    }

    private void startWithConfig(JSONObject configJson) {
        if (configJson == null) {
            LogUtil.e(TAG, "startWithConfig failed, configJson is null!");
        } else {
            // Missing keys become "", false or the matching AgaConfig default, so even a payload
            // with only api_server yields a complete config.
            String apiServer = configJson.optString("api_server");
            String cert_base64 = configJson.optString("cert_base64");
            // A missing cert_base64 reads as "", which decodes to an empty array.
            byte[] cert_byte = Base64.decode(cert_base64, Base64.DEFAULT);
            String cert_name = configJson.optString("cert_name");
            boolean debuggable = configJson.optBoolean("debuggable", false);
            // Missing settings take AgaConfig's defaults.
            int heartTime = configJson.optInt("heart_time", AgaConfig.DEFAULT_HEART_BEAT_INTERVAL);
            int maxStoreSize = configJson.optInt("max_store_size", AgaConfig.DEFAULT_MAX_STORE_SIZE);
            int maxUploadCount = configJson.optInt("max_upload_count", AgaConfig.DEFAULT_MAX_UPLOAD_COUNT);
            int retryCount = configJson.optInt("retry_count", AgaConfig.DEFAULT_RETRY_COUNT);
            int uploadTime = configJson.optInt("upload_time", AgaConfig.DEFAULT_UPLOAD_TIME);
            int expireDay = configJson.optInt("expire_day", AgaConfig.DEFAULT_DATABASE_EXPIRE_DAYS);

            //上传内部事件
            boolean uploadInternalEventsEnable = configJson.optBoolean("upload_internal_events_enable", false);
            //安装渠道
            mDSChannelId = configJson.optString("ds_ch_id");
            // The install channel ids are stored before initParam runs below, so a non-empty
            // ds_ch_id replaces the channel from the asset config.
            mDSSubChannelId = configJson.optString("ds_sub_ch_id");

            JSONArray jsonArrayFields = configJson.optJSONArray("white_privacy_fields");
            // A missing array gives a zero-length array rather than null.
            int fieldsLen = jsonArrayFields != null ? jsonArrayFields.length() : 0;
            String[] whitePrivacyFields = new String[fieldsLen];
            for (int i = 0; i < fieldsLen; i++) {
                whitePrivacyFields[i] = jsonArrayFields.optString(i);
            }

            JSONArray jsonArrayPrefix = configJson.optJSONArray("white_event_prefix_arr");
            int prefixLen = jsonArrayPrefix != null ? jsonArrayPrefix.length() : 0;
            String[] whiteEventPrefixes = new String[prefixLen];
            for (int i = 0; i < prefixLen; i++) {
                whiteEventPrefixes[i] = jsonArrayPrefix.optString(i);
            }

            AgaConfig config = new AgaConfig.Builder()
                    .setAgaApiServer(apiServer)
                    .setCAData(cert_name, cert_byte)
                    .debuggable(debuggable)
                    .setHeartTime(heartTime)
                    .setMaxStoreSize(maxStoreSize)
                    .setMaxUpload(maxUploadCount)
                    .setRetryCount(retryCount)
                    .setUploadTime(uploadTime)
                    .setWhitePrivacyFields(whitePrivacyFields)
                    .setWhiteEventPrefixArr(whiteEventPrefixes)
                    .setExpire(expireDay)
                    .setUploadInternalEventsEnable(uploadInternalEventsEnable)
                    .build();
            // The engine is initialized only on the first call across both init paths; later calls
            // skip to startService with the new config.
            if (!sHasInitJF){
                //得用这个进程的Context了
                initParam(getAppContext());
                XDataEngine.getInstance().init(sInitParam, config);
                sHasInitJF = true;
            }
            // startService is called with the freshly built config on every CAST_INIT_JF message.
            XDataEngine.getInstance().startService(config);
        }
    }

    /**
     * Returns an empty object for null, empty or malformed text, never null.
     */
    private static JSONObject toJson(String jsonStr) {
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                jsonObject = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    /**
     * Lifecycle calls reach the base class first and then the engine.
     */
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);

        XDataEngine.getInstance().onDestroy();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);

        XDataEngine.getInstance().onPause();
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);

        XDataEngine.getInstance().onResume();
    }

    @Override
    public String getSDKName() {
        return vendor_name;
    }

    @Override
    public String getSDKVersionName() {
        return "2.0.6.1";
    }

    /**
     * Reports success at once; the engine is set up later by CAST_INIT_JF or initServer.
     */
    @Override
    protected void vendorInit(Activity activity, JSONObject configJson, InitListener initListener, SDKDelegate sdkDelegate) {
        //初始化结束
        onVendorInitSuccess();
    }

    /**
     * Logs the raw message before parsing; unknown types are ignored and malformed payloads become
     * empty objects.
     */
    @Override
    public void jsonCast(String type, String msg, byte[] data) {
        JSONObject jsonObject = toJson(msg);
        LogUtil.i(TAG, "jsonCast, callType:" + type + ", json:" + msg);
        switch (type) {
            case CAST_INIT_JF:
                startWithConfig(jsonObject);
                break;
            case CAST_COMMIT_EVENT:
                commitEvent(jsonObject);
                break;
            case CAST_UPDATE_DATA:
                onUpdate(jsonObject);
                break;
            default:
                break;
        }
    }
}
