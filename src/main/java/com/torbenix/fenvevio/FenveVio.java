/*
 * Bridges a native Lua runtime and a channel SDK. Listeners registered with SDKProxy and
 * FenvevioInit turn login, logout, switch, payment, exit, init and generic SDK events into JSON
 * strings, each tagged with a callback type and numeric id, and pass them to the native
 * luaCallback. While luaState is 0, those callbacks are held in actionQueue until tick drains
 * them. Activity lifecycle calls are forwarded to SDKProxy, and a few of them also raise APP_EVENT
 * callbacks. init must run first, because luaInit, initLuaLoader and the SDK calls all use the
 * stored Activity.
 */
package com.torbenix.fenvevio;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.torbenix.unisdk.push.LocalNotificationManager;
import com.torbenix.fenvevio.utils.LogUtil;
import com.torbenix.unisdk.AuthListener;
import com.torbenix.unisdk.ExitListener;
import com.torbenix.unisdk.PayListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxy;
import com.torbenix.unisdk.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A process-wide singleton: it holds the Activity, the Lua state handle, the pending-callback
 * queue and the last script result.
 */
public class FenveVio {
    private static final String TAG = "FenveVio";

    public static final String SDK_NAME = "FENVEVIO";

    /**
     * Runs a script against the given state and returns its result as a string; doString stores
     * that result in lastRet.
     */
    private static native String nativeDoString(long state, String szScript);

    private static native long luaNewState();

    private static native void luaClose(long state);

    /**
     * Returns the state handle that luaInit stores as luaState; the AssetManager gives the native
     * side access to the app's assets.
     */
    private static native long ejoySDKinit(long luaState, AssetManager assetManager);

    /**
     * Delivers one callback to Lua: a type string, an id, a JSON message and an optional binary
     * chunk, which may be null.
     */
    private static native void luaCallback(long luaState, String cb_type, int cbid, String msg, byte[] chunk);

    private static FenveVio _gSDK = null;

    private Activity mActivity = null;

    private static final String APP_EVENT = "APP_EVENT";
    private static final String CHANNEL_ALL = "ALL";
    /**
     * Ids used as cbid under the APP_EVENT type: 0 for an opened URL, 1 for onStop, 2 for a back
     * press.
     */
    private static final int APP_ON_URL = 0;
    private static final int APP_ON_STOP = 1;
    private static final int APP_ON_BACK_PRESS = 2;

    private static final String ADS_EVENT = "ADS_EVENT";
    private static final String UNISDK_EVENT = "UNISDK_EVENT";

    /**
     * Ids used as cbid under the UNISDK_EVENT type. Login success and failure both use 1, and both
     * exit outcomes use 6, so Lua tells them apart by the "succ" field.
     */
    private static final int UNISDK_EVENT_LOGIN = 1;
    private static final int UNISDK_EVENT_LOGOUT = 2;
    private static final int UNISDK_EVENT_PAY = 3;
    private static final int UNISDK_EVENT_EVENT = 4;
    private static final int UNISDK_EVENT_INIT = 5;
    private static final int UNISDK_EVENT_EXIT = 6;
    private static final int UNISDK_EVENT_SWITCH = 7;

    private LuaCallbackHandler mLuaCallbackHandler;
    /**
     * Holds callbacks raised while luaState is 0. A ConcurrentLinkedQueue lets add and poll run
     * without external locking.
     */
    private Queue<LuaCallbackAction> actionQueue = new ConcurrentLinkedQueue<>();
    /**
     * A value of 0 means no state is set. onLuaCallback and doString both branch on this value.
     */
    private long luaState = 0;
    /**
     * Starts empty and keeps the previous result whenever doString skips execution.
     */
    private String lastRet = "";

