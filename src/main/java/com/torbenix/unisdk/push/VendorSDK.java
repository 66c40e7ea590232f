/*
 * Bridges a game's script layer to a cloud push service. String-typed commands arrive through
 * jsonCast, jsonAsyncCall and jsonSyncCall, are matched against the CAST_ and ASYNC_ constants,
 * and become calls on the CloudPushService or on LocalNotificationManager. Each async command
 * carries a callback id, which its service callback passes to onAsyncCallback; that method wraps a
 * code and body into JSON for the shared SDKDelegate. Push events enter through the static onEvent
 * and are queued until the script layer reports it has finished starting, then flushed in arrival
 * order. vendorInit must run first, because until it sets the push service every cast and call is
 * dropped.
 */
package com.torbenix.unisdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;
import com.torbenix.fenvevio.utils.LogUtil;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VendorSDK extends SDKProxyBase {
    /**
     * Key under which setNotBuildWhenAppInForegroundStyle registers its notification style with
     * CustomNotificationBuilder; anything that refers to that style must use the same number.
     */
    private static final int NOT_BUILD_WHEN_IN_FOREGROUND_STYLE = 2;
    /**
     * Static so the static onEvent and onLuaInitFinish can reach it without an instance; it is set
     * in vendorInit, so an event sent after the script layer is ready but before init would
     * dereference null.
     */
    private static SDKDelegate mSDKDelegate;
    /**
     * Gate for onEvent: while false, events are buffered in eventList instead of being sent to the
     * delegate.
     */
    private static boolean isLuaInitFinish = false;
    /**
     * Events received before the script layer is ready, kept in arrival order; onLuaInitFinish
     * replays and then empties it.
     */
    private static ArrayList<Event> eventList = new ArrayList<>();
    private static final String tag = "FenveVio PUSH";
    private static final String vendor_name = "PUSH";

    public static final String EVT_ON_SERVER_MESSAGE = "EVT_ON_SERVER_MESSAGE";
    public static final String EVT_ON_SERVER_NOTIFICATION = "EVT_ON_SERVER_NOTIFICATION";
    public static final String EVT_ON_SERVER_NOTIFICATION_CLICKED_WITH_NOACTION = "EVT_ON_SERVER_NOTIFICATION_CLICKED_WITH_NOACTION";
    public static final String EVT_ON_SERVER_NOTIFICATION_REMOVED = "EVT_ON_SERVER_NOTIFICATION_REMOVED";
    public static final String EVT_ON_SERVER_NOTIFICATION_RECEIVED_INAPP = "EVT_ON_SERVER_NOTIFICATION_RECEIVED_INAPP";
    public static final String EVT_ON_SERVER_NOTIFICATION_OPEN = "EVT_ON_SERVER_NOTIFICATION_OPEN";
    public static final String EVT_ON_LOCAL_NOTIFICATION = "EVT_ON_LOCAL_NOTIFICATION";
    public static final String EVT_ON_LOCAL_NOTIFICATION_OPEN = "EVT_ON_LOCAL_NOTIFICATION_OPEN";
    public static final String EVT_ON_LOCAL_NOTIFICATION_RECEIVE_INAPP = "EVT_ON_LOCAL_NOTIFICATION_RECEIVE_INAPP";

    private static final String CAST_LUA_INIT_FINISH = "CAST_LUA_INIT_FINISH";
    private static final String CAST_TURN_ON_PUSH = "CAST_TURN_ON_PUSH";
    private static final String CAST_TURN_OFF_PUSH = "CAST_TURN_OFF_PUSH";
    private static final String CAST_ADD_LOCAL_NOTIFICATION = "CAST_ADD_LOCAL_NOTIFICATION";
    private static final String CAST_REMOVE_LOCAL_NOTIFICATION = "CAST_REMOVE_LOCAL_NOTIFICATION";
    private static final String CAST_CLEAR_LOCAL_NOTIFICATION = "CAST_CLEAR_LOCAL_NOTIFICATION";

    private static final String ASYNC_CHECK_CHANNEL_STATUS = "ASYNC_CHECK_CHANNEL_STATUS";
    private static final String ASYNC_BIND_ACCOUNT = "ASYNC_BIND_ACCOUNT";
    private static final String ASYNC_UNBIND_ACCOUNT = "ASYNC_UNBIND_ACCOUNT";
    private static final String ASYNC_ADD_ALIAS = "ASYNC_ADD_ALIAS";
    private static final String ASYNC_REMOVE_ALIAS = "ASYNC_REMOVE_ALIAS";
    private static final String ASYNC_LIST_ALIASES = "ASYNC_LIST_ALIASES";
    private static final String ASYNC_BIND_TAG = "ASYNC_BIND_TAG";
    private static final String ASYNC_UNBIND_TAG = "ASYNC_UNBIND_TAG";
    private static final String ASYNC_LIST_TAGS = "ASYNC_LIST_TAGS";

    public static boolean isForeground = false;

    /**
     * Null until vendorInit runs; isPushServiceNotInit tests this field to decide whether commands
     * are accepted.
     */
    private CloudPushService mPushService;

    /**
     * One buffered push event: the event type string and its JSON payload, held until
     * onLuaInitFinish forwards them.
     */
    public static class Event {
        String type;
        JSONObject json;
    }

    @Override
    public String getSDKName() {
        return vendor_name;
    }

    @Override
    public String getSDKVersionName() {
        return "3.1.2.7";
    }

    /**
     * Fire-and-forget commands with no result sent back. The base class sees every cast first, but
     * the cases here run only once vendorInit has set the push service. This includes
     * CAST_LUA_INIT_FINISH, so a start signal that arrives before init is lost and queued events
     * stay buffered.
     */
    @Override
    public void jsonCast(String type, String json, byte[] data) {
        super.jsonCast(type, json, data);
        if (isPushServiceNotInit()) {
            return;
        }
        // Unknown types fall through the switch silently.
        switch (type) {
            case CAST_LUA_INIT_FINISH:
                onLuaInitFinish();
                break;
            case CAST_TURN_ON_PUSH:
                turnOnPush();
                break;
            case CAST_TURN_OFF_PUSH:
                turnOffPush();
                break;
            case CAST_REMOVE_LOCAL_NOTIFICATION:
                removeLocalNotification(json);
                break;
            case CAST_CLEAR_LOCAL_NOTIFICATION:
                LocalNotificationManager.clearLocalNotification(getAppContext());
                break;
            case CAST_ADD_LOCAL_NOTIFICATION:
                addLocalNotification(json);
                break;
        }
    }

    /**
     * Commands that report back through the delegate with the given cbid. Each case starts a
     * service request, and the matching onAsyncCallback or onAsyncCallbackFail runs later from the
     * service callback, not before this method returns.
     */
    @Override
    public void jsonAsyncCall(String type, final int cbid, String json, byte[] data) {
        super.jsonAsyncCall(type, cbid, json, data);
        if (isPushServiceNotInit()) {
            return;
        }
        LogUtil.i(tag, "jsonAsyncCall, callType: " + type + " ,json: " + json);
        switch (type) {
            case ASYNC_CHECK_CHANNEL_STATUS:
                checkPushChannelStatus(cbid);
                break;
            case ASYNC_BIND_ACCOUNT:
                bindAccount(cbid, json);
                break;
            case ASYNC_UNBIND_ACCOUNT:
                unbindAcount(cbid);
                break;
            case ASYNC_ADD_ALIAS:
                addAlias(cbid, json);
                break;
            case ASYNC_REMOVE_ALIAS:
                removeAlias(cbid, json);
                break;
            case ASYNC_LIST_ALIASES:
                listAliases(cbid);
                break;
            case ASYNC_BIND_TAG:
                bindTag(cbid, json);
                break;
            case ASYNC_UNBIND_TAG:
                unbindTag(cbid, json);
                break;
            case ASYNC_LIST_TAGS:
                listTags(cbid, json);
                break;
        }
    }

    /**
     * Returns an empty string before init; otherwise the base class handles the call entirely.
     */
    @Override
    public String jsonSyncCall(String type, String json, byte[] data) {
        if (isPushServiceNotInit()) {
            return "";
        } else {
            return super.jsonSyncCall(type, json, data);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        LocalNotificationManager.checkLocalPushIntent(intent);
    }

    @Override
    protected void vendorInit(Activity activity, JSONObject config, InitListener listener, SDKDelegate delegate) {
        LogUtil.i(tag, "push vendorsdk init");
        mSDKDelegate = delegate;
        mPushService = PushServiceFactory.getCloudPushService();
        mPushService.setLogLevel(0);
        setSmallIcon();
        setNotBuildWhenAppInForegroundStyle();
        onVendorInitSuccess();
    }

    /**
     * Package-private so other classes in this package can signal that the script layer is ready.
     * Once the flag is set, onEvent sends directly. Buffered events are then replayed in the order
     * they were queued and the list is cleared, so none is delivered twice.
     */
    static void onLuaInitFinish() {
        LogUtil.i(tag, "Java vendor sdk onLuaInitFinish");
        isLuaInitFinish = true;
        if (eventList.size() > 0) {
            for (Event event : eventList) {
                mSDKDelegate.onEvent(vendor_name, event.type, event.json.toString(), null);
            }
            eventList.clear();
        }
    }

    /**
     * On success the service's message string is only logged, and the caller gets code 0 with an
     * empty body. On failure it gets code -1 with error_code and error_msg. This is the same shape
     * onAsyncCallbackFail builds, written out inline here.
     */
    private void checkPushChannelStatus(final int cbid) {
        mPushService.checkPushChannelStatus(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i(tag, "checkPushChannelStatus succ: " + s);
                onAsyncCallback(cbid, 0, new JSONObject());
            }
            @Override
            public void onFailed(String errCode, String errDesc) {
                LogUtil.i(tag, "checkPushChannelStatus fail, code: " + errCode + " ,msg: " + errDesc);
                JSONObject body = new JSONObject();
                try {
                    body.put("error_code", errCode);
                    body.put("error_msg", errDesc);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                onAsyncCallback(cbid, -1, body);
            }
        });
    }

    /**
     * Expects JSON such as {"account":"u1"}. If the key is missing or the text is not JSON, the
     * exception is caught and printed before any service call, so no result is ever reported for
     * that cbid.
     */
    private void bindAccount(final int cbid, String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String account = obj.getString("account");

            mPushService.bindAccount(account, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtil.i(tag, "bindAccount succ: " + s);
                    onAsyncCallback(cbid, 0, new JSONObject());
                }
                @Override
                public void onFailed(String errCode, String errDesc) {
                    LogUtil.i(tag, "bindAccount fail, code: " + errCode + " ,msg: " + errDesc);
                    onAsyncCallbackFail(cbid, errCode, errDesc);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes no arguments from the caller; the result uses the same code 0 / code -1 shape as the
     * other async calls.
     */
    private void unbindAcount(final int cbid) {
        mPushService.unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i(tag, "unBindAccount succ: " + s);
                onAsyncCallback(cbid, 0, new JSONObject());
            }
            @Override
            public void onFailed(String errCode, String errDesc) {
                LogUtil.i(tag,"unBindAccount fail, code: " + errCode + " ,msg: " + errDesc);
                onAsyncCallbackFail(cbid, errCode, errDesc);
            }
        });
    }

    /**
     * Needs an "alias" key, as bindAccount needs "account"; parse failures end in a printed stack
     * trace with no callback.
     */
    private void addAlias(final int cbid, String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String alias = obj.getString("alias");

            mPushService.addAlias(alias, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtil.i(tag, "addAlias succ: " + s);
                    onAsyncCallback(cbid, 0, new JSONObject());
                }
                @Override
                public void onFailed(String errCode, String errDesc) {
                    LogUtil.i(tag, "addAlias fail, code: " + errCode + " ,msg: " + errDesc);
                    onAsyncCallbackFail(cbid, errCode, errDesc);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike addAlias, the alias is optional: with no "alias" key, null is passed to removeAlias.
     */
    private void removeAlias(final int cbid, String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String alias = null;

            if (obj.has("alias")) {
                alias = obj.getString("alias");
            }
            mPushService.removeAlias(alias, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtil.i(tag, "removeAlias succ: " + s);
                    onAsyncCallback(cbid, 0, new JSONObject());
                }
                @Override
                public void onFailed(String errCode, String errDesc) {
                    LogUtil.i(tag, "removeAlias fail, code: " + errCode + " ,msg: " + errDesc);
                    onAsyncCallbackFail(cbid, errCode, errDesc);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The service's result string is returned unparsed under "aliases". A success therefore
     * reaches the delegate as {"code":0,"body":{"aliases":"<raw string>"}}, and the caller must
     * parse that string itself.
     */
    private void listAliases(final int cbid) {
        mPushService.listAliases(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i(tag, "listAliases succ: " + s);
                JSONObject body = new JSONObject();
                try {
                    body.put("aliases", s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onAsyncCallback(cbid, 0, body);
            }
            @Override
            public void onFailed(String errCode, String errDesc) {
                LogUtil.i(tag, "listAliases fail, code: " + errCode + " ,msg: " + errDesc);
                onAsyncCallbackFail(cbid, errCode, errDesc);
            }
        });
    }

    /**
     * Expects JSON such as {"target":3,"tags":["a","b"],"alias":"x"}. "target" and "tags" are
     * required, and a missing one aborts before the service call with no callback. The JSONArray
     * is copied into a String[] because the service takes an array.
     */
    private void bindTag(final int cbid, String json) {
        try {
            JSONObject obj = new JSONObject(json);
            int target = obj.getInt("target");

            JSONArray tagsJA = obj.getJSONArray("tags");
            String[] tags = new String[tagsJA.length()];
            for (int i=0; i<tagsJA.length(); i++) {
                tags[i] = tagsJA.getString(i);
            }

            // target 3 binds the tags to an alias
            String alias = "";
            if(target == 3){
                // optString yields an empty string when "alias" is absent, so the alias stays ""
                // either way.
                alias = obj.optString("alias");
            }
            mPushService.bindTag(target, tags, alias, new CommonCallback() {
                @Override
                public void onFailed(String errCode, String errDesc) {
                    LogUtil.i(tag, "bindTag fail, code: " + errCode + " ,msg: " + errDesc);
                    onAsyncCallbackFail(cbid, errCode, errDesc);
                }

                @Override
                public void onSuccess(String s) {
                    LogUtil.i(tag, "bindTag succ: " + s);
                    onAsyncCallback(cbid, 0, new JSONObject());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses input exactly as bindTag does, and any parse error likewise ends without a callback.
     */
    private void unbindTag(final int cbid, String json) {
        try {
            JSONObject obj = new JSONObject(json);
            int target = obj.getInt("target");

            JSONArray tagsJA = obj.getJSONArray("tags");
            String[] tags = new String[tagsJA.length()];
            for (int i=0; i<tagsJA.length(); i++) {
                tags[i] = tagsJA.getString(i);
            }

            // target 3 unbinds the tags from an alias
            String alias = "";
            if(target == 3){
                alias = obj.optString("alias");
            }
            mPushService.unbindTag(target, tags, alias, new CommonCallback() {
                @Override
                public void onFailed(String errCode, String errDesc) {
                    LogUtil.i(tag, "unbindTag fail, code: " + errCode + " ,msg: " + errDesc);
                    onAsyncCallbackFail(cbid, errCode, errDesc);
                }

                @Override
                public void onSuccess(String s) {
                    LogUtil.i(tag, "unbindTag succ: " + s);
                    onAsyncCallback(cbid, 0, new JSONObject());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only "target" is read from the JSON; on success the caller receives code 0 with an empty
     * body.
     */
    private void listTags(final int cbid, String json) {
        try {
            JSONObject obj = new JSONObject(json);
            int target = obj.getInt("target");
            mPushService.listTags(target, new CommonCallback() {
                @Override
                public void onFailed(String errCode, String errDesc) {
                    LogUtil.i(tag, "unbindTag fail, code: " + errCode + " ,msg: " + errDesc);
                    onAsyncCallbackFail(cbid, errCode, errDesc);
                }

                @Override
                public void onSuccess(String s) {
                    LogUtil.i(tag, "listTags succ: " + s);
                    onAsyncCallback(cbid, 0, new JSONObject());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getIdentifier returns 0 when no drawable has that name. The game's own icon is tried first,
     * then the fenvevio one. If neither exists, setNotificationSmallIcon is never called and the
     * service keeps its own icon.
     */
    private void setSmallIcon() {
        Context context = getAppContext();
        int gameSmallIconId = context.getResources().getIdentifier("game_notification_smallicon", "drawable", context.getPackageName());
        LogUtil.i(tag, "gameSmallIconId: " + gameSmallIconId);
        int smallIconId = gameSmallIconId;
        if (smallIconId == 0) {
            smallIconId = context.getResources().getIdentifier("fenvevio_notification_smallicon", "drawable", context.getPackageName());
        }
        if (smallIconId != 0) {
            mPushService.setNotificationSmallIcon(smallIconId);
        }
    }

    private void addLocalNotification(String json) {
        LocalNotificationManager.addLocalNotification(getAppContext(), json);
    }

    private void removeLocalNotification(String json) {
        LocalNotificationManager.removeLocalNotification(getAppContext(), json);
    }

    /**
     * Registers a style with buildWhenAppInForeground set to false under key
     * NOT_BUILD_WHEN_IN_FOREGROUND_STYLE, so the push service can look it up by that number.
     */
    private void setNotBuildWhenAppInForegroundStyle() {
        BasicCustomPushNotification notification = new BasicCustomPushNotification();
        notification.setBuildWhenAppInForeground(false);
        CustomNotificationBuilder.getInstance().setCustomNotification(NOT_BUILD_WHEN_IN_FOREGROUND_STYLE, notification);
    }

    /**
     * Single exit for all async results. It builds {"code":code,"body":body}; for example a bind
     * success becomes {"code":0,"body":{}}. That string is passed to the delegate together with
     * the cbid the caller supplied.
     */
    private void onAsyncCallback(int cbid, int code, JSONObject body) {
        try {
            JSONObject result = new JSONObject();
            result.put("code", code);
            result.put("body", body);
            mSDKDelegate.onAsyncCallResult(vendor_name, cbid, result.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs the service's error strings into the body and sends it with code -1. For example,
     * errCode "E1" and errDesc "timeout" become
     * {"code":-1,"body":{"error_code":"E1","error_msg":"timeout"}}.
     */
    private void onAsyncCallbackFail(int cbid, String errCode, String errDesc) {
        try {
            JSONObject body = new JSONObject();
            body.put("error_code", errCode);
            body.put("error_msg", errDesc);
            onAsyncCallback(cbid, -1, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry for push events raised elsewhere, for example with the EVT_ constants. Before
     * the script layer is ready, the type and the same JSONObject reference are queued, and
     * toString runs only at flush. Changes made to the object in the meantime are therefore
     * included in what is sent.
     */
    public static void onEvent(String type, JSONObject json) {
        if (isLuaInitFinish) {
            mSDKDelegate.onEvent(vendor_name, type, json.toString(), null);
        } else {
            Event event = new Event();
            event.type = type;
            event.json = json;
            eventList.add(event);
        }
    }

    /**
     * Results are only logged; no callback id exists for casts, so the script layer is not told
     * whether the channel opened.
     */
    private void turnOnPush() {
        mPushService.turnOnPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i(tag, "turnOnPush onSucccess: " + s);
            }
            @Override
            public void onFailed(String errCode, String errDesc) {
                LogUtil.i(tag, "turnOnPush onFailed, errorCode: " + errCode + " ,errorMsg: " + errDesc);
            }
        });
    }

    /**
     * Like turnOnPush, only logs the outcome.
     */
    private void turnOffPush() {
        mPushService.turnOffPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i(tag, "turnOffPush onSucccess: " + s);
            }
            @Override
            public void onFailed(String errCode, String errDesc) {
                LogUtil.i(tag, "turnOffPush onFailed, errorCode: " + errCode + " ,errorMsg: " + errDesc);
            }
        });
    }

    private boolean isPushServiceNotInit() {
        return mPushService == null;
    }
}
