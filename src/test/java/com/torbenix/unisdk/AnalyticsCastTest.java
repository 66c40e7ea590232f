package com.torbenix.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbenix.fenvevio.LuaCall;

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
        collector.enqueue(new MockResponse().setBody("{\"code\":0}"));
        collector.start();
        init();
        JSONObject start = new JSONObject().put("channel", "JF").put("type", "CAST_INIT_JF")
                .put("api_server", collector.url("/log").toString());
        LuaCall.invoke("UNISDK_CAST", start.toString(), null);
        JSONObject event = new JSONObject().put("channel", "JF").put("type", "CAST_COMMIT_EVENT")
                .put("event_name", "sdk.startup").put("params", new JSONObject().put("from", "lua"));
        LuaCall.invoke("UNISDK_CAST", event.toString(), null);
        shadowOf(Looper.getMainLooper()).idle();
        RecordedRequest request = collector.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/log", request.getPath());
        assertTrue(request.getBody().size() > 0);
        collector.shutdown();
    }
}
