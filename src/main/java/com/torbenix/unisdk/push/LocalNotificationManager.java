/*
 * Schedules delayed local notifications with AlarmManager and tracks the ids it uses in a private
 * SharedPreferences file. addLocalNotification turns a JSON request into an alarm whose broadcast
 * reaches LocalNotificationReceiver. Each id serves as both the PendingIntent request code and the
 * notification id; it comes from config or from a wrapping counter. The scheduled ids are stored
 * as a string set so that clearLocalNotification can later cancel their alarms and shown
 * notifications. The activity lifecycle hooks keep VendorSDK.isForeground current for the
 * receiver, and checkLocalPushIntent turns a launch from a tapped notification into an event.
 */
package com.torbenix.unisdk.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbenix.fenvevio.utils.LogUtil;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class LocalNotificationManager {

    private static final String tag = "local push";

    /**
     * SP_FILE holds both the next counter id and the set of scheduled ids; no other key is written
     * to it.
     */
    private static String SP_FILE = "fenvevio_local_push";
    private static String SP_KEY_NOTIFY_ID = "notify_id";
    private static String SP_KEY_SCHEDULED_IDS = "scheduled_ids";

    public static final String CONFIG_KEY_NOTIFYID = "notify_id";
    public static final String CONFIG_KEY_NOTIFY_IN_FOREGROUND = "notify_in_foreground";
    public static final String CONFIG_KEY_UPDATEABLE = "updateable";

    public static final String INTENT_KEY_TITLE = "title";
    public static final String INTENT_KEY_CONTENT = "content";
    public static final String INTENT_KEY_CALENDAR = "calendar";
    public static final String INTENT_KEY_EXT = "ext";
    public static final String INTENT_KEY_CONFIG = "config";

    public static final String CALENDAR_KEY_MODE = "mode";
    public static final String CALENDAR_KEY_DAY = "day";
    public static final String CALENDAR_KEY_HOUR = "hour";
    public static final String CALENDAR_KEY_MINUTE = "minute";
    public static final String CALENDAR_KEY_SECOND = "second";

    private static final String MODE_DELAY = "delay";

    /**
     * Ids drawn from the counter run from MIN_NOTIFY_ID to MAX_NOTIFY_ID inclusive, which is 10001
     * values, and then wrap. None of them is 0, which the receiver rejects.
     */
    private static final int MIN_NOTIFY_ID = 2147323647; // 2147483647 - 160000
    private static final int MAX_NOTIFY_ID = 2147333647;

    /**
     * Expects
     * {"title","content","calendar":{"mode":"delay","day","hour","minute","second"},"ext":{...},"config":{...}}.
     * "calendar" is required. Only mode "delay" schedules anything; any other mode returns
     * silently. Every failure is logged and swallowed. Returns the notification's id, or 0 when
     * nothing was scheduled.
     */
    public static int addLocalNotification(Context context, String json) {
        LogUtil.i(tag, "addLocalNotification json: " + json);
        try {
            JSONObject object = new JSONObject(json);
            String title = object.optString(INTENT_KEY_TITLE);
            String content = object.optString(INTENT_KEY_CONTENT);
            JSONObject calendar = object.getJSONObject(INTENT_KEY_CALENDAR);
            JSONObject config = object.optJSONObject(INTENT_KEY_CONFIG);

            String extString = null;
            if (object.has(INTENT_KEY_EXT)) {
                extString = object.getJSONObject(INTENT_KEY_EXT).toString();
            }

            // getString throws when mode is missing, and the catch below turns that into a return
            // of 0.
            String mode = calendar.getString(CALENDAR_KEY_MODE);
            if (TextUtils.equals(mode, MODE_DELAY)) {
                int day = calendar.optInt(CALENDAR_KEY_DAY);
                int hour = calendar.optInt(CALENDAR_KEY_HOUR);
                int minute = calendar.optInt(CALENDAR_KEY_MINUTE);
                int second = calendar.optInt(CALENDAR_KEY_SECOND);

                Calendar triggerCalendar = Calendar.getInstance();
                // Each field is added to the current time, so {"day":1,"hour":2,"minute":30} fires
                // 1 day, 2 h and 30 min from now. Missing fields count as 0, and negative values
                // move the time back.
                triggerCalendar.add(Calendar.DAY_OF_YEAR, day);
                triggerCalendar.add(Calendar.HOUR, hour);
                triggerCalendar.add(Calendar.MINUTE, minute);
                triggerCalendar.add(Calendar.SECOND, second);

                LogUtil.i(tag, "day: " + day + " ,hour: " + triggerCalendar.get(Calendar.HOUR) + " ,minute: " + triggerCalendar.get(Calendar.MINUTE));

                Intent intent = new Intent(context, LocalNotificationReceiver.class);
                intent.putExtra(INTENT_KEY_TITLE, title);
                intent.putExtra(INTENT_KEY_CONTENT, content);
                if (extString != null) {
                    intent.putExtra(INTENT_KEY_EXT, extString);
                }

                // A config notify_id that is 0 or absent means the caller gave no id, so the
                // counter below supplies one.
                int id = 0;
                boolean notifyInForeground = false;
                boolean updateable = true;
                if (config != null) {
                    id = config.optInt(CONFIG_KEY_NOTIFYID);
                    notifyInForeground = config.optBoolean(CONFIG_KEY_NOTIFY_IN_FOREGROUND);
                    if (notifyInForeground) {
                        intent.putExtra(CONFIG_KEY_NOTIFY_IN_FOREGROUND, notifyInForeground);
                    }

                    if (config.has(CONFIG_KEY_UPDATEABLE)) {
                        updateable = config.optBoolean(CONFIG_KEY_UPDATEABLE);
                    }
                }
                // The counter hands out the stored value and saves the next one. For example, a
                // stored 2147333647 is used as is, and MIN_NOTIFY_ID is saved because 2147333648
                // is past MAX_NOTIFY_ID. A first call with nothing stored uses MIN_NOTIFY_ID.
                if (id == 0) {
                    id = getNotifyId(context);
                    int next = id + 1;
                    if (next > MAX_NOTIFY_ID) {
                        setNotifyId(context, MIN_NOTIFY_ID);
                    } else {
                        setNotifyId(context, next);
                    }
                }

                // The receiver reads this extra and drops any broadcast that has no non-zero id.
                intent.putExtra("notify_id", id);

                LogUtil.i("tag", "updateable: " + updateable);
                PendingIntent pendingIntent;
                // With the id as request code, a later call that reuses the same id matches this
                // PendingIntent: FLAG_UPDATE_CURRENT swaps in the new extras. Setting an alarm
                // with an equal PendingIntent also replaces the earlier alarm instead of adding a
                // second one.
                if (updateable) {
                    pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                }

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                long triggerAtTime = triggerCalendar.getTimeInMillis();
                // From KitKat on, set may defer delivery, so setExact is used there to fire at the
                // computed time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
                }
                // Kept so that clearLocalNotification can find every alarm scheduled here.
                SharedPreferences sp = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
                // The set returned by getStringSet is copied before adding, because Android does
                // not allow changing that instance; a repeated id leaves the set unchanged.
                Set<String> ids = new HashSet<>(sp.getStringSet(SP_KEY_SCHEDULED_IDS, new HashSet<String>()));
                ids.add(String.valueOf(id));
                sp.edit().putStringSet(SP_KEY_SCHEDULED_IDS, ids).apply();
                return id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the next counter id, or MIN_NOTIFY_ID before anything has been stored.
     */
    private static int getNotifyId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
        return sp.getInt(SP_KEY_NOTIFY_ID, MIN_NOTIFY_ID);
    }

    private static void setNotifyId(Context context, int id) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
        // apply writes to disk in the background, but a following getNotifyId in the same process
        // already sees the new value.
        sp.edit().putInt(SP_KEY_NOTIFY_ID, id).apply();
    }

    /**
     * Cancels the notification shown under notify_id; clearLocalNotification is what cancels
     * alarms. A missing or non-numeric notify_id makes getInt throw, and the error is only logged.
     */
    public static void removeLocalNotification(Context context, String json) {
        LogUtil.i(tag, "removeLocalNotification json: " + json);
        try {
            JSONObject object = new JSONObject(json);
            int id = object.getInt(CONFIG_KEY_NOTIFYID);
            NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationMgr != null) {
                notificationMgr.cancel(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels every alarm that addLocalNotification scheduled, and the notifications shown under
     * their ids.
     */
    public static void clearLocalNotification(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each stored id was written with String.valueOf of an int, so parseInt reads it back.
        // FLAG_NO_CREATE makes getBroadcast return null instead of creating an intent when nothing
        // matches.
        for (String id : sp.getStringSet(SP_KEY_SCHEDULED_IDS, new HashSet<String>())) {
            // Extras take no part in matching, so a bare intent finds the scheduled one; the
            // one-shot flag does, so both kinds are looked up.
            for (int flag : new int[]{0, PendingIntent.FLAG_ONE_SHOT}) {
                Intent intent = new Intent(context, LocalNotificationReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(id), intent,
                        flag | PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                if (pendingIntent != null) {
                    alarmManager.cancel(pendingIntent);
                    pendingIntent.cancel();
                }
            }
            notificationMgr.cancel(Integer.parseInt(id));
        }
        // The ids are dropped after cancelling, so a second call finds nothing to do.
        sp.edit().remove(SP_KEY_SCHEDULED_IDS).apply();
    }

    /**
     * ADD_LOCAL_NOTIFICATION from Lua: schedules params and answers {"notify_id": id}, 0 when
     * nothing was scheduled.
     */
    public static JSONObject addLocalNotification(Context context, JSONObject params) {
        // If the inner call fails it returns 0, so the result still carries notify_id 0.
        JSONObject result = new JSONObject();
        try {
            result.put(CONFIG_KEY_NOTIFYID, addLocalNotification(context, params.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void removeLocalNotification(Context context, JSONObject params) {
        removeLocalNotification(context, params.toString());
    }

    /**
     * A tap on a local notification can start the activity, so its launch intent is checked.
     * Events raised here usually wait for onLuaInitFinish, because Lua has not started yet.
     */
    public static void onCreate(Activity activity) {
        checkLocalPushIntent(activity.getIntent());
    }

    /**
     * The receiver reads isForeground to decide whether a fired alarm shows a notification or only
     * raises an in-app event; onPause clears the flag.
     */
    public static void onResume() {
        VendorSDK.isForeground = true;
    }

    public static void onPause() {
        VendorSDK.isForeground = false;
    }

    /**
     * Lua is ready: the notification events held until now go to it, in order.
     */
    public static void onLuaInitFinish() {
        VendorSDK.onLuaInitFinish();
    }

    /**
     * Only intents whose extras carry a true "fenvevio_notify" flag count as local-notification
     * taps; any other intent is ignored.
     */
    static void checkLocalPushIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // LocalNotificationReceiver sets this flag on the launch intent it attaches to each
        // notification it posts.
        if (bundle != null && bundle.getBoolean("fenvevio_notify")) {
            String title = bundle.getString("title");
            String content = bundle.getString("content");
            String ext = bundle.getString("ext");
            LogUtil.i(tag, "checkLocalPushIntent, title: " + title + " ,content: " + content + " ,ext: " + ext);
            try {
                JSONObject eventParam = new JSONObject();
                eventParam.put("title", title);
                eventParam.put("content", content);
                // "ext", when present, must be text for a JSON object. If parsing fails, the catch
                // below drops the whole event, title and content included.
                eventParam.put("ext", new JSONObject(ext == null ? "{}" : ext));
                VendorSDK.onEvent(VendorSDK.EVT_ON_LOCAL_NOTIFICATION_OPEN, eventParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
