/*
 * Checks the crash vendor. Script errors, custom logs from Lua and uncaught Java exceptions all
 * become files under files/crashsdk/logs. Channel data given before init shows up later in the
 * Java crash log. The fore/background tracker must read a home press followed by a screen lock and
 * unlock as still in the background.
 */
package com.torbenix.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torbenix.fenvevio.EjoyCrash;
import com.torbenix.fenvevio.EjoyPreference;
import com.torbenix.fenvevio.LuaCall;
import com.torbenix.unisdk.crashsdk.CrashSdkImpl;
import com.torbenix.unisdk.crashsdk.ForeBackgroundState;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashVendorTest extends ChannelTestSupport {
    @Test
    public void crashesAndScriptErrorsBecomeCrashLogs() throws Exception {
        // before init a custom log is refused, and channel data waits for init
        assertFalse(CrashSdkImpl.getInstance().createCustomLogFile("trace", "msg", "error", "h", "lua", "x"));
        // This value is kept across init and later appears as wk_channel_id in the Java crash log.
        CrashSdkImpl.getInstance().refreshData("early", "");
        init();
        File logs = new File(activity.getFilesDir(), "crashsdk/logs");
        EjoyCrash.reportError("lua", "attempt to call nil\nstack line", "bad call");
        JSONObject custom = new JSONObject().put("channel", "CRASH_SDK").put("type", "CAST_CREATE_CUSTOM_LOG")
                .put("stackTrace", "trace here").put("errMsg", "oops").put("logType", "csharp");
        LuaCall.invoke("UNISDK_CAST", custom.toString(), null);
        shadowOf(Looper.getMainLooper()).idle();
        String[] written = logs.list();
        // One file comes from reportError and one from the Lua cast, so there must be exactly two.
        assertEquals(2, written.length);

        // Calling the installed default handler directly stands for an uncaught crash without
        // ending the test thread; the handler writes a file ending in _java.log.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom"));
        File javaLog = null;
        // If several files match, the last one listed wins.
        for (File log : logs.listFiles()) {
            if (log.getName().endsWith("_java.log")) {
                javaLog = log;
            }
        }
        String content = new String(Files.readAllBytes(javaLog.toPath()));
        assertTrue(content.contains("IllegalStateException: boom"));
        assertTrue(content.contains("wk_game_id: 1001"));
        assertTrue(content.contains("wk_channel_id: early"));
        // The crash also records crashOrigin in EjoyPreference.
        assertEquals("com.torbenix", EjoyPreference.getString("crashOrigin"));

        // home, then a screen lock and unlock: the game stays in the background
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Screen off and user-present come after the home press; the unlock by itself must not
        // count as a return to the foreground.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ForeBackgroundState.STATE_BACKGROUND, ForeBackgroundState.instance().current());
    }
}
