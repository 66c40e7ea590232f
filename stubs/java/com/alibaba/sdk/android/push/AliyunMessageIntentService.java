/*
 * Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push), which is not part of this
 * repository: the service that push deliveries reach. A delivery is an Intent whose action is one
 * of the ACTION_ values, with the fields as extras (extras of a notification as a JSON object
 * string); the service hands it to the matching hook.
 */
package com.alibaba.sdk.android.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class AliyunMessageIntentService extends Service {
    public static final String ACTION_MESSAGE = "message";
    public static final String ACTION_NOTIFICATION = "notification";
    public static final String ACTION_REMOVED = "removed";
    public static final String ACTION_CLICKED_WITH_NO_ACTION = "clicked_with_no_action";
    public static final String ACTION_OPENED = "opened";
    public static final String ACTION_RECEIVED_IN_APP = "received_in_app";

    public abstract void onMessage(Context context, CPushMessage message);

    public abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary,
            String extraMap);

    public abstract void onNotificationOpened(Context context, String title, String summary, String extras);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json == null ? "{}" : json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (Exception ignored) {
        }
        return map;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            String title = intent.getStringExtra("title");
            String content = intent.getStringExtra("content");
            String extras = intent.getStringExtra("extras");
            switch (intent.getAction()) {
                case ACTION_MESSAGE:
                    onMessage(this, new CPushMessage(intent.getStringExtra("messageId"), title, content));
                    break;
                case ACTION_NOTIFICATION:
                    onNotification(this, title, content, toMap(extras));
                    break;
                case ACTION_REMOVED:
                    onNotificationRemoved(this, intent.getStringExtra("messageId"));
                    break;
                case ACTION_CLICKED_WITH_NO_ACTION:
                    onNotificationClickedWithNoAction(this, title, content, extras);
                    break;
                case ACTION_OPENED:
                    onNotificationOpened(this, title, content, extras);
                    break;
                case ACTION_RECEIVED_IN_APP:
                    onNotificationReceivedInApp(this, title, content, toMap(extras), intent.getIntExtra("openType", 1),
                            intent.getStringExtra("openActivity"), intent.getStringExtra("openUrl"));
                    break;
                default:
                    break;
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
