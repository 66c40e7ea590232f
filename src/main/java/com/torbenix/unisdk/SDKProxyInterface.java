/*
 * The contract every vendor SDK adapter meets. Calls fall into three groups. Account and pay
 * actions report to the listeners set through the set*Listener methods. Lua calls are addressed by
 * function name, with JSON text and an optional byte payload. Lifecycle calls forward the host
 * Activity callbacks of the same names.
 */
package com.torbenix.unisdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * A vendor SDK as SDKProxy drives it: named in unisdk/sdkconfig.json, created by reflection,
 * initialised with its "meta" object, then given the account, pay, Lua-call and lifecycle calls.
 */
public interface SDKProxyInterface {
    String getSDKName();

    String getSDKVersionName();

    /**
     * init comes before every other call. It takes the vendor's config object, reports through cb,
     * and receives the delegate that later async answers and events go through.
     */
    void init(Activity activity, JSONObject sdkConfig, InitListener cb, SDKDelegate delegate);

    void exit(Activity activity);

    void login(Activity activity, JSONObject loginInfo);

    void logout(Activity activity, JSONObject logoutInfo);

    void pay(Activity activity, String pid, JSONObject payInfo);

    void setPlayerInfo(Activity activity, String playerType, JSONObject params);

    /**
     * jsonCast returns nothing, and jsonSyncCall returns its answer as JSON text. jsonAsyncCall
     * answers later through the delegate's onAsyncCallResult.
     */
    void jsonCast(String funcName, String jsonMsg, byte[] binMsg);

    String jsonSyncCall(String funcName, String jsonMsg, byte[] binMsg);

    void jsonAsyncCall(String funcName, int asynCnt, String jsonMsg, byte[] binMsg);

    void setAuthListener(Activity activity, AuthListener authListener);

    void setPayListener(Activity activity, PayListener payListener);

    void setExitListener(Activity activity, ExitListener exitListener);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * retCode is the result code the host Activity received in onActivityResult.
     */
    void onActivityResult(Activity activity, int requestCode, int retCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);
}
