/*
 * Calls the LuaCall bridge the way Lua would, by command name, callback id and JSON arguments,
 * then checks what FenveVio queues back. Asynchronous commands reply later as LuaCallbackAction
 * entries polled from the FenveVio singleton. next idles the main looper and drains that queue
 * until the entry with the wanted type and cbid appears. Every other drained entry goes into the
 * static skipped list, where tests inspect progress events. sync_call returns its JSON at once,
 * and invoke is used for writes whose effect is read back through sync_call.
 */
package com.torbenix.fenvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.torbenix.fenvevio.grant.GrantActivity;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LuaBridgePartsTest {
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Every test rebinds the singleton to a fresh UnityPlayerActivity before making any bridge
        // call.
        FenveVio.getInstance().init(activity, null);
    }

    /** Callbacks for Lua passed over while looking for another one. */
    static final List<FenveVio.LuaCallbackAction> skipped = new ArrayList<>();

    /** The next queued Lua callback of the given type and cbid. */
    static FenveVio.LuaCallbackAction next(String type, int cbid) throws Exception {
        // Waits about 5 seconds: 250 rounds of idling, draining and a 20 ms sleep. A drained entry
        // that does not match is moved to skipped and never put back, so a later next call cannot
        // find it.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            FenveVio.LuaCallbackAction action;
            while ((action = FenveVio.getInstance().pollAction()) != null) {
                if (action.cb_type.equals(type) && action.cbid == cbid) {
                    return action;
                }
                skipped.add(action);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type + " callback for " + cbid);
    }

    static JSONObject answer(int cbid) throws Exception {
        // The msg of the ASYNC_CALL reply for cbid, parsed as JSON.
        return new JSONObject(next("ASYNC_CALL", cbid).msg);
    }

    @Test
    public void httpCallsAnswerStatusHeadersAndBody() throws Exception {
        MockWebServer server = new MockWebServer();
        // Callbacks 1 to 4 consume these in order: a 200 carrying header X-Game, a 404, the POST
        // reply, and a ten-byte body for the download.
        server.enqueue(new MockResponse().setBody("hello").addHeader("X-Game", "zys"));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        server.enqueue(new MockResponse().setBody("posted"));
        server.enqueue(new MockResponse().setBody("0123456789"));
        server.start();
        String url = server.url("/a").toString();

        LuaCall.async_call("HTTP_GET", 1, new JSONObject().put("url", url).put("params", new JSONObject()).toString(), null);
        FenveVio.LuaCallbackAction ok = next("ASYNC_CALL", 1);
        // The reply is split in two: status and headers come in the JSON msg, and the response
        // body comes as raw bytes in chunk.
        assertEquals(200, new JSONObject(ok.msg).getInt("status"));
        assertEquals("zys", new JSONObject(ok.msg).getJSONObject("headers").getString("X-Game"));
        assertEquals("hello", new String(ok.chunk));

        LuaCall.async_call("HTTP_GET", 2, new JSONObject().put("url", url).put("params", new JSONObject()).toString(), null);
        assertEquals(404, answer(2).getInt("status"));

        LuaCall.async_call("HTTP_POST", 3, new JSONObject().put("url", url).put("params", new JSONObject()).toString(),
                "body".getBytes());
        assertEquals("posted", new String(next("ASYNC_CALL", 3).chunk));
        // The first two recorded requests are the GETs for cbid 1 and 2; the third holds the POST
        // body.
        server.takeRequest();
        server.takeRequest();
        assertEquals("body", server.takeRequest().getBody().readUtf8());

        File file = new File(activity.getFilesDir(), "download.bin");
        // A "file" param sends the body to that path. skipped is cleared before waiting, so it
        // collects only entries drained during this download.
        LuaCall.async_call("HTTP_GET", 4, new JSONObject().put("url", url)
                .put("params", new JSONObject().put("file", file.getPath())).toString(), null);
        skipped.clear();
        assertEquals(200, answer(4).getInt("status"));
        assertEquals("0123456789", new String(Files.readAllBytes(file.toPath())));
        // The last entry passed over before the answer is an HTTP_EVENT reporting received 10, all
        // ten bytes. One more HTTP_EVENT, with received -1, is still queued after the answer.
        JSONObject progress = new JSONObject(skipped.get(skipped.size() - 1).msg);
        assertEquals("HTTP_EVENT", skipped.get(skipped.size() - 1).cb_type);
        assertEquals(10, progress.getInt("received"));
        assertEquals(-1, new JSONObject(next("HTTP_EVENT", 4).msg).getInt("received"));

        server.shutdown();
        // Once the server is shut down the connection fails, and the reply's status is negative
        // instead of an HTTP code.
        LuaCall.async_call("HTTP_GET", 5, new JSONObject().put("url", url).put("params", new JSONObject()).toString(), null);
        assertTrue(answer(5).getInt("status") < 0);

        LuaCall.async_call("HTTP_ADD_CERT", 6, "{\"name\":\"bad\"}", "not a certificate".getBytes());
        assertFalse(answer(6).getBoolean("succ"));
    }

    @Test
    public void permissionChecksAnswerEachPermission() throws Exception {
        // Only CAMERA is granted. results maps each permission to a boolean, and granted is false
        // because RECORD_AUDIO is missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String both = "{\"permissions\":[\"android.permission.CAMERA\",\"android.permission.RECORD_AUDIO\"]}";
        LuaCall.async_call("CHECK_PERMISSION", 7, both, null);
        JSONObject checked = answer(7);
        assertTrue(checked.getJSONObject("results").getBoolean(Manifest.permission.CAMERA));
        assertFalse(checked.getJSONObject("results").getBoolean(Manifest.permission.RECORD_AUDIO));
        assertFalse(checked.getBoolean("granted"));

        LuaCall.async_call("CHECK_PERMISSION_V2", 8, both, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The V2 check answers only after a GrantActivity runs. The test builds that activity from
        // the started intent and feeds it a RECORD_AUDIO grant.
        Intent request = shadowOf(activity).getNextStartedActivity();
        GrantActivity grant = Robolectric.buildActivity(GrantActivity.class, request).setup().get();
        grant.onRequestPermissionsResult(0, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        JSONObject requested = answer(8);
        // Here results hold strings, not booleans. GrantActivity finishes itself once the reply is
        // sent.
        assertEquals("granted", requested.getJSONObject("results").getString(Manifest.permission.RECORD_AUDIO));
        assertTrue(requested.getBoolean("granted"));
        assertTrue(grant.isFinishing());
    }

    @Test
    public void systemInfoAndTheKeyStoreAnswerSyncCalls() throws Exception {
        // Sync replies carry the answer under "value". Repeated GET_UUID calls must return the
        // same id.
        assertEquals("com.xs.zys", new JSONObject(LuaCall.sync_call("SYSINFO_PACKAGE_NAME", "{}", null)).getString("value"));
        String uuid = new JSONObject(LuaCall.sync_call("GET_UUID", "{}", null)).getString("value");
        assertEquals(uuid, new JSONObject(LuaCall.sync_call("GET_UUID", "{}", null)).getString("value"));
        assertFalse(new JSONObject(LuaCall.sync_call("GET_UTDID", "{}", null)).getString("value").isEmpty());
        JSONObject cutout = new JSONObject(LuaCall.sync_call("GET_CUTOUT_INFO", "{}", null)).getJSONObject("value");
        assertNotNull(cutout.getJSONObject("safe_inset"));
        // HAS_PKG_INSTALLED answers with the string "false", not a JSON boolean.
        assertEquals("false", new JSONObject(LuaCall.sync_call("HAS_PKG_INSTALLED", "{\"pkgName\":\"com.example.none\"}", null)).getString("value"));
        assertEquals("http://127.0.0.1:8360/", new JSONObject(
                LuaCall.sync_call("GET_MANIFEST_META_DATA", "{\"key\":\"cn.dallevan.apiServer\"}", null)).getString("value"));

        // Values written by invoke are read back by sync_call. A key that was deleted or cleared
        // reads as "{}" with no value field, and arguments that are not JSON read as null.
        LuaCall.invoke("KEYSTORE_SET", "{\"key\":\"level\",\"value\":\"7\"}", null);
        LuaCall.invoke("KEYSTORE_SET", "{\"key\":\"name\",\"value\":\"ann\"}", null);
        assertEquals("7", new JSONObject(LuaCall.sync_call("KEYSTORE_GET", "{\"key\":\"level\"}", null)).getString("value"));
        LuaCall.invoke("KEYSTORE_DELETE", "{\"key\":\"level\"}", null);
        assertEquals("{}", LuaCall.sync_call("KEYSTORE_GET", "{\"key\":\"level\"}", null));
        LuaCall.invoke("KEYSTORE_CLEAR", "{}", null);
        assertEquals("{}", LuaCall.sync_call("KEYSTORE_GET", "{\"key\":\"name\"}", null));
        assertEquals(null, LuaCall.sync_call("KEYSTORE_GET", "not json", null));
    }
}
