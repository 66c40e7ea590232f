/*
 * Singleton that reads a JSON config from the app assets, loads each listed adapter class by
 * reflection, and keys it by its getSDKName. Each adapter is initialized with its own "meta"
 * object and a shared internal listener, and the caller's InitListener gets one combined "ALL"
 * result once every adapter has reported. Lifecycle calls go to every loaded adapter, while
 * channel-specific calls go to the one adapter with that name and are silently ignored for an
 * unknown name. Until init has loaded the adapters, the maps are empty and every forwarding method
 * does nothing. Activity request codes carry the adapter's call id as callId * 10 + subCode.
 */
package com.torbenix.unisdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDKProxy is a macro proxy for multi third party sdk.
 */
public class SDKProxy {

    private static SDKProxy _sdkProxy = null;
    /**
     * The first adapter in the config's "sdks" array gets this id and each later one the next
     * integer: 2606, 2607, and so on.
     */
    private static int SDKCallIdBase = 2606;
    private static final String CHANNEL_ALL = "ALL";
    /**
     * Path inside the app's assets, opened through AssetManager.
     */
    private static String SdkConfigPath = "unisdk/sdkconfig.json";
    private JSONObject _sdkConfig;
    private InitListener sdkListener;
    /**
     * Becomes true only after every configured class has loaded. It switches later init calls to
     * the recheck path.
     */
    private boolean initCalled = false;
    private static String TAG = "UniSDK";
    /**
     * Each adapter reports under its own channel name, which must be a key of proxies. The status
     * is recorded first, then the combined result is checked.
     */
    private InitListener checkInitResultListener = new InitListener() {
        @Override
        public void onInitFailure(String channel, String msg) {
            SDKProxy.this.proxyInited.put(channel, false);
            String sdkName = SDKProxy.this.proxies.get(channel).getClass().getSimpleName();
            Log.d(TAG, "init failed " + sdkName);
            checkInitedResult();
        }

        @Override
        public void onInitSuccess(String channel) {
            SDKProxy.this.proxyInited.put(channel, true);
            checkInitedResult();
        }
    };

    private SDKProxy() {
    }

    /**
     * Acts only once proxyInited has an entry for every adapter. With three adapters, the first
     * two reports do nothing and the third fires the combined result. Failed names are joined with
     * a trailing comma, giving "Error SDK a,b,". A repeated report for the same channel overwrites
     * its entry without growing the map, and fires the combined result again once all have
     * reported.
     */
    private void checkInitedResult(){
        boolean ret = true;
        String failed = "";
        if(SDKProxy.this.proxyInited.size() == SDKProxy.this.proxies.size()){
            for(Map.Entry<String, Boolean> entry: SDKProxy.this.proxyInited.entrySet()){
                if(!entry.getValue()){
                    failed += entry.getKey() +",";
                }
                ret &= entry.getValue();
            }
            if(ret){
                sdkListener.onInitSuccess(CHANNEL_ALL);
            }else{
                sdkListener.onInitFailure(CHANNEL_ALL, "Error SDK " + failed);
            }
        }
    }

    /**
     * All three maps share the same key, the adapter's getSDKName.
     */
    private HashMap<String, SDKProxyInterface> proxies = new HashMap<String, SDKProxyInterface>();
    private HashMap<String, ProxyCfg> proxyCfgs = new HashMap<String, ProxyCfg>();
    private HashMap<String, Boolean> proxyInited = new HashMap<String, Boolean>();

    /**
     * The name must belong to a loaded adapter, because the lookup result is dereferenced
     * directly.
     */
    private int getCallActivityId(String sdkName) {
        return proxyCfgs.get(sdkName).callId;
    }

    public static SDKProxy getInstance() {
        if (_sdkProxy == null) {
            _sdkProxy = new SDKProxy();
        }
        return _sdkProxy;
    }

