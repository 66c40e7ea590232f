/*
 * Checks that analytics events reach an HTTP collector run by MockWebServer. Lua first sends
 * CAST_INIT_JF with api_server pointed at the collector, then CAST_COMMIT_EVENT, and takeRequest
 * waits up to 10 seconds for the upload. The second half drives XDataEngine directly: onDestroy,
 * then init, startService and a commit at once. The collector must still receive a request.
 */
package com.torbenix.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.melbenex.sdk.export.AgaConfig;
import cn.melbenex.sdk.export.InitParam;

import com.torbenix.fenvevio.LuaCall;
import com.torbenix.unisdk.jf.XDataEngine;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsCastTest extends ChannelTestSupport {
    @Test
    public void analyticsCastsReachTheCollector() throws Exception {
        MockWebServer collector = new MockWebServer();
        // One queued response for each request expected; MockWebServer serves them in order.
        collector.enqueue(new MockResponse().setBody("{\"code\":0}"));
        collector.start();
        // Initialises the channel layer and fails the test unless the init event reports succ.
        init();
        JSONObject start = new JSONObject().put("channel", "JF").put("type", "CAST_INIT_JF")
                .put("api_server", collector.url("/log").toString());
        LuaCall.invoke("UNISDK_CAST", start.toString(), null);
        JSONObject event = new JSONObject().put("channel", "JF").put("type", "CAST_COMMIT_EVENT")
                .put("event_name", "sdk.startup").put("params", new JSONObject().put("from", "lua"));
        LuaCall.invoke("UNISDK_CAST", event.toString(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The upload may come from another thread, so a bounded wait is used instead of a looper
        // idle alone.
        RecordedRequest request = collector.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/log", request.getPath());
        // Only the request's path and that its body is non-empty are checked, not the body's
        // content.
        assertTrue(request.getBody().size() > 0);

        // an init sent while the last session still closes is kept, and events flow again
        collector.enqueue(new MockResponse().setBody("{\"code\":0}"));
        InitParam param = new InitParam();
        param.context = activity.getApplicationContext();
        param.appId = "app2";
        param.bizSrc = "game";
        AgaConfig config = new AgaConfig.Builder().setAgaApiServer(collector.url("/log").toString()).build();
        // init follows onDestroy with no wait for the shutdown to finish, and that is the case
        // under test.
        XDataEngine.getInstance().onDestroy();
        XDataEngine.getInstance().init(param, config);
        XDataEngine.getInstance().startService(config);
        XDataEngine.getInstance().commitEventToServer("sdk.startup", new JSONObject().put("from", "java"));
        // A second request shows that the engine sends again after the re-init.
        assertNotNull(collector.takeRequest(10, TimeUnit.SECONDS));
        collector.shutdown();
    }
}
