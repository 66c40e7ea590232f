/*
 * Checks that a failed login, forced here with an empty account, shows its error toast only when
 * the application is flagged debuggable. The same activity logs in twice. The first attempt runs
 * with default flags and no toast appears. The second runs after FLAG_DEBUGGABLE is set on the
 * ApplicationInfo, and the toast text carries error code -10112.
 */
package cn.dallevan.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import cn.dallevan.TestServers;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.export.FTGameSdk;

import ftserver.FtServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErrorToastTest {
    /**
     * Lets background work and main-looper tasks interleave for about millis ms in 20 ms steps;
     * 1000 gives 50 sleeps, each followed by draining the main looper, so results posted back from
     * other threads get run.
     */
    private static void idleFor(int millis) throws Exception {
        for (int i = 0; i < millis / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aFailedLoginShowsItsErrorOnlyInADebugBuild() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FtServer server = new FtServer(0);
        TestServers.pointApiServerAt(activity, server.url());
        FTGameSdk.init(activity, new SDKParams());
        SDKParams noAccount = new SDKParams();
        noAccount.put("account", "");

        FTGameSdk.login(activity, noAccount);
        idleFor(1000);
        assertNull(ShadowToast.getTextOfLatestToast());

        // The flag is set on the live ApplicationInfo after init, so the toast shows only if the
        // debug check reads the flag when the error is reported rather than once at startup.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        SDKParams again = new SDKParams();
        again.put("account", "");
        FTGameSdk.login(activity, again);
        idleFor(1000);
        assertEquals("登录失败，请重新登录，错误码=-10112", ShadowToast.getTextOfLatestToast());
        server.stop();
    }
}
