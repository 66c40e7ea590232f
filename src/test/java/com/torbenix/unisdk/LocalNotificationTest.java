/*
 * Checks local notifications sent from Lua. ADD_LOCAL_NOTIFICATION schedules an alarm and returns
 * a notify_id. The test fires the alarm by handing its saved intent to LocalNotificationReceiver,
 * which posts the notification under that id. The Lua event waits until LOCAL_NOTIFICATION_INIT.
 * REMOVE_LOCAL_NOTIFICATION removes one notification, and CAST_CLEAR_LOCAL_NOTIFICATION cancels
 * all alarms and notifications.
 */
package com.torbenix.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torbenix.fenvevio.FenveVio;
import com.torbenix.fenvevio.LuaCall;
import com.torbenix.unisdk.push.LocalNotificationReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest extends ChannelTestSupport {
    @Test
    public void localNotificationsAreScheduledFiredPostedAndRemoved() throws Exception {
        init();
        // Delay mode: 5 seconds after now, so the trigger time must be later than the current
        // clock.
        String add = "{\"title\":\"T\",\"content\":\"C\",\"calendar\":{\"mode\":\"delay\",\"second\":5}}";
        int id = new JSONObject(LuaCall.sync_call("ADD_LOCAL_NOTIFICATION", add, null)).getInt("notify_id");
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        // The saved intent is what the system would broadcast when the alarm goes off.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();

        // The receiver is called directly rather than by moving the clock forward.
        new LocalNotificationReceiver().onReceive(activity, fired);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notify_id returned to Lua is also the NotificationManager id; the title is read from
        // the standard android.title extra.
        assertEquals("T", shadowOf(notifications).getNotification(id).extras.getString("android.title"));
        // the event waits for Lua, then arrives
        assertNull(FenveVio.getInstance().pollAction());
        LuaCall.invoke("LOCAL_NOTIFICATION_INIT", "{}", null);
        JSONObject event = new JSONObject(next("UNISDK_EVENT").msg);
        assertEquals("EVT_ON_LOCAL_NOTIFICATION", event.getString("type"));
        assertEquals("C", event.getJSONObject("body").getString("content"));

        LuaCall.invoke("REMOVE_LOCAL_NOTIFICATION", "{\"notify_id\":" + id + "}", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(id));
    }

    @Test
    public void eachShownNotificationOpensWithItsOwnTextAndClearRemovesThemAll() throws Exception {
        init();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        int[] ids = new int[2];
        for (int i = 0; i < 2; i++) {
            // Delays of 1 and 2 minutes give two separate alarms, titled T0 and T1, with no
            // content.
            String add = "{\"title\":\"T" + i + "\",\"calendar\":{\"mode\":\"delay\",\"minute\":" + (i + 1) + "}}";
            ids[i] = new JSONObject(LuaCall.sync_call("ADD_LOCAL_NOTIFICATION", add, null)).getInt("notify_id");
        }
        // Fires every scheduled alarm, so both notifications are posted.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            new LocalNotificationReceiver().onReceive(activity, shadowOf(alarm.operation).getSavedIntent());
        }
        // a tap on the older one opens the game with the older one's title
        PendingIntent older = shadowOf(notifications).getNotification(ids[0]).contentIntent;
        // The older notification's tap intent still carries T0 after T1 was posted, so the two
        // intents are kept apart.
        assertEquals("T0", shadowOf(older).getSavedIntent().getStringExtra("title"));

        LuaCall.invoke("UNISDK_CAST", "{\"channel\":\"PUSH\",\"type\":\"CAST_CLEAR_LOCAL_NOTIFICATION\"}", null);
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing cancels the alarms too, even those already fired by hand.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(0, shadowOf(notifications).size());
    }
}
