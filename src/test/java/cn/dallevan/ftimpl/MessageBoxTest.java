package cn.dallevan.ftimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.util.Base64;

import cn.dallevan.TestServers;
import cn.dallevan.base.activity.ActivityDetector;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.ftimpl.message.MsgCenter;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotMsgHandler;
import cn.dallevan.stat.StatLogger;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {
    private static JSONObject msg(String id, int category, int priority, long start, long end, String title)
            throws Exception {
        String content = new JSONObject().put("title", title).put("content", "about " + title).toString();
        return new JSONObject().put("msgId", id).put("msgEntityId", id).put("categoryId", category)
                .put("priority", priority).put("startTime", start).put("endTime", end)
                .put("content", Base64.encodeToString(content.getBytes("UTF-8"), Base64.NO_WRAP));
    }

    private static AlertDialog awaitDialog(AlertDialog after) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog latest = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            if (latest != null && latest != after && latest.isShowing()) {
                return latest;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void checkedMessagesShowByPriorityAndRedDotsCount() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHelper.setContext(activity);
        ActivityDetector.getInstance().start(activity);
        StatLogger.getInstance().init(activity);
        long now = System.currentTimeMillis() / 1000;
        JSONArray msgs = new JSONArray()
                .put(msg("low", 900000, 1, now - 10, now + 3600, "Low"))
                .put(msg("high", 900000, 5, now - 10, now + 3600, "High"))
                .put(msg("old", 900000, 9, now - 7200, now - 3600, "Old"))
                .put(msg("dot", 101000, 1, now - 10, now + 3600, "mail"));
        JSONObject answer = new JSONObject().put("state", new JSONObject().put("code", 200))
                .put("body", new JSONObject().put("msgBoxInfo", new JSONObject().put("pullIntervalSeconds", 0))
                        .put("msgs", msgs));
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(answer.toString()));
        server.start();
        TestServers.pointApiServerAt(activity, server.url("/").toString());

        MsgCenter.getInstance().start();
        assertEquals("/msg.check", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        AlertDialog first = awaitDialog(null);
        assertEquals("about High", shadowOf(first).getMessage().toString());
        first.dismiss();
        AlertDialog second = awaitDialog(first);
        assertEquals("about Low", shadowOf(second).getMessage().toString());
        second.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, RedDotMsgHandler.getRedDotCount("mail"));
        assertTrue(ShadowAlertDialog.getShownDialogs().size() == 2);
        MsgCenter.getInstance().stop();
        server.shutdown();
    }
}
