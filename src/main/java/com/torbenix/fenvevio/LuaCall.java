/*
 * Routes calls from the Lua side, each named by a call_type string, to native handlers and carries
 * results back. async_call, sync_call and invoke each parse the JSON argument first and return
 * without running anything when it is not a JSON object; sync_call returns null in that case.
 * sync_call runs its handler on the caller's thread and returns the handler's JSONObject as text.
 * async_call and uiInvoke post their switch to the UI thread of the context held by FenveVio, and
 * async handlers get a cbid for later replies. Replies and events go back through
 * FenveVio.onLuaCallback, which the three send helpers wrap under different event names.
 */
package com.torbenix.fenvevio;

import android.text.TextUtils;
import android.util.Log;

import com.torbenix.fenvevio.grant.GrantDelegate;
import com.torbenix.fenvevio.grant.GrantDelegateV2;
import com.torbenix.unisdk.push.LocalNotificationManager;
import cn.dallevan.scan.base.ScanQrCode;
import com.torbenix.fenvevio.share.SystemShare;
import com.torbenix.fenvevio.utils.EjoyUtils;
import com.torbenix.fenvevio.utils.LogUtil;
import com.torbenix.fenvevio.utils.QRCodeUtil;
import com.torbenix.unisdk.SDKProxy;
import com.torbenix.unisdk.SDKProxyInterface;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaCall {

    private static final String TAG = "LuaCall";

    /**
     * Name that getSDKVersionName resolves by reading a Unity build class through reflection,
     * instead of asking the SDK proxy for an adapter.
     */
    private static final String SDK_NAME_UNITY_SDK = "UNITYSDK";

    /**
     * Parsing happens on the calling thread, so a bad JSON string is logged and dropped before
     * anything is posted. The handler runs later on the UI thread, so this method returns before
     * any work is done. Each handler is given cbid, and chunk is passed through as received to the
     * handlers that take it.
     */
    public static void async_call(final String call_type, final int cbid, final String json,
           final byte[] chunk) {
        final JSONObject params;
        try {
            params = new JSONObject(json);
        } catch (JSONException e) {
            Log.d("fenvevio", "async call json error " + json);
            return;
        }

        // The Runnable captures call_type, params and chunk. params is a new object built for this
        // call, so UI-thread handlers may change it; unisdkAsyncCall does this by removing keys.
        FenveVio.getInstance().getCtx().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (call_type) {
                    case "UNISDK_ASYNC_CALL":
                        Log.d("UNISDK_ASYNC_CALL", json);
                        unisdkAsyncCall(cbid, params, chunk);
                        break;
                    case "HTTP_ADD_CERT":
                        EjoyHttp.addCert(cbid, params, chunk);
                        break;
                    case "HTTP_GET":
                        EjoyHttp.get(cbid, params, chunk);
                        break;
                    case "HTTP_POST":
                        EjoyHttp.post(cbid, params, chunk);
                        break;
                    case "CHECK_PERMISSION":
                        GrantDelegate.checkPermission(cbid, params);
                        break;
                    case "CHECK_PERMISSION_V2":
                        GrantDelegateV2.checkPermission(cbid, params);
                        break;
                    case "MEDIA_START_RECORD":
                        Log.d("MEDIA_START_RECORD", json);
                        EJoyMedia.startRecord(FenveVio.getInstance().getCtx(), cbid, params, chunk);
                        break;
                    case "MEDIA_STOP_RECORD":
                        Log.d("MEDIA_STOP_RECORD", json);
                        EJoyMedia.stopRecord(FenveVio.getInstance().getCtx(), cbid, params, chunk);
                        break;
                    case "MEDIA_START_PLAY":
                        Log.d("MEDIA_START_PLAY", json);
                        EJoyMedia.startPlay(cbid, params, chunk);
                        break;
                    case "MEDIA_STOP_PLAY":
                        Log.d("MEDIA_STOP_PLAY", json);
                        EJoyMedia.stopPlay(cbid, params, chunk);
                        break;
                    case "MEDIA_DELETE":
                        Log.d("MEDIA_DELETE", json);
                        EJoyMedia.delete(cbid, params, chunk);
                        break;
                    case "MODAL_OPEN":
                        EjoyModal.open(cbid, params, chunk);
                        break;
                    case "TIMER_ONCE":
                        EjoyTimer.once(cbid, params, chunk);
                        break;

                    case "QRCODE_SCAN":
                        Log.d("QRCODE_SCAN", json);
                        ScanQrCode.getInstance().scan(FenveVio.getInstance().getCtx(), cbid, params);
                        break;
                    case "GET_GOOGLE_ADVERTISING_ID":
                        // This case ends in return rather than break, which has the same effect
                        // inside run() because nothing follows the switch. The handler is given
                        // only cbid; params and chunk are not passed.
                        EjoySysinfo.getGoogleAdvertisingIdAysnc(cbid);
                        return;
                    case "SHARE_TO_SYSTEM":
                        SystemShare.share(cbid, params, chunk);
                        break;
                    default:
                        Log.d("fenvevio", "async call type " + call_type + "not found");
                        break;
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike async_call, and blocks until the chosen handler returns.
     * The result is null when json is not an object, when call_type matches no case, or when the
     * handler gives null. Otherwise it is the handler's JSONObject turned into text by toString.
     */
    public static String sync_call(String call_type, String json, byte[] chunk) {
        JSONObject params;
        try {
            params = new JSONObject(json);
        } catch (JSONException e) {
            Log.d("fenvevio", "sync call json error " + json);
            return null;
        }

        // Stays null for an unknown call_type, so the caller gets null rather than an empty
        // object.
        JSONObject result = null;
        switch (call_type) {
            case "UNISDK_SYNC_CALL":
                Log.d("UNISDK_SYNC_CALL", json);
                result = unisdkSyncCall(params, chunk);
                break;
            case "UNISDK_GET_ABILITY":
                result = unisdkAbility(params, chunk);
                break;
            case "SYSINFO_DEVICE_ID":
                result = EjoySysinfo.deviceId();
                break;
            case "SYSINFO_DEVICE_ANDROID_ID":
                result = EjoySysinfo.getDeviceWithAndroidId(params, chunk);
                break;
            case "SYSINFO_BATTERY":
                result = EjoySysinfo.getBattery();
                break;
            case "SYSINFO_NETWORK_TYPE":
                result = EjoySysinfo.getNetworkType();
                break;
            case "SYSINFO_NETWORK_TYPE_NAME":
                result = EjoySysinfo.getNetworkTypeName();
                break;
            case "SYSINFO_SCREEN":
                result = EjoySysinfo.getScreen(params, chunk);
                break;
            case "SYSINFO_MEMORY":
                result = EjoySysinfo.getMemory(FenveVio.getInstance().getCtx());
                break;
            case "SYSINFO_OPENGL":
                result = EjoySysinfo.getOpenGLInfo(params, chunk);
                break;
            case "SYSINFO_APP_NAME":
                result = EjoySysinfo.getAppName();
                break;
            case "SYSINFO_APP_VERSION_CODE":
                result = EjoySysinfo.getAppVersionCode();
                break;
            case "SYSINFO_APP_VERSION_NAME":
                result = EjoySysinfo.getAppVersionName();
                break;
            case "SYSINFO_OS_VERSION":
                result = EjoySysinfo.getOSVersion();
                break;
            case "SYSINFO_MODEL":
                result = EjoySysinfo.getModel();
                break;
            case "SYSINFO_PACKAGE_NAME":
                result = EjoySysinfo.getPackageName();
                break;
            case "SYSINFO_BRAND":
                result = EjoySysinfo.getBrand();
                break;
            case "SYSINFO_STATIC_LIST":
                result = EjoySysinfo.getDeviceStaticInfo();
                break;
            case "SYSINFO_WIFI_INFO":
                result = EjoySysinfo.getWifiInfo();
                break;
            case "WEBVIEW_IS_OPENED":
                result = LanviLorView.isOpened(params, chunk);
                break;
            case "MEDIA_RECORD_DIR":
                Log.d("MEDIA_RECORD_DIR", json);
                result = EJoyMedia.get_record_dir();
                break;
            case "KEYSTORE_GET":
                result = EjoyUtils.getKey(params, chunk);
                break;
            case "GET_UTDID":
                // These getters return a bare value, so toResultJson wraps it under the key value
                // to fit the JSONObject result. Example: a UUID string s comes back to Lua as
                // {"value":"s"}.
                result = toResultJson(EjoySysinfo.getUtdid());
                break;
            case "GET_UUID":
                result = toResultJson(EjoySysinfo.getUuid());
                break;
            // Shares its name with an async_call case, but this case calls a different EjoySysinfo
            // method that returns a value directly and uses no cbid.
            case "GET_GOOGLE_ADVERTISING_ID":
                result = toResultJson(EjoySysinfo.getGoogleAdvertisingId());
                break;
            case "GET_CUTOUT_INFO":
                result = toResultJson(EjoySysinfo.getCutoutInfo());
                break;

            case "GET_MANIFEST_META_DATA":
                result = EjoyUtils.getMetaData(params);
                break;

            case "GET_SDK_VERSION_NAME":
                result = toResultJson(getSDKVersionName(params));
                break;

            case "ADD_LOCAL_NOTIFICATION":
                result = LocalNotificationManager.addLocalNotification(FenveVio.getInstance().getCtx(), params);
                break;

            case "GET_EXT_STG_DIR":
                Log.d("GET_EXT_STG_DIR", json);
                result = EjoyUtils.get_ext_stg_dir(FenveVio.getInstance().getCtx());
                break;

            case "HAS_PKG_INSTALLED":
                // optString never returns null; a missing pkgName gives an empty string, and the
                // lookup still runs with it.
                String pkgName = params.optString("pkgName");
                result = EjoySysinfo.hasPkgInstalled(FenveVio.getInstance().getCtx(), pkgName);
                break;

            default:
                Log.d("fenvevio", "sync call type " + call_type + " not found");
                break;
        }
        // A non-null result is turned into a JSON string here, so every sync handler's output
        // reaches Lua as text.
        return result == null ? null : result.toString();
    }

    /**
     * Takes no cbid and returns nothing, so the Lua side gets no answer from this path. Logging
     * and key-store cases run on the caller's thread. Every other type goes to uiInvoke and runs
     * later on the UI thread.
     */
    public static void invoke(String call_type, String json, byte[] chunk) {
        JSONObject params;
        try {
            params = new JSONObject(json);
        } catch (JSONException e) {
            Log.d("fenvevio", "invoke json error " + json);
            return;
        }
        LogUtil.d(TAG, "invoke received, call_type:" + call_type);
        switch (call_type) {
            case "LOG_PARAMS":
                LogUtil.i("[fenvevio lua] log params: " + params.toString());
                break;
            case "OPEN_LOG":
                LogUtil.openLog(params);
                // falls through to KEYSTORE_SET
            case "KEYSTORE_SET":
                EjoyUtils.setKey(params, chunk);
                break;
            case "KEYSTORE_DELETE":
                EjoyUtils.deleteKey(params, chunk);
                break;
            case "KEYSTORE_CLEAR":
                EjoyUtils.clearData(params, chunk);
                break;
            case "GOTO_APPLICATION_SETTINGS":
                EjoyPermissionHelper.gotoAppSettings(FenveVio.getInstance().getCtx());
                break;
            default:
                uiInvoke(call_type, params, chunk);
                break;
        }
    }

    /**
     * Serialises params and sends it to the Lua side under ASYNC_CALL, together with the cbid that
     * async_call gave the handler.
     */
    public static void onAsyncCallResponse(int cbid, JSONObject params, byte[] chunk) {
        String json = params.toString();
        FenveVio.getInstance().onLuaCallback("ASYNC_CALL", cbid, json, chunk);
    }

    /**
     * Same path as onAsyncCallResponse; only the event name GPB_EVENT differs.
     */
    public static void sendGooglePlayBillingEvent(int cbid, JSONObject params, byte[] chunk) {
        String json = params.toString();
        FenveVio.getInstance().onLuaCallback("GPB_EVENT", cbid, json, chunk);
    }

    /**
     * Same path as onAsyncCallResponse, tagged WEBVIEW_EVENT.
     */
    public static void sendWebViewEvent(int cbid, JSONObject params, byte[] chunk) {
        String json = params.toString();
        FenveVio.getInstance().onLuaCallback("WEBVIEW_EVENT", cbid, json, chunk);
    }

    /**
     * Gives the Lua side whatever FenveVio.pollAction returns.
     */
    public static FenveVio.LuaCallbackAction tick() {
        return FenveVio.getInstance().pollAction();
    }

    /**
     * Second dispatch stage for invoke. Only types that invoke does not match reach this method,
     * so a name placed in both switches would be handled by invoke alone. The switch runs on the
     * UI thread after invoke has returned, and unknown types are only logged.
     */
    private static void uiInvoke(final String call_type, final JSONObject params, final byte[] chunk) {
        FenveVio.getInstance().getCtx().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "uiInvoke received, call_type:" + call_type);
                switch (call_type) {
                    case "WEBVIEW_OPEN":
                        LanviLorView.open(params, chunk);
                        break;
                    case "WEBVIEW_CALLBACK_JS":
                        LanviLorView.callbackJS(params);
                        break;
                    case "WEBVIEW_CALL_JS":
                        LanviLorView.callJS(params);
                        break;
                    case "WEBVIEW_CLOSE":
                        LanviLorView.close(params, chunk);
                        break;
                    case "TOAST_OPEN":
                        EjoyToast.open(params, chunk);
                        break;
                    case "SYSINFO_OPEN_URL":
                        EjoySysinfo.openUrl(params, chunk);
                        break;
                    // The UNISDK_* helpers read their keys with getString or getJSONObject. A
                    // missing key throws JSONException, and the call is dropped without reaching
                    // FenveVio.
                    case "UNISDK_INIT":
                        unisdkInit(params, chunk);
                        break;
                    case "UNISDK_LOGIN":
                        unisdkLogin(params, chunk);
                        break;
                    case "UNISDK_LOGOUT":
                        unisdkLogout(params, chunk);
                        break;
                    case "UNISDK_PAY":
                        unisdkPay(params, chunk);
                        break;
                    case "UNISDK_SET_PLAYER_INFO":
                        unisdkSetPlayerInfo(params, chunk);
                        break;
                    case "UNISDK_CAST":
                        unisdkCast(params, chunk);
                        break;
                    case "UNISDK_EXIT":
                        unisdkExit(params, chunk);
                        break;
                    case "SHOW_QRCODE":
                        QRCodeUtil.showQRCode(params);
                        break;
                    case "REMOVE_LOCAL_NOTIFICATION":
                        LocalNotificationManager.removeLocalNotification(FenveVio.getInstance().getCtx(), params);
                        break;
                    case "LOCAL_NOTIFICATION_INIT":
                        LocalNotificationManager.onLuaInitFinish();
                        break;
                    default:
                        Log.d("fenvevio", "invoke type " + call_type + "not found");
                        break;
                }
            }
        });
    }

    /**
     * Wraps any value as {"value": value}. JSONObject.put with a null value removes the key rather
     * than storing it, so a null value yields an empty object. If put throws, the stack trace is
     * printed and the object is returned without the key.
     */
    private static JSONObject toResultJson(Object value) {
        JSONObject result = new JSONObject();
        try {
            result.put("value", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A missing "ability" key, or one that names no ability, gives an object with no "sdks"
     * field. A null list from the proxy gives "sdks": [].
     */
    private static JSONObject unisdkAbility(JSONObject params, byte[] chunk) {
        JSONObject result = new JSONObject();
        try {
            SDKProxy.SDKAbility ability = SDKProxy.SDKAbility.valueOf(params.getString("ability"));
            ArrayList<String> sdks = SDKProxy.getInstance().getSDKByAbility(ability);
            JSONArray array = new JSONArray();
            if (sdks != null) {
                for (String sdk : sdks) {
                    array.put(sdk);
                }
            }
            // Reached only after a valid ability name. An empty array here means the proxy listed
            // no SDKs or returned null.
            result.put("sdks", array);
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the routing keys channel and type, removes them from params in place, and forwards the
     * rest as JSON text along with cbid. Example: {"channel":"a","type":"b","x":1} goes out as
     * channel a, type b and body {"x":1}. Both reads happen before any removal, so if either key
     * is missing, nothing is removed and nothing is forwarded.
     */
    private static void unisdkAsyncCall(int cbid, JSONObject params, byte[] chunk) {
        try {
            String channel = params.getString("channel");
            String type = params.getString("type");
            params.remove("channel");
            params.remove("type");
            SDKProxy.getInstance().jsonAsyncCall(channel, type, cbid, params.toString(), chunk);
        } catch (JSONException e) {
        }
    }

    /**
     * Strips the routing keys the same way as unisdkAsyncCall, but no cbid is passed to jsonCast.
     */
    private static void unisdkCast(JSONObject params, byte[] chunk) {
        try {
            String channel = params.getString("channel");
            String type = params.getString("type");
            params.remove("channel");
            params.remove("type");
            SDKProxy.getInstance().jsonCast(channel, type, params.toString(), chunk);
        } catch (JSONException e) {
        }
    }

    /**
     * Only channel is read; if it is missing, exit is never called.
     */
    private static void unisdkExit(JSONObject params, byte[] chunk) {
        try {
            String channel = params.getString("channel");
            FenveVio.getInstance().exit(channel);
        } catch (JSONException e) {
        }
    }

    /**
     * params and chunk are not used. Initialisation is left entirely to FenveVio.
     */
    private static void unisdkInit(JSONObject params, byte[] chunk) {
        // params and chunk go unused; FenveVio handles the setup.
        FenveVio.getInstance().initUnisdk();
    }

    /**
     * Needs both channel and a nested params object. login receives the nested object, not the
     * outer one.
     */
    private static void unisdkLogin(JSONObject params, byte[] chunk) {
        try {
            String channel = params.getString("channel");
            JSONObject sdkParams = params.getJSONObject("params");
            FenveVio.getInstance().login(channel, sdkParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void unisdkLogout(JSONObject params, byte[] chunk) {
        try {
            String channel = params.getString("channel");
            FenveVio.getInstance().logout(channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * orderId is read as its own string. All three keys must be present, or pay is skipped and a
     * stack trace is printed.
     */
    private static void unisdkPay(JSONObject params, byte[] chunk) {
        try {
            String channel = params.getString("channel");
            String orderId = params.getString("orderId");
            JSONObject sdkParams = params.getJSONObject("params");
            FenveVio.getInstance().pay(channel, orderId, sdkParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * type is passed as its own argument and only the nested params object goes on, so unlike the
     * cast and call paths, no outer keys need removing.
     */
    private static void unisdkSetPlayerInfo(JSONObject params, byte[] chunk) {
        try {
            String channel = params.getString("channel");
            String type = params.getString("type");
            JSONObject sdkParams = params.getJSONObject("params");
            FenveVio.getInstance().setPlayerInfo(channel, type, sdkParams);
        } catch (JSONException e) {
        }
    }

    /**
     * Returns null when channel or type is missing, when the proxy returns null, or when the
     * proxy's string does not parse as a JSON object. In each case sync_call then gives Lua null.
     */
    private static JSONObject unisdkSyncCall(JSONObject params, byte[] chunk) {
        try {
            String channel = params.getString("channel");
            String type = params.getString("type");
            params.remove("channel");
            params.remove("type");
            // params has already lost channel and type here, so the proxy receives only the
            // remaining keys as text.
            String result = SDKProxy.getInstance().jsonSyncCall(channel, type, params.toString(), chunk);
            if (result != null) {
                return new JSONObject(result);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Returns "" for null params, an empty name, a missing Unity build class or field, or a name
     * with no adapter. FenveVio.SDK_NAME maps to a fixed string.
     */
    private static String getSDKVersionName(JSONObject params) {
        String sdkName = "";
        if(params != null){
            sdkName = params.optString("name");
        }
        String sdkVersionName = "";
        if(!TextUtils.isEmpty(sdkName)){
            // Checked first, so an adapter registered under the same name as FenveVio.SDK_NAME is
            // never consulted.
            if (FenveVio.SDK_NAME.equals(sdkName)) {
                sdkVersionName = "2.0.40";
            } else if(SDK_NAME_UNITY_SDK.equals(sdkName)){
                // Reflection means the Unity build class need not be present at compile time.
                // getField finds only a public field, and get(null) reads it as a static.
                // String.valueOf turns whatever it holds into text.
                try {
                    Class<?> cls = Class.forName("com.torbenix.unitysdk.BuildConfig");
                    Field field = cls.getField("VERSION_NAME");
                    sdkVersionName = String.valueOf(field.get(null));
                } catch (ClassNotFoundException e) {
                    LogUtil.e(TAG, e.getMessage());
                } catch (NoSuchFieldException e) {
                    LogUtil.e(TAG, e.getMessage());
                } catch (IllegalAccessException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            } else {
                // The adapter is looked up by the given name; a null adapter leaves sdkVersionName
                // as the empty string.
                SDKProxyInterface sdkAdatper = SDKProxy.getInstance().getSDKAdatper(sdkName);
                if (sdkAdatper != null) {
                    sdkVersionName = sdkAdatper.getSDKVersionName();
                }
            }
        }
        return sdkVersionName;
    }
}