    private SDKDelegate mDelegateImpl = new SDKDelegate() {
        @Override
        public void onAsyncCallResult(String channel, int err, String jsonString, byte[] bin) {
            // Async results go out under the type "ASYNC_CALL", with the error code as cbid and
            // the JSON string passed through unchanged.
            onLuaCallback("ASYNC_CALL", err, jsonString, bin);
        }

        @Override
        public void onEvent(String channel, String type, String body, byte[] chunk) {
            try {
                // The body must be JSON object text. If parsing fails, the exception is caught and
                // no callback is sent. Example: the body {"a":1} becomes
                // {"channel":...,"type":...,"body":{"a":1}}.
                JSONObject jbody = new JSONObject(body);
                JSONObject jobj = new JSONObject();
                jobj.put("channel", channel);
                jobj.put("type", type);
                jobj.put("body", jbody);
                onLuaCallback(UNISDK_EVENT, UNISDK_EVENT_EVENT, jobj.toString(), chunk);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private AuthListener mAuthListener = new AuthListener() {

        @Override
        public void onLoginFailure(String channel, AUTH_ERROR err, String error_description, JSONObject ext_params) {
            Log.d(TAG, "unisdk login failure");
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("succ", false);
                jobj.put("channel", channel);
                // The code is the negated enum ordinal, so the first AUTH_ERROR constant gives 0
                // and the third gives -2. Payment failures use the ordinal without negating it.
                jobj.put("code", -err.ordinal());
                jobj.put("msg", error_description);
                // An empty object stands in for null, so "ext_params" is always present as an
                // object.
                if (ext_params != null)
                    jobj.put("ext_params", ext_params);
                else
                    jobj.put("ext_params", new JSONObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onLuaCallback(UNISDK_EVENT, UNISDK_EVENT_LOGIN, jobj, null);
        }

        @Override
        public void onLoginSuccess(UserInfo user_info, JSONObject ext_params) {
            Log.d(TAG, "unisdk login success");
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("succ", true);
                // The payload shape matches onSwitch; only the cbid differs.
                jobj.put("channel", user_info.channel);
                jobj.put("channel_product_code", user_info.channelProductCode);
                jobj.put("user_id", user_info.userId);
                jobj.put("token", user_info.token);
                if (ext_params != null)
                    jobj.put("ext_params", ext_params);
                else
                    jobj.put("ext_params", new JSONObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onLuaCallback(UNISDK_EVENT, UNISDK_EVENT_LOGIN, jobj, null);

        }

        @Override
        public void onLogout(String channel, JSONObject ext_params) {
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("channel", channel);
                // ext_params is put directly here. With org.json, putting null leaves the key
                // absent, unlike the login handlers, which substitute an empty object.
                jobj.put("ext_params", ext_params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onLuaCallback(UNISDK_EVENT, UNISDK_EVENT_LOGOUT, jobj, null);
        }

        @Override
        public void onSwitch(UserInfo user_info, JSONObject ext_params) {
            Log.d(TAG, "unisdk switch success");
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("succ", true);
                jobj.put("channel", user_info.channel);
                jobj.put("channel_product_code", user_info.channelProductCode);
                jobj.put("user_id", user_info.userId);
                jobj.put("token", user_info.token);
                if (ext_params != null)
                    jobj.put("ext_params", ext_params);
                else
                    jobj.put("ext_params", new JSONObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onLuaCallback(UNISDK_EVENT, UNISDK_EVENT_SWITCH, jobj, null);
        }

    };

    private PayListener mPayListener = new PayListener() {

        @Override
        public void onFailure(String channel, String order_id,
                PAY_ERROR err, String error_description, JSONObject ext_params) {
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("succ", false);
                jobj.put("channel", channel);
                jobj.put("order_id", order_id);
                // Unlike login failures, this code is the plain ordinal, so it is 0 or positive.
                jobj.put("code", err.ordinal());
                jobj.put("msg", error_description);
                // Payment payloads use the key "ext", whereas the auth payloads use "ext_params".
                if (ext_params != null)
                    jobj.put("ext", ext_params);
                else
                    jobj.put("ext", new JSONObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onLuaCallback(UNISDK_EVENT, UNISDK_EVENT_PAY, jobj, null);

        }

        @Override
        public void onSuccess(String channel, String order_id,
                JSONObject ext_params) {
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("succ", true);
                jobj.put("channel", channel);
                jobj.put("order_id", order_id);
                if (ext_params != null)
                    jobj.put("ext", ext_params);
                else
                    jobj.put("ext", new JSONObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onLuaCallback(UNISDK_EVENT, UNISDK_EVENT_PAY, jobj, null);
        }

    };

    private ExitListener mExitListener = new ExitListener(){

        @Override
        public void onCancel(String channel) {
            try {
                JSONObject jobj = new JSONObject();
                jobj.put("channel",channel);
                jobj.put("succ",false);
                // Exit payloads carry only the channel and the succ flag; cancelling sends false.
                onLuaCallback(UNISDK_EVENT,UNISDK_EVENT_EXIT,jobj, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onExit(String channel) {
            try {
                JSONObject jobj = new JSONObject();
                jobj.put("channel",channel);
                jobj.put("succ",true);
                onLuaCallback(UNISDK_EVENT,UNISDK_EVENT_EXIT,jobj,null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Double-checked locking creates the single instance on first use. Together with the private
     * constructor, this is the only way to obtain an instance.
     */
    public static FenveVio getInstance() {
        if (_gSDK == null) {
            synchronized (FenveVio.class) {
                if (_gSDK == null) {
                    _gSDK = new FenveVio();
                }
            }
        }
        return _gSDK;
    }

    private FenveVio() {
    }

    public static void output(String szStr) {
        LogUtil.i(TAG, szStr);
    }

    /**
     * Relies on mActivity, which init sets.
     */
    private void runOnUiThread(Runnable run) {
        mActivity.runOnUiThread(run);
    }

    public long getLuaState() {
        return luaState;
    }

    /**
     * Only resets luaState to 0. After this, callbacks are queued again and doString logs the
     * script instead of running it.
     */
    public void luaFree() {
        luaState = 0;
    }

    /**
     * A willLua of 0 creates a fresh state first. ejoySDKinit always runs, but its result becomes
     * luaState only when reload is false; with reload true, luaState keeps its old value.
     */
    public void luaInit(long willLua, boolean reload) {
        if (willLua == 0) {
            willLua = luaNewState();
        }

        long rstLuaState = ejoySDKinit(willLua, mActivity.getAssets());

        if (!reload) {
            assert (mLuaCallbackHandler != null);
            luaState = rstLuaState;
            Log.d(TAG, "setup luaState: " + luaState + "/" + willLua);
        }
    }

    /**
     * Must run before luaInit and initLuaLoader, which read assets through mActivity. The auth,
     * pay and exit listeners are registered against this Activity.
     */
    public void init(final Activity act, LuaCallbackHandler luaCallbackHandler) {
        mActivity = act;
        mLuaCallbackHandler = luaCallbackHandler;

        // init channel
        FenvevioInit.init(mActivity, mDelegateImpl);
        SDKProxy.getInstance().setAuthListener(mActivity, mAuthListener);
        SDKProxy.getInstance().setPayListener(mActivity, mPayListener);
        SDKProxy.getInstance().setExitListener(mActivity,mExitListener);
    }

    /**
     * Registers the init listener after FenvevioInit.init. Both outcomes report to Lua as
     * UNISDK_EVENT_INIT with channel "ALL".
     */
    void initUnisdk() {
        // FenvevioInit.init is called again here, before the init listener is attached.
        FenvevioInit.init(mActivity, mDelegateImpl);
        FenvevioInit.setInitListener(new FenvevioInit.InitListener() {
            @Override
            public void onFailure(int code, String msg) {
                JSONObject j = new JSONObject();
                try {
                    j.put("succ", false);
                    j.put("channel", CHANNEL_ALL);
                    j.put("msg", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onLuaCallback(UNISDK_EVENT, UNISDK_EVENT_INIT, j, null);
            }

            @Override
            public void onSuccess() {
                JSONObject j = new JSONObject();
                try {
                    j.put("succ", true);
                    j.put("channel", CHANNEL_ALL);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onLuaCallback(UNISDK_EVENT, UNISDK_EVENT_INIT, j, null);
            }

        });
    }

    /**
     * Captures the arguments of one deferred luaCallback, so a callback raised before the Lua
     * state exists can be replayed later.
     */
    public class LuaCallbackAction {

        public LuaCallbackAction(String cb_type, int cbid, String msg, byte[] chunk) {
            this.cb_type = cb_type;
            this.cbid = cbid;
            this.msg = msg;
            this.chunk = chunk;
        }

        public String cb_type;
        public int cbid;
        public String msg;
        public byte[] chunk;
    }

    /**
     * Returns null when the queue is empty; tick relies on that to stop.
     */
    public LuaCallbackAction pollAction() {
        return actionQueue.poll();
    }

    /**
     * Once a handler is set, delivery is posted and runs later on the handler's thread; without
     * one, luaCallback runs on the caller's thread. The state value is captured when the call is
     * made.
     */
    private void onLuaCallback(final long luaState, final String cb_type, final int cbid, final String msg, final byte[] chunk) {
        if (mLuaCallbackHandler != null) {
            mLuaCallbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    luaCallback(luaState, cb_type, cbid, msg, chunk);
                }
            });
        } else {
            luaCallback(luaState, cb_type, cbid, msg, chunk);
        }
    }

    /**
     * Routing example: a login success that arrives before luaInit sets luaState is queued here,
     * and a later tick replays it.
     */
    public void onLuaCallback(final String cb_type, final int cbid, final String msg, final byte[] chunk) {
        if (luaState != 0) {
            onLuaCallback(luaState, cb_type, cbid, msg, chunk);
        } else {
            actionQueue.add(new LuaCallbackAction(cb_type, cbid, msg, chunk));
        }
    }

    /**
     * msg must be non-null, since it is converted with toString.
     */
    public void onLuaCallback(String cb_type, int cbid, JSONObject msg, byte[] chunk) {
        onLuaCallback(cb_type, cbid, msg.toString(), chunk);
    }

    // returns true when stopped after a single message, false once the queue is empty
    public boolean tick(long willLua, boolean once) {
        // willLua is passed in, so queued items reach that state even while luaState is still 0.
        // Example: with three items queued, once=true delivers the first and returns; once=false
        // delivers all three.
        while (true) {
            LuaCallbackAction action = pollAction();
            if (action != null) {
                // Goes through the private overload, so handler posting applies to replayed items
                // as well.
                onLuaCallback(willLua, action.cb_type, action.cbid, action.msg, action.chunk);

                if (once) {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    public void initLuaLoader() {
        try {
            InputStream o = mActivity
                    .getAssets()
                    .open(
                            "fenvevio_lua/fenvevio_loader.lua");
            // The buffer is sized by available() and decoded with the platform default charset.
            // doString then runs the text only if luaState is non-zero; otherwise it just logs it.
            byte[] buff = new byte[o.available()];
            o.read(buff);
            o.close();
            doString(new String(buff));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onStart(Activity act) {
        SDKProxy.getInstance().onStart(act);
    }

    public void onRestart(Activity act) {
        SDKProxy.getInstance().onRestart(act);
    }

    public void onResume(Activity act) {
        // LocalNotificationManager is notified before SDKProxy, both on resume and on pause.
        LocalNotificationManager.onResume();
        SDKProxy.getInstance().onResume(act);
    }

    public void onPause(Activity act) {
        LocalNotificationManager.onPause();
        SDKProxy.getInstance().onPause(act);
    }

    public void onStop(Activity act) {
        SDKProxy.getInstance().onStop(act);
        // The stop notice reaches Lua only after SDKProxy has handled onStop. The message is an
        // empty JSON object.
        onLuaCallback(APP_EVENT, APP_ON_STOP, "{}", null);
    }

    public void onDestroy(Activity act) {
        SDKProxy.getInstance().onDestroy(act);
    }

    private void handleOpenUrl(String url) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("type", "handleOpenUrl");
            jobj.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onLuaCallback(APP_EVENT, APP_ON_URL, jobj, null);
    }

    public void onNewIntent(Activity act, Intent intent) {
        // The URL is read from the Activity's current intent rather than from the intent argument.
        // The argument is passed only to SDKProxy.
        Intent i = act.getIntent();
        Uri data  = i.getData();
        if (data != null) {
            String url = data.toString();
            Log.d(TAG, url);
            handleOpenUrl(url);
        }
        SDKProxy.getInstance().onNewIntent(act, intent);
    }

    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        // Results carrying EjoyPermissionHelper.REQUEST_PERMISSION_CODE are kept from SDKProxy;
        // all other request codes are forwarded.
        if (requestCode != EjoyPermissionHelper.REQUEST_PERMISSION_CODE) {
            SDKProxy.getInstance().onActivityResult(act, requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Activity act, Configuration newConfig) {
        SDKProxy.getInstance().onConfigurationChanged(act, newConfig);
    }

    public void onSaveInstanceState(Activity act, Bundle outState) {
        SDKProxy.getInstance().onSaveInstanceState(act, outState);
    }

    public void onCreate(Activity act) {
        // A launch URI is reported as APP_ON_URL. If luaState is still 0 at that point, it is
        // queued until tick runs.
        LocalNotificationManager.onCreate(act);
        SDKProxy.getInstance().onCreate(act);
        Intent i = act.getIntent();
        Uri data  = i.getData();
        if (data != null) {
            String url = data.toString();
            Log.d(TAG, url);
            handleOpenUrl(url);
        }
    }

    public void onBackPress(Intent i) {
        // Reported with an empty JSON object as the message.
        onLuaCallback(APP_EVENT, APP_ON_BACK_PRESS, "{}", null);
    }

    public void doString(String szStr) {
        if (luaState != 0) {
            // The new result replaces lastRet, which getLastResult returns.
            lastRet = nativeDoString(luaState, szStr);
        } else {
            Log.e(TAG, "luaState == 0, luaCode=" + szStr);

        }
    }

    public String getLastResult() {
        return lastRet;
    }

    public Activity getCtx() {
        return mActivity;
    }

    /**
     * Each SDK call below targets the channel named by platform and passes the stored Activity.
     */
    public void login(String platform,JSONObject ext_params) {
        SDKProxy.getInstance().login(platform,mActivity,ext_params);
    }

    public void logout(String platform) {
        // Logout always passes null for the extra parameters.
        SDKProxy.getInstance().logout(platform,mActivity,null);
    }

    public void setPlayerInfo(String platform,String player_id,JSONObject ext_params){
        SDKProxy.getInstance().setPlayerInfo(platform,mActivity,player_id,ext_params);
    }

    public void pay(String platform,String order_id,JSONObject ext_params){
        SDKProxy.getInstance().pay(platform,mActivity,order_id,ext_params);
    }

    public void exit(String platform) {
        SDKProxy.getInstance().exit(platform,mActivity);
    }
}
