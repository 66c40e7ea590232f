/*
 * Drives the Java crash path end to end: after FTGameSdk.init against a local FtServer, the test
 * hands an exception to the process-wide default uncaught-exception handler. It then inspects what
 * was left behind. It expects exactly one file with a _java.log suffix in the crash log directory,
 * and a row in the stat database that names that file and holds one of two quoted tags.
 */
package cn.dallevan.crash;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.dallevan.TestServers;
import cn.dallevan.aclog.aclog.DefaultAcLogDao;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.export.FTGameSdk;

import ftserver.FtServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FtCrashTest {
    @Test
    public void aJavaCrashIsLoggedAndCountedInTheStats() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FtServer server = new FtServer(0);
        TestServers.pointApiServerAt(activity, server.url());
        FTGameSdk.init(activity, new SDKParams());
        // Drains the tasks posted to the main looper during init, so setup has finished before the
        // crash is simulated.
        shadowOf(Looper.getMainLooper()).idle();

        // Calling the handler directly, rather than throwing, keeps the test thread alive to
        // inspect the results.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("crash in cn.dallevan test"));
        File[] logs = new File(activity.getFilesDir(), "dallevan_crashsdk/logs").listFiles();
        assertTrue(logs.length == 1 && logs[0].getName().endsWith("_java.log"));

        // the crash's stats went to the stat store before it closed
        DefaultAcLogDao stats = new DefaultAcLogDao(activity, "dallevan_log.db", "");
        // The row text doubles as the failure message, so a mismatch shows what was actually
        // stored.
        String rows = stats.fetch(Long.MAX_VALUE, 1).values().toString();
        assertTrue(rows, rows.contains(logs[0].getName()));
        assertTrue(rows, rows.contains("\"dallevan\"") || rows.contains("\"game\""));
        server.stop();
    }
}
