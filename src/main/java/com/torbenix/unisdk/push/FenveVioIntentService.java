/*
 * Receives callbacks from the Aliyun push SDK and raises each one again as a VendorSDK event that
 * carries a JSONObject. Messages, notification arrivals, opens, no-action clicks and removals each
 * get their own event name. The callbacks that come with extras add an "ext" object, built by the
 * parseExtra overload that fits the form the SDK hands over: a map or JSON text. Each callback
 * logs its input first. A JSONException while building the payload is printed, and that event is
 * not sent.
 */
package com.torbenix.unisdk.push;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.torbenix.fenvevio.utils.LogUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义的IntentService。
 */
public class FenveVioIntentService extends AliyunMessageIntentService {

    public static final String tag = "intent service push";
    private static final String EJOY_PREFIX = "ejoy:";

    /**
     * Keeps only keys that start with "ejoy:", strips that prefix, and reads each value as a
     * string; a key that is only the prefix is dropped. For example,
     * {"ejoy:level":"3","sid":"9","ejoy:":"x"} gives {"level":"3"}. Any exception, including text
     * that is not a JSON object, ends the copy, and the keys copied so far are returned, so
     * callers always get an object, empty at worst.
     */
    private JSONObject parseExtra(String extra) {
        JSONObject jObj = new JSONObject();

        try {
            JSONObject jsonObj = new JSONObject(extra);
            Iterator<String> iter = jsonObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String val = jsonObj.getString(key);
                if (key.startsWith(EJOY_PREFIX)) {
                    key = key.substring(EJOY_PREFIX.length());
                    if (!TextUtils.isEmpty(key)) {
                        jObj.put(key, val);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jObj;
    }

    /**
     * Same filtering as the text overload, for extras the SDK already delivers as a map. A null
     * map or key throws inside the try and yields an empty or partial object instead of an
     * exception.
     */
    private JSONObject parseExtra(Map<String, String> map) {
        JSONObject jObj = new JSONObject();

        try {
            Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                if (key.startsWith(EJOY_PREFIX)) {
                    key = key.substring(EJOY_PREFIX.length());
                    if (!TextUtils.isEmpty(key)) {
                        jObj.put(key, entry.getValue());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jObj;
    }

    /**
     * Raises EVT_ON_SERVER_MESSAGE with title, content and messageid but no ext. A null field is
     * left out, because JSONObject.put with a null value removes the key.
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        LogUtil.i(tag, "onMessage, messageId: " + cPushMessage.getMessageId() + ", title: "
                + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("title", cPushMessage.getTitle());
            jObj.put("content", cPushMessage.getContent());
            jObj.put("messageid", cPushMessage.getMessageId());
            VendorSDK.onEvent("EVT_ON_SERVER_MESSAGE", jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送通知的回调方法
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        LogUtil.i(tag, "Receive notification, title: " + title + ", summary: " + summary
                + ", extraMap: " + extraMap);
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("title", title);
            jObj.put("content", summary);
            // The SDK passes these extras as a map, so the map overload of parseExtra builds ext.
            jObj.put("ext", parseExtra(extraMap));
            VendorSDK.onEvent("EVT_ON_SERVER_NOTIFICATION", jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送通知被删除时的回调
     */
    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        LogUtil.i(tag, "onNotificationRemoved");
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("messageid", messageId);
            // Only the message id is known here, so this event carries no title, content or ext.
            VendorSDK.onEvent("EVT_ON_SERVER_NOTIFICATION_REMOVED", jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知打开回调(未定义行为时)
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        LogUtil.i(tag, "onNotificationClickedWithNoAction, title: " + title + ", summary: "
                + summary + ", extraMap:" + extraMap);
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("title", title);
            jObj.put("content", summary);
            // Here and in onNotificationOpened the extras arrive as JSON text, so the string
            // overload parses them.
            jObj.put("ext", parseExtra(extraMap));
            VendorSDK.onEvent("EVT_ON_SERVER_NOTIFICATION_CLICKED_WITH_NOACTION", jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知打开回调
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extras) {
        LogUtil.i(tag, "onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extras);
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("title", title);
            jObj.put("content", summary);
            jObj.put("ext", parseExtra(extras));
            VendorSDK.onEvent("EVT_ON_SERVER_NOTIFICATION_OPEN", jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知到达的回调
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
                                               int openType, String openActivity, String openUrl) {
        LogUtil.i(tag, "onNotificationReceivedInApp, title: " + title + ", summary: "
                + summary + ", extraMap:" + extraMap + ", openType:" + openType
                + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("title", title);
            jObj.put("content", summary);
            // openType, openActivity and openUrl are logged above but are not put into the event.
            jObj.put("ext", parseExtra(extraMap));
            VendorSDK.onEvent("EVT_ON_SERVER_NOTIFICATION_RECEIVED_INAPP", jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