    /**
     * Linear search over the assigned ids. Returns null for any id not handed out by init.
     */
    private String getProxyNameByCallId(int callId) {
        for (Map.Entry<String, ProxyCfg> entry : proxyCfgs.entrySet()) {
            if (entry.getValue().callId == callId) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * A config entry without an "ability" array throws inside the try, which is caught and yields
     * false.
     */
    private boolean hasAbility(JSONObject cfg, SDKAbility ability) {
        String _ability = ability.name();
        try {
            JSONArray abilityArray = cfg.getJSONArray("ability");
            for (int j = 0; j < abilityArray.length(); j++) {
                if (abilityArray.getString(j).equals(_ability)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the whole asset with one read sized by available() and decodes it with the default
     * charset. Any IO or JSON error gives null, which init reports as a missing config file.
     */
    private JSONObject loadSDKConfig(AssetManager manager, String sdkConfPath) {
        JSONObject cfg = null;
        InputStream is = null;
        try {
            is = manager.open(sdkConfPath);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String cfgString = new String(buffer);
            cfg = new JSONObject(cfgString);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cfg;
    }

    /**
     * Runs only when every adapter has already reported; a call while reports are still pending
     * fails with "init recheck error". Failed entries are removed before retrying, so proxyInited
     * becomes smaller than proxies. checkInitedResult then waits until each retried adapter
     * reports again. If nothing failed, success is reported at once.
     */
    private void recheckInit(Activity activity, SDKDelegate delegate){
        if(proxyInited.size() == proxies.size()){
            HashMap<String, SDKProxyInterface> uninited = new HashMap<>();
            for(Map.Entry<String, Boolean> entry: proxyInited.entrySet()){
                if(!entry.getValue()){
                    uninited.put(entry.getKey(), proxies.get(entry.getKey()));
                }
            }
            if(uninited.size() == 0){
                sdkListener.onInitSuccess(CHANNEL_ALL);
            }else{
                //reset inited status
                for(Map.Entry<String, SDKProxyInterface> entry: uninited.entrySet()){
                    proxyInited.remove(entry.getKey());
                }
                //reinit
                for(Map.Entry<String, SDKProxyInterface> entry: uninited.entrySet()){
                    SDKProxyInterface proxy = entry.getValue();
                    JSONObject cfg = proxyCfgs.get(proxy.getSDKName()).sdkCfg;
                    proxy.init(activity, cfg.optJSONObject("meta"), checkInitResultListener, delegate);
                }
            }
        }else{
            sdkListener.onInitFailure(CHANNEL_ALL, "init recheck error");
        }

    }

    /**
     * An unknown channel is ignored.
     */
    public void exit(String channel, Activity activity){
        SDKProxyInterface sdkpi = proxies.get(channel);
        if (sdkpi != null){
            sdkpi.exit(activity);
        }
    }

    /**
     * The key is the enum name in lower case, so MAIN_ACTIVITY reads "main_activity". A missing
     * key is logged and gives null.
     */
    public String getConfig(SDKMetaConfig sdkCfgName) {
        String ret = null;
        try {
            ret = _sdkConfig.getString(sdkCfgName.toString().toLowerCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public JSONObject getConfig() {
        return _sdkConfig;
    }

    /**
     * Returns null for a channel that is not loaded.
     */
    public SDKProxyInterface getSDKAdatper(String channel) {
        return proxies.get(channel);
    }

    // 获得拥有某种能力的SDK包含的渠道名
    public ArrayList<String> getSDKByAbility(SDKAbility ability) {
        String _ability = ability.name();
        ArrayList<String> channelNames = new ArrayList<>();
        // An entry without an ability array is skipped. Another JSON error ends the scan,
        // returning only the names collected so far.
        try {
            for (Map.Entry<String, ProxyCfg> entry : proxyCfgs.entrySet()) {
                JSONArray abilityArray = entry.getValue().sdkCfg.optJSONArray("ability");
                if (abilityArray == null) continue;
                for (int j = 0; j < abilityArray.length(); j++) {
                    if (abilityArray.getString(j).equals(_ability)) {
                        channelNames.add(entry.getKey());
                    }
                }
            }
        } catch (JSONException e) {
        }
        return channelNames;
    }

    /**
     * The listener is replaced on every call, so the combined result of a recheck goes to the
     * newest cb.
     */
    public void init(Activity activity, InitListener cb,  SDKDelegate delegate) {
        Log.d(TAG, "init start");
        sdkListener = cb;
        //已经调过init，重复调init用来recheck
        if(initCalled){
            recheckInit(activity, delegate);
        }else{
            _sdkConfig = loadSDKConfig(activity.getAssets(), SdkConfigPath);
            if (_sdkConfig == null) {
                cb.onInitFailure(CHANNEL_ALL, "SDKConfigFile not Found");
                return;
            }
            // Ids follow the order of the "sdks" array, not the HashMap iteration order used
            // later.
            int callId = SDKCallIdBase;
            Set<String> names = new HashSet<String>();
            ClassLoader loader = activity.getClassLoader();
            SDKProxyInterface sdkpi;
            try {
                JSONArray sdks = _sdkConfig.getJSONArray("sdks");
                for (int i = 0; i < sdks.length(); i++) {
                    JSONObject sdkcfg = sdks.getJSONObject(i);
                    // a missing "meta" entry is a format error
                    sdkcfg.getJSONObject("meta");
                    String className = sdkcfg.getString("class");
                    Log.d(TAG, "Try to load: " + className);
                    String errorMsg = "SDKClassName: " + className;
                    try {
                        // Needs a public no-argument constructor. A class that does not implement
                        // SDKProxyInterface fails the cast, and that error is not caught here.
                        sdkpi = (SDKProxyInterface) loader.loadClass(className).newInstance();
                        String name = sdkpi.getSDKName();
                        errorMsg += "SDK: " + name;
                        // A second class reporting a name already in use ends the whole init.
                        // Adapters loaded before it stay in the maps.
                        if (names.contains(name)) {
                            cb.onInitFailure(CHANNEL_ALL, errorMsg + "SDK: " + name + " conflicted");
                            return;
                        } else {
                            proxies.put(name, sdkpi);
                            names.add(name);
                            proxyCfgs.put(name, new ProxyCfg(sdkcfg, callId));
                        }
                        // Incremented only after a successful load, so the ids stay consecutive.
                        callId++;
                        Log.d(TAG, "loaded: " + className);

                    } catch (IllegalAccessException e) {
                        cb.onInitFailure(CHANNEL_ALL, errorMsg + " illegal access error");
                        return;
                    } catch (InstantiationException e) {
                        cb.onInitFailure(CHANNEL_ALL, errorMsg + " new instance error");
                        return;
                    } catch (ClassNotFoundException e) {
                        cb.onInitFailure(CHANNEL_ALL, errorMsg + " NotFound");
                        return;
                    }
                }
            } catch (JSONException e) {
                cb.onInitFailure(CHANNEL_ALL, "SDKConfigFile format error");
                return;
            }
            Log.d(TAG, "loaded sdk: " + proxies.size());
            // Set once every configured SDK has loaded: after a failure above, the next call
            // loads the config again instead of taking the recheck path.
            initCalled = true;

            // With an empty "sdks" array, success is reported immediately. Otherwise the caller's
            // cb is reached only through checkInitResultListener once the adapters report back.
            if (proxies.size() > 0){
                for (Map.Entry<String, SDKProxyInterface> entry : proxies.entrySet()) {
                    sdkpi = entry.getValue();
                    JSONObject cfg = proxyCfgs.get(sdkpi.getSDKName()).sdkCfg;
                    // optJSONObject gives null when "meta" is absent, but the getJSONObject check
                    // during loading has already rejected that case.
                    sdkpi.init(activity, cfg.optJSONObject("meta"), checkInitResultListener, delegate);
                }
            }else{
                sdkListener.onInitSuccess(CHANNEL_ALL);
            }
        }
    }

    public boolean isInitCalled() {
        return initCalled;
    }

    public void jsonAsyncCall(String channel, String funcName, int asynCnt, String jsonMsg, byte[] binMsg) {
        SDKProxyInterface sdkpi = proxies.get(channel);
        if (sdkpi != null) {
            sdkpi.jsonAsyncCall(funcName, asynCnt, jsonMsg, binMsg);
        }
    }

    public void jsonCast(String channel, String funcName, String jsonMsg, byte[] binMsg) {
        SDKProxyInterface sdkpi = proxies.get(channel);
        if (sdkpi != null) {
            sdkpi.jsonCast(funcName, jsonMsg, binMsg);
        }
    }

    public String jsonSyncCall(String channel, String funcName, String jsonMsg, byte[] binMsg) {
        SDKProxyInterface sdkpi = proxies.get(channel);
        if (sdkpi != null) {
            return sdkpi.jsonSyncCall(funcName, jsonMsg, binMsg);
        } else {
            return null;
        }
    }

    public void login(String channel, Activity activity, JSONObject loginInfo) {
        SDKProxyInterface sdkpi = proxies.get(channel);
        if (sdkpi != null) {
            sdkpi.login(activity, loginInfo);
        }
    }

    public void logout(String channel, Activity activity, JSONObject logoutInfo) {
        SDKProxyInterface sdkpi = proxies.get(channel);
        if (sdkpi != null) {
            sdkpi.logout(activity, logoutInfo);
        }
    }

    /**
     * Splits the code back into its parts, so 26063 gives callId 2606 and subCode 3. When the id
     * is known, every adapter, not just the owner, receives subCode 3. When it is unknown, every
     * adapter receives the raw code.
     */
    public void onActivityResult(Activity activity, int requestCode, int retCode, Intent data) {
        int callId = requestCode / 10;
        int subCode = requestCode % 10;
        if (getProxyNameByCallId(callId) == null) {
            // unknown sdk call
            for (Map.Entry<String, SDKProxyInterface> entry : proxies.entrySet()) {
                entry.getValue().onActivityResult(activity, requestCode, retCode, data);
            }
        } else {
            for (Map.Entry<String, SDKProxyInterface> entry : proxies.entrySet()) {
                entry.getValue().onActivityResult(activity, subCode, retCode, data);
            }
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for (Map.Entry<String, SDKProxyInterface> entry : proxies.entrySet()) {
            entry.getValue().onConfigurationChanged(activity, newConfig);
        }
    }

    public void onCreate(Activity activity) {
        for (Map.Entry<String, SDKProxyInterface> entry : proxies.entrySet()) {
            entry.getValue().onCreate(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (Map.Entry<String, SDKProxyInterface> entry : proxies.entrySet()) {
            entry.getValue().onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        for (Map.Entry<String, SDKProxyInterface> entry : proxies.entrySet()) {
            entry.getValue().onNewIntent(activity, intent);
        }
    }

    public void onPause(Activity activity) {
        for (Map.Entry<String, SDKProxyInterface> entry : proxies.entrySet()) {
            entry.getValue().onPause(activity);
        }
    }

    public void onRestart(Activity activity) {
        for (Map.Entry<String, SDKProxyInterface> entry : proxies.entrySet()) {
            entry.getValue().onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        for (Map.Entry<String, SDKProxyInterface> entry : proxies.entrySet()) {
            entry.getValue().onResume(activity);
        }
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        for (Map.Entry<String, SDKProxyInterface> entry : proxies.entrySet()) {
            entry.getValue().onSaveInstanceState(activity, outState);
        }
    }

    public void onStart(Activity activity) {
        for (Map.Entry<String, SDKProxyInterface> entry : proxies.entrySet()) {
            entry.getValue().onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        for (Map.Entry<String, SDKProxyInterface> entry : proxies.entrySet()) {
            entry.getValue().onStop(activity);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        for (Map.Entry<String, SDKProxyInterface> entry : proxies.entrySet()) {
            entry.getValue().onWindowFocusChanged(activity, hasFocus);
        }
    }

    public void pay(String channel, Activity activity, String pid, JSONObject payInfo) {
        SDKProxyInterface sdkpi = proxies.get(channel);
        if (sdkpi != null) {
            sdkpi.pay(activity, pid, payInfo);
        }
    }

    /**
     * Only adapters whose config lists "ACCOUNT" get the auth listener; the others keep whatever
     * listener they had.
     */
    public void setAuthListener(Activity activity, AuthListener authListener) {
        for (Map.Entry<String, SDKProxyInterface> entry : proxies.entrySet()) {
            SDKProxyInterface proxy = entry.getValue();
            JSONObject cfg = proxyCfgs.get(proxy.getSDKName()).sdkCfg;
            if (this.hasAbility(cfg, SDKAbility.ACCOUNT)) {
                Log.d(TAG, "setup auth Listener " + proxy.getSDKName());
                proxy.setAuthListener(activity, authListener);
            }
        }
    }

    /**
     * Unlike auth and pay, the exit listener goes to every adapter, whatever its abilities.
     */
    public void setExitListener(Activity activity, ExitListener exitListener) {
        for (Map.Entry<String, SDKProxyInterface> entry : proxies.entrySet()) {
            entry.getValue().setExitListener(activity, exitListener);
        }
    }

    /**
     * Only adapters whose config lists "PAY" get the pay listener.
     */
    public void setPayListener(Activity activity, PayListener payListener) {
        for (Map.Entry<String, SDKProxyInterface> entry : proxies.entrySet()) {
            SDKProxyInterface proxy = entry.getValue();
            JSONObject cfg = proxyCfgs.get(proxy.getSDKName()).sdkCfg;
            if (this.hasAbility(cfg, SDKAbility.PAY)) {
                Log.d(TAG, "setup auth Listener " + proxy.getSDKName());
                proxy.setPayListener(activity, payListener);
            }
        }
    }

    public void setPlayerInfo(String channel, Activity activity, String infoType, JSONObject params) {
        SDKProxyInterface sdkpi = proxies.get(channel);
        if (sdkpi != null) {
            sdkpi.setPlayerInfo(activity, infoType, params);
        }
    }

    /**
     * subCode must stay within 0 to 9 for onActivityResult to split the code back correctly. The
     * Java assert only checks this when assertions are enabled. The channel must be a loaded
     * adapter name.
     */
    public void startActivityForResult(Activity activity, String channel, Intent intent, int subCode) {
        assert (subCode < 10);
        activity.startActivityForResult(intent, this.getCallActivityId(channel) * 10 + subCode);
    }

    public enum SDKMetaConfig {
        MAIN_ACTIVITY
    }

    /**
     * The names must match the strings in each config entry's "ability" array exactly.
     */
    public enum SDKAbility {
        ACCOUNT,
        PAY,
        AD,
        ANALYSIS,
    }

    /**
     * Pairs an adapter's own entry from the "sdks" array with the call id assigned to it during
     * init.
     */
    private class ProxyCfg {
        public JSONObject sdkCfg;
        public int callId;

        public ProxyCfg(JSONObject cfg, int id) {
            sdkCfg = cfg;
            callId = id;
        }
    }
}
