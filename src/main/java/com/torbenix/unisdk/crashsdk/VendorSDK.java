/*
 * Connects a script-driven game layer to the CrashSdkImpl crash reporter singleton. vendorInit
 * reads three flags from the config JSON, initializes CrashSdkImpl, installs its crash handler for
 * the main thread, registers this object as the EjoyCrash error listener and then reports success.
 * Afterwards, jsonCast routes typed messages with JSON text payloads to configuration, user-id
 * refresh or custom log creation. Script errors delivered through either onReceiveError callback
 * are also turned into custom log files. The listener is registered only after initialization, so
 * errors reach an already initialized CrashSdkImpl.
 */
package com.torbenix.unisdk.crashsdk;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.torbenix.fenvevio.EjoyCrash;
import com.torbenix.fenvevio.utils.LogUtil;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorSDK extends SDKProxyBase implements EjoyCrash.OnReceiveErrorListener {

    private static final String tag = "CRASH_SDK";
    private static final String vendor_name = "CRASH_SDK";

    private final static String CONFIG_KEY_CHANNEL_ID = "channel_id";
    private final static String CONFIG_KEY_GAME_ID = "game_id";
    private final static String CONFIG_KEY_DEBUGGABLE = "debuggable";
    private final static String CONFIG_KEY_IS_INTERNATIONAL = "is_international";
    private final static String CONFIG_KEY_BUILD_TIME = "build_time";

    private final static String CAST_INIT_CRASH_SDK = "CAST_INIT_CRASH_SDK";
    private final static String CAST_CRASH_SDK_UPDATE_DATA = "CAST_CRASH_SDK_UPDATE_DATA";
    private final static String CAST_CREATE_CUSTOM_LOG = "CAST_CREATE_CUSTOM_LOG";

    private final static String LUA_PARAM_KEY_STACK_TRACE = "stackTrace";
    private final static String LUA_PARAM_KEY_LOG_TYPE = "logType";
    private final static String LUA_PARAM_KEY_LOG_LEVEL = "logLevel";
    private final static String LUA_PARAM_KEY_ERR_MSG = "errMsg";
    private final static String LUA_PARAM_KEY_STACK_HASH = "stackHash";
    private static final String LUA_PARAM_KEY_UID = "uid";
    private final static String LUA_PARAM_KEY_EXTRA = "extra";

    private final static String CRASH_BLOCK_KEY_PLUGINS = "sdk_plugin";

    private String mGameId;
    private String mChannelId;
    private boolean mIsInternational;

    /**
     * The message is parsed with toJSONObj, so malformed text arrives as an empty object and each
     * handler then reads "" for every key; unrecognised types are ignored.
     */
    @Override
    public void jsonCast(String type, String msg, byte[] data) {
        JSONObject jsonObject = toJSONObj(msg);
        switch (type) {
            case CAST_INIT_CRASH_SDK:
                initWithConfig(jsonObject);
                break;
            case CAST_CRASH_SDK_UPDATE_DATA:
                refreshUserData(jsonObject);
                break;
            case CAST_CREATE_CUSTOM_LOG:
                createCustomLog(jsonObject);
                break;
            default:
                break;
        }
    }

    /**
     * Missing keys read as "" through optString, so no argument is null; the call order differs
     * from the read order, with errMsg second and logType fifth.
     */
    private void createCustomLog(JSONObject jsonObj) {
        String stackTrace = jsonObj.optString(LUA_PARAM_KEY_STACK_TRACE);
        String logType = jsonObj.optString(LUA_PARAM_KEY_LOG_TYPE);
        String logLevel = jsonObj.optString(LUA_PARAM_KEY_LOG_LEVEL);
        String errMsg = jsonObj.optString(LUA_PARAM_KEY_ERR_MSG);
        String stackHash = jsonObj.optString(LUA_PARAM_KEY_STACK_HASH);
        String extra = jsonObj.optString(LUA_PARAM_KEY_EXTRA);
        CrashSdkImpl.getInstance().createCustomLogFile(stackTrace, errMsg, logLevel, stackHash, logType, extra);
    }

    /**
     * Only the uid key is used; a missing uid is forwarded as "".
     */
    private void refreshUserData(JSONObject jsonObj) {

        String uid = jsonObj.optString(LUA_PARAM_KEY_UID);

        CrashSdkImpl.getInstance().updateUserData(uid);
    }

    /**
     * The game id is only kept in mGameId; CrashSdkImpl receives the channel id with an empty
     * second argument, and the plugin list is attached as an extra block under the key
     * "sdk_plugin".
     */
    private void initWithConfig(JSONObject configJson) {
        //"game_id"
        mGameId = configJson.optString(CONFIG_KEY_GAME_ID);
        // "channel_id"
        String channelId = configJson.optString(CONFIG_KEY_CHANNEL_ID);

        //更新数据
        CrashSdkImpl.getInstance().refreshData(channelId, "");

        CrashSdkImpl.getInstance().addCrashStackBlock(CRASH_BLOCK_KEY_PLUGINS, getAllPluginsString());
    }

    @Override
    public String getSDKName() {
        return vendor_name;
    }

    @Override
    public String getSDKVersionName() {
        return "2.3.1.0.6";
    }

    @Override
    protected void vendorInit(Activity activity, JSONObject configJson, InitListener initListener, SDKDelegate sdkDelegate) {

        // optString turns a JSON boolean into text, so both true and "true" enable debugging,
        // while "TRUE", "1" or a missing key leave it off.
        boolean debuggable = "true".equals(configJson.optString(CONFIG_KEY_DEBUGGABLE, "false"));

        String buildTimeStr = configJson.optString(CONFIG_KEY_BUILD_TIME, "");

        boolean isInternational = "true".equals(configJson.optString(CONFIG_KEY_IS_INTERNATIONAL, "false"));

        //初始化
        doInit(activity, debuggable, isInternational, buildTimeStr);
        //注册脚本错误监听
        EjoyCrash.registerErrorListener(this);

        //初始化结束
        onVendorInitSuccess();
    }

    @Override
    protected void vendorExit(Activity activity) {
        CrashSdkImpl.getInstance().exit();
    }

    /**
     * CrashSdkImpl is initialized before the handler is attached, and the handler is given the
     * main looper's thread, which is the UI thread, rather than the calling thread.
     */
    private void doInit(Activity act, boolean debuggable, boolean isInternational, String buildTimeStr) {
        CrashSdkImpl.getInstance().init(act, debuggable, isInternational, buildTimeStr);
        //配置崩溃 Handler
        CrashSdkImpl.getInstance().ensureCrashHandler(Looper.getMainLooper().getThread());
    }

    private String getAllPluginsString() {
        return "";
    }

    /**
     * Splits the stack on the line.separator property. For "lua" the first line is the error and
     * the level stays "exception". For "csharp" the first line is the level and the second the
     * error, so "Error" + separator + "NullRef" gives level "Error" and error "NullRef". Any other
     * type, or an empty stack, keeps "exception" and "". The hash is null and errMsg fills the
     * extra slot.
     */
    @Override
    public void onReceiveError(String type, String stack, String errMsg) {
        //log e
        LogUtil.e("FenveVio", "receive script crash，logType:" + type);
        String lineSeparator = System.getProperty("line.separator");
        String logLevel = "exception";
        String errString = "";
        if (!TextUtils.isEmpty(stack)) {
            String[] datas = stack.split(lineSeparator);

            if (datas != null && datas.length > 0) {
                if ("lua".equals(type)) {
                    errString = datas[0];
                } else if ("csharp".equals(type)) {
                    logLevel = datas[0];
                    if (datas.length > 1) {
                        errString = datas[1];
                    }
                }
            }
        }
        CrashSdkImpl.getInstance().createCustomLogFile(stack, errString, logLevel, null, type, errMsg);
    }

    /**
     * Passes fields straight through, mapping errType to the level slot, md5 to the hash slot and
     * errorString to the extra slot.
     */
    @Override
    public void onReceiveError(String logtype, String errType, String errMessage, String stack, String md5, String errorString) {
        LogUtil.e("FenveVio", "receive script crash，logType:" + logtype);

        CrashSdkImpl.getInstance().createCustomLogFile(stack, errMessage, errType, md5, logtype, errorString);

    }

    private String getCrashCacheType(String type) {
        return type;
    }

    /**
     * Never returns null: a JSONException is printed and an empty object is returned instead.
     */
    private JSONObject toJSONObj(String msg) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (obj == null) {
            obj = new JSONObject();
        }
        return obj;
    }

}
