/*
 * Handles the broadcast from an alarm set by LocalNotificationManager. It reads title, content,
 * ext and notify_id from the intent and drops the broadcast when the id is 0. It builds a launch
 * intent flagged fenvevio_notify, so that a tap reaches checkLocalPushIntent. While the app is in
 * the foreground without notify_in_foreground, it only raises
 * EVT_ON_LOCAL_NOTIFICATION_RECEIVE_INAPP; otherwise it raises EVT_ON_LOCAL_NOTIFICATION and posts
 * a system notification under the same id.
 */
package com.torbenix.unisdk.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.torbenix.fenvevio.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotificationReceiver extends BroadcastReceiver {

    private static final String tag = "push LocalReceiver";

    /**
     * ext is the JSON text that LocalNotificationManager stored. A null ext becomes an empty
     * object, and text that does not parse drops the event.
     */
    private void onLocalNotification(String title, String content, String ext) {
        try {
            JSONObject msgObj = new JSONObject();
            msgObj.put("title", title);
            msgObj.put("content",  content);
            msgObj.put("ext", new JSONObject(ext == null ? "{}" : ext));
            VendorSDK.onEvent("EVT_ON_LOCAL_NOTIFICATION", msgObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onLocalNotificatonInApp(String title, String content, String ext) {
        try {
            JSONObject msgObj = new JSONObject();
            msgObj.put("title", title);
            msgObj.put("content",  content);
            msgObj.put("ext", new JSONObject(ext == null ? "{}" : ext));
            VendorSDK.onEvent("EVT_ON_LOCAL_NOTIFICATION_RECEIVE_INAPP", msgObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(tag, "onReceive notification, intent: " + intent.toString());

        String title = intent.getStringExtra(LocalNotificationManager.INTENT_KEY_TITLE);
        String content = intent.getStringExtra(LocalNotificationManager.INTENT_KEY_CONTENT);
        String ext = intent.getStringExtra(LocalNotificationManager.INTENT_KEY_EXT);

        int notifyId = intent.getIntExtra("notify_id", 0);
        // LocalNotificationManager never schedules with id 0, so a 0 here means the extra is
        // missing; nothing is raised or shown.
        if (notifyId == 0) {
            Log.e(tag, "error, notifyId is 0");
            return ;
        } else {
            LogUtil.i(tag, "notifyId: " + notifyId);
        }

        boolean notifyInForeground = intent.getBooleanExtra(LocalNotificationManager.CONFIG_KEY_NOTIFY_IN_FOREGROUND, false);

        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
        launchIntent.putExtra(LocalNotificationManager.INTENT_KEY_TITLE, title);
        launchIntent.putExtra(LocalNotificationManager.INTENT_KEY_CONTENT, content);
        launchIntent.putExtra(LocalNotificationManager.INTENT_KEY_EXT, ext);
        launchIntent.putExtra("fenvevio_notify", true);
        // In the foreground with notify_in_foreground unset, the method returns before building a
        // notification, so only the in-app event is raised.
        if (VendorSDK.isForeground) {
            if (!notifyInForeground) {
                // 应用内，不展示通知消息
                onLocalNotificatonInApp(title, content, ext);
                return;
            }
            // 应用内，展示通知消息
            onLocalNotification(title, content, ext);
        } else {
            // 应用外，展示通知消息
            onLocalNotification(title, content, ext);
        }

        // 通知android 通知栏
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, VendorApplication.CHANNEL_ID);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setAutoCancel(true);

        try {
            // getIdentifier returns 0 for a missing resource. The game's icon is tried first, then
            // the SDK's; with neither, no small icon is set.
            int smallIcon = context.getResources().getIdentifier("game_notification_smallicon", "drawable", context.getPackageName());
            LogUtil.i(tag, "gameSmallIconId: " + smallIcon);
            if (smallIcon == 0) {
                smallIcon = context.getResources().getIdentifier("fenvevio_notification_smallicon", "drawable", context.getPackageName());
            }

            if (smallIcon != 0) {
                builder.setSmallIcon(smallIcon);
            }

            int largeIcon = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.icon;
            // An icon that is not a BitmapDrawable makes the cast throw. The catch then leaves the
            // notification without a large icon, with the small icon already set.
            Drawable drawable = context.getResources().getDrawable(largeIcon);
            if (drawable != null) {
                builder.setLargeIcon(((BitmapDrawable) drawable).getBitmap());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 获取用于跳转至处理界面的Intent
        PendingIntent contentIntent = PendingIntent.getActivity(
                context, notifyId,
                launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The notification id is the request code, so each tap carries its own notification's
        // extras.
        builder.setContentIntent(contentIntent);

        // 获取Notification管理系统服务
        NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationMgr != null) {
            notificationMgr.notify(notifyId, builder.build());
        }
    }

}
