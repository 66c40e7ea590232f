/*
 * Follows stat lines from LogHelper and StatLogger through the local store to the collector
 * endpoint on a MockWebServer. The first upload runs before the ft_inited flag is set and is
 * expected to send nothing, so the single queued response goes to the second upload. The request
 * body holds base64 gzip text with one backquote-separated key=value line per record. The second
 * part checks that a line logged just before exit is sent by exit and no longer stored afterwards.
 */
package cn.dallevan.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import cn.dallevan.TestServers;
import cn.dallevan.aclog.aclog.DefaultAcLogDao;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.GZIP;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.stat.aclog.AcLogFacade;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatLoggerTest {
    @Test
    public void statsReachTheCollectorAsGzippedLines() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHelper.setContext(context);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"state\":{\"code\":200}}"));
        server.start();
        // Routes API calls to the mock server, whose one queued reply must be consumed by the one
        // upload allowed to go out.
        TestServers.pointApiServerAt(context, server.url("/").toString());

        StatLogger.getInstance().init(context);
        // Stored before logging, so the userId field of both lines reads u7.
        PersistStore.put("ft_user_id", "u7");
        LogHelper.stat(BizStat.INIT).positive().commit();
        StatLogger.getInstance().error("boom", "Main", "run");
        // nothing leaves before the SDK is inited
        AcLogFacade.persist();
        // Expected to send nothing while ft_inited is unset; only the upload after the flag is set
        // should produce the request taken below.
        AcLogFacade.upload(1);
        PersistStore.put("ft_inited", true);
        AcLogFacade.upload(1);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/log.collect.commonlog", request.getPath());
        JSONObject record = new JSONObject(request.getBody().readUtf8()).getJSONObject("dataStructure");
        assertEquals(1, record.getInt("compressed"));
        // Decoding base64 and then gzip gives two newline-separated lines, one for the INIT stat
        // and one for the boom error, with every field ending in a backquote.
        String lines = GZIP.uncompressToStr(Base64.decode(record.getString("content"), Base64.DEFAULT));
        assertEquals(2, lines.split("\n").length);
        assertTrue(lines.contains("action=dallevan_stat`"));
        assertTrue(lines.contains("bizId=1001`"));
        assertTrue(lines.contains("bizResult=1`"));
        assertTrue(lines.contains("content=boom`"));
        assertTrue(lines.contains("userId=u7`"));

        // a line logged before exit goes out with the exit and is gone from the store at the next launch
        server.enqueue(new MockResponse().setBody("{\"state\":{\"code\":200}}"));
        // A fresh response was queued because exit uploads at once; the zero count in the store
        // afterwards shows that the sent line was also removed.
        StatLogger.getInstance().error("late", "Main", "exit");
        StatLogger.getInstance().exit();
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getBody().size() > 0);
        assertEquals(0, new DefaultAcLogDao(context, "dallevan_log.db", "").getCount());
        server.shutdown();
    }
}
