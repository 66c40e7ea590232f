/*
 * Seeds the test FtServer with five messages through a JSON file named by the ftserver.data system
 * property, then runs the game-facing init and login and watches the dialogs they show. Only the
 * two messages that are current and not addressed to another user are expected as pop-ups, the
 * higher priority first. Each appears only after the previous one is dismissed. The message in
 * category 101000 is expected to raise the "mail" red dot count instead of showing a dialog.
 */
package cn.dallevan.ftimpl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import cn.dallevan.TestServers;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotMsgHandler;

import com.xs.zys.SDKController;
import com.xs.zys.ZysMainActivity;

import ftserver.FtServer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The message box as the game gets it: the FT server's messages arrive with the login. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {
    /**
     * Builds one message in the shape the server data file holds: msgId and msgEntityId share the
     * id, times are in seconds, and the dialog is expected to show content.content, which is
     * "about " plus the title.
     */
    private static JSONObject msg(String id, int category, int priority, long start, long end, String title)
            throws Exception {
        return new JSONObject().put("msgId", id).put("msgEntityId", id).put("categoryId", category)
                .put("priority", priority).put("startTime", start).put("endTime", end)
                .put("content", new JSONObject().put("title", title).put("content", "about " + title));
    }

    /**
     * Polls up to 250 times at 20 ms, about five seconds, for a showing dialog other than after;
     * passing the previous dialog skips the one just dismissed, because ShadowAlertDialog keeps
     * reporting it as latest until a new one is shown.
     */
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
    public void theLoginBringsThePlayersMessagesByPriorityAndCountsRedDots() throws Exception {
        // Seconds, to match startTime and endTime.
        long now = System.currentTimeMillis() / 1000;
        // Message "old" ended an hour ago and "other" carries another userId, so neither should
        // appear despite priority 9; "high" (priority 5) is expected before "low" (priority 1).
        JSONArray msgs = new JSONArray()
                .put(msg("low", 900000, 1, now - 10, now + 3600, "Low"))
                .put(msg("high", 900000, 5, now - 10, now + 3600, "High"))
                .put(msg("old", 900000, 9, now - 7200, now - 3600, "Old"))
                .put(msg("other", 900000, 9, now - 10, now + 3600, "Other").put("userId", "someone-else"))
                .put(msg("dot", 101000, 1, now - 10, now + 3600, "mail"));
        File data = File.createTempFile("ftserver", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), new JSONObject().put("msgs", msgs).toString().getBytes("UTF-8"));
        // Set before the server is created and pointed at the file just written.
        System.setProperty("ftserver.data", data.getPath());
        FtServer server = new FtServer(0);
        ZysMainActivity activity = Robolectric.buildActivity(ZysMainActivity.class).setup().get();
        TestServers.pointApiServerAt(activity, server.url());

        // Calls go through the static SDKController as the game would; login completes
        // asynchronously, so the test waits for the first dialog before checking the login flag.
        SDKController.initSDK();
        SDKController.login();
        AlertDialog first = awaitDialog(null);
        assertEquals(1, SDKController.getLoginFlag());
        assertEquals("about High", shadowOf(first).getMessage().toString());
        first.dismiss();
        AlertDialog second = awaitDialog(first);
        assertEquals("about Low", shadowOf(second).getMessage().toString());
        second.dismiss();
        // Drains whatever the second dismissal queued; exactly two shown dialogs then confirms
        // that no third message popped up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, RedDotMsgHandler.getRedDotCount("mail"));
        assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
        server.stop();
    }
}
