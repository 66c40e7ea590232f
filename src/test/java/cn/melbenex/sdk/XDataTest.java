/*
 * Tests a second SDK: its event collection, its encrypted request and reply layer, and its config,
 * prefs and file helpers. The first test starts the SDK against a MockWebServer. It checks that
 * sdk.startup is uploaded at once as a gzipped multipart line carrying the common params, while
 * game events wait in the persistent store until AcLogManager uploads them. The second uses a
 * dispatcher that decrypts each AES request envelope with the key and IV it carries, then answers
 * with an encrypted reply that SecurityKeyChecker parses. The third covers ConfigManager, Prefs,
 * LocalFile and AssetFileSource.
 */
package cn.melbenex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import cn.melbenex.library.util.GZIP;
import cn.melbenex.sdk.config.ConfigKey;
import cn.melbenex.sdk.config.ConfigManager;
import cn.melbenex.sdk.core.XDataSdkImpl;
import cn.melbenex.sdk.export.AgaConfig;
import cn.melbenex.sdk.export.InitParam;
import cn.melbenex.sdk.export.XDataException;
import cn.melbenex.sdk.export.XDataSdk;
import cn.melbenex.sdk.log.AcLogManager;
import cn.melbenex.sdk.net.AnnotationType;
import cn.melbenex.sdk.net.BaseRequest;
import cn.melbenex.sdk.net.RemoteObject;
import cn.melbenex.sdk.net.RequestRegistry;
import cn.melbenex.sdk.security.SecurityKeyChecker;
import cn.melbenex.sdk.storage.AssetFileSource;
import cn.melbenex.sdk.storage.LocalFile;
import cn.melbenex.sdk.utils.AppContext;
import cn.melbenex.sdk.utils.prefs.Prefs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XDataTest {
    /**
     * The Robolectric application, used as context by all three tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The gzipped lines of the multipart "data" part of a log upload. */
    private static String[] uploadedLines(RecordedRequest request) throws Exception {
        // ISO-8859-1 maps each byte to one char and back, so the binary gzip bytes survive the
        // string slicing; UTF-8 would alter byte runs that are not valid sequences.
        String body = request.getBody().readString(java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(body.contains("name=\"data\""));
        // Takes the first part's content: it starts after the blank line that ends the part
        // headers and stops at the next boundary, which assumes data is the body's first part.
        int start = body.indexOf("\r\n\r\n") + 4;
        int end = body.indexOf("\r\n--", start);
        byte[] zipped = body.substring(start, end).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        return new String(GZIP.uncompressToByte(zipped), "UTF-8").split("\n");
    }

    @Test
    public void eventsReachTheCollectorGzippedWithTheCommonParams() throws Exception {
        MockWebServer server = new MockWebServer();
        // Two replies for the two uploads the test waits on: the immediate startup event and the
        // later batch.
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        server.start();

        InitParam param = new InitParam();
        param.context = context;
        param.appId = "app1";
        param.bizSrc = "game";
        param.accountId = "acc9";
        param.roleId = "r1";
        AgaConfig config = new AgaConfig.Builder().setAgaApiServer(server.url("/client/").toString()).build();
        XDataSdk.getInstance().onCreate(param, config);
        XDataSdk.getInstance().startService(config);

        // sdk.heartbeat is refused with code 100001, while sdk.startup below is accepted, so
        // refusal depends on the specific name and not on the sdk. prefix.
        try {
            XDataSdk.getInstance().commitEvent("sdk.heartbeat", null);
            fail("a reserved name is refused");
        } catch (XDataException e) {
            assertEquals(100001, e.getCode());
        }

        Map<String, Object> data = new HashMap<>();
        data.put("level", "3");
        data.put("gold", 50);
        // Values of mixed types come back as strings in params, so gold 50 is read as "50".
        XDataSdk.getInstance().commitEvent("sdk.startup", data);
        // No upload call precedes this take, so it succeeds only if the event was sent at once, as
        // a single line.
        String[] realtime = uploadedLines(server.takeRequest(5, TimeUnit.SECONDS));
        assertEquals(1, realtime.length);
        JSONObject startup = new JSONObject(realtime[0]);
        assertEquals("sdk.startup", startup.getString("event"));
        assertEquals("app1", startup.getString("appId"));
        assertEquals("3", startup.getJSONObject("params").getString("level"));
        assertEquals("50", startup.getJSONObject("params").getString("gold"));
        assertEquals("acc9", startup.getJSONObject("envInfo").getJSONObject("accInfo").getString("accountId"));
        assertEquals(XDataSdk.getInstance().getRunId(), startup.getJSONObject("envInfo").getString("runId"));

        XDataSdk.getInstance().commitEvent("game.level_up", data);
        XDataSdk.getInstance().commitEvent("game.shop_open", null);
        // The two game events are not sent on their own; persist writes them to the store (count
        // 2), and upload(1) sends both in one request.
        AcLogManager.persist();
        assertEquals(2, AcLogManager.getPersist().getCount());
        AcLogManager.upload(1);
        String[] cached = uploadedLines(server.takeRequest(5, TimeUnit.SECONDS));
        assertEquals(2, cached.length);
        assertTrue(cached[0].contains("\"game.") && cached[1].contains("\"game."));
        // Removal from the store can lag behind the upload, so the count is polled for up to about
        // a second before asserting zero.
        for (int i = 0; i < 50 && AcLogManager.getPersist().getCount() > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, AcLogManager.getPersist().getCount());
        XDataSdk.getInstance().onDestroy();
        server.shutdown();
    }

    /** An API for the round trip; SecurityKeyChecker reads its reply. */
    public static class TestService {
        /**
         * Each constant is an API name and its annotation is the request class to send;
         * registerAnnotated reads them, and the name becomes the URL segment after /api/.
         */
        @AnnotationType(BaseRequest.class)
        public static final String SECURITY_KEY = "security.key";
        @AnnotationType(BigRequest.class)
        public static final String BIG = "big.request";
    }

    /** A request whose JSON passes 4096 bytes, so it is sent gzipped. */
    public static class BigRequest extends BaseRequest {
        /**
         * 5000 characters push the serialized request past the size limit, so its URL carries
         * df=gzra instead of df=ra.
         */
        @com.google.gson.annotations.Expose
        String pad = new String(new char[5000]).replace('\0', 'x');
    }

    /**
     * AES in CBC mode with PKCS5 padding; key and IV arrive base64-encoded, and the MIME decoder
     * also tolerates line breaks in them.
     */
    private static byte[] aes(int mode, String key, String iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Base64.getMimeDecoder().decode(key), "AES"),
                new IvParameterSpec(Base64.getMimeDecoder().decode(iv)));
        return cipher.doFinal(data);
    }

    @Test
    public void anEncryptedApiCallRoundTrips() throws Exception {
        final BlockingQueue<String> seen = new LinkedBlockingQueue<>();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    // In the envelope, k and i hold the base64 key and IV and d holds the
                    // ciphertext; the reply is encrypted with the same key and IV.
                    JsonObject envelope = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
                    String key = envelope.get("k").getAsString();
                    String iv = envelope.get("i").getAsString();
                    byte[] plain = aes(Cipher.DECRYPT_MODE, key, iv,
                            Base64.getMimeDecoder().decode(envelope.get("d").getAsString()));
                    seen.add(request.getPath() + " " + new String(plain, "UTF-8"));
                    byte[] reply = aes(Cipher.ENCRYPT_MODE, key, iv,
                            "{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"securityKey\":\"s3cret\"}}".getBytes("UTF-8"));
                    // c is 1 and d holds the base64 ciphertext; the success and s3cret assertions
                    // show that the client decrypts this and maps it onto SecurityKeyChecker.
                    return new MockResponse().setBody("{\"c\":1,\"d\":\"" + Base64.getEncoder().encodeToString(reply) + "\"}");
                } catch (Exception e) {
                    // Any parse or cipher failure answers 500, which leaves seen empty and fails
                    // the later assertions.
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        // Only the context, the api server and the registered names are set up here; the SDK's
        // onCreate is never called in this test.
        AppContext.setContext(context);
        AgaConfig config = new AgaConfig();
        config.apiServer = server.url("/api").toString();
        XDataSdkImpl.getInstance().setConfig(config);
        RequestRegistry.getInstance().registerAnnotated(TestService.class);

        final BlockingQueue<SecurityKeyChecker> replies = new LinkedBlockingQueue<>();
        RemoteObject.<SecurityKeyChecker>create(TestService.SECURITY_KEY, SecurityKeyChecker.class)
                .sendAsync(new RemoteObject.Callback<SecurityKeyChecker>() {
                    @Override
                    public void onResult(SecurityKeyChecker reply) {
                        replies.add(reply);
                    }
                });
        // sendAsync replies on another thread, so the reply is awaited through the queue with a
        // five-second limit.
        SecurityKeyChecker reply = replies.poll(5, TimeUnit.SECONDS);
        assertTrue(reply.isSuccess());
        assertEquals("s3cret", reply.getSecurityKey());
        String request = seen.poll();
        // The query prefix is compared literally, so a change in parameter order or in cver breaks
        // it; df=ra also appears in the decrypted body.
        assertTrue(request, request.startsWith("/api/security.key?ver=1.0&df=ra&cver=2.0.6&os=android "));
        assertTrue(request.contains("\"df\":\"ra\""));
        // a gzipped body says so in the URL
        RemoteObject.<SecurityKeyChecker>create(TestService.BIG, SecurityKeyChecker.class)
                .sendAsync(new RemoteObject.Callback<SecurityKeyChecker>() {
                    @Override
                    public void onResult(SecurityKeyChecker r) {
                        replies.add(r);
                    }
                });
        // Only the URL of the big request is checked; its reply is taken off the queue but not
        // asserted.
        replies.poll(5, TimeUnit.SECONDS);
        request = seen.poll();
        assertTrue(request, request.startsWith("/api/big.request?ver=1.0&df=gzra&"));
        server.shutdown();

        // no server: the reply still comes, as a connection failure
        RemoteObject.<SecurityKeyChecker>create(TestService.SECURITY_KEY, SecurityKeyChecker.class)
                .sendAsync(new RemoteObject.Callback<SecurityKeyChecker>() {
                    @Override
                    public void onResult(SecurityKeyChecker r) {
                        replies.add(r);
                    }
                });
        // With the server shut down, the callback still fires within ten seconds and carries code
        // -1.
        assertEquals(-1, replies.poll(10, TimeUnit.SECONDS).getCode());
    }

    /**
     * ConfigKey names the top-level JSON key this bean is read from; the field default of 1 is
     * what getBean returns when the key is absent.
     */
    @ConfigKey("limits")
    public static class Limits {
        @com.google.gson.annotations.Expose
        int max = 1;
    }

    @Test
    public void configPrefsAndFilesKeepTheirValues() throws Exception {
        ConfigManager configs = ConfigManager.getInstance();
        // With limits.max 9 and retry 3, getBean gives max 9 and retry reads as 3, while a missing
        // key falls back to 1. Asking for the limits object through getValueOrDefault gives null
        // rather than the supplied default.
        configs.setPrimaryConfig(JsonParser.parseString("{\"limits\":{\"max\":9},\"retry\":3}").getAsJsonObject());
        assertEquals(9, configs.getBean(Limits.class).max);
        assertEquals(Integer.valueOf(3), configs.getValueOrDefault("retry", Integer.class, 1));
        assertEquals(Integer.valueOf(1), configs.getValueOrDefault("missing", Integer.class, 1));
        assertNull(configs.getValueOrDefault("limits", Limits.class, new Limits()));
        configs.setPrimaryConfig(new JsonObject());
        assertEquals(1, configs.getBean(Limits.class).max);

        AppContext.setContext(context);
        // bumpIfPresent leaves an absent key absent; once increment has created n, the bump adds
        // one more, giving 2.
        Prefs.DEFAULT_PREFS.bumpIfPresent("n");
        assertFalse(Prefs.DEFAULT_PREFS.contains("n"));
        Prefs.DEFAULT_PREFS.increment("n");
        Prefs.DEFAULT_PREFS.bumpIfPresent("n");
        assertEquals(2, Prefs.DEFAULT_PREFS.getInt("n", 0));
        Prefs.putValue("when", 5L);
        assertEquals(Long.valueOf(5L), Prefs.getValue("when", 0L));

        // The x/y directories do not exist beforehand, so the successful write shows
        // openWriteStream creating them.
        LocalFile file = new LocalFile(context.getFilesDir() + "/x/y/a.txt");
        try (OutputStream out = file.openWriteStream()) {
            out.write("hello".getBytes());
        }
        // After the move into z, openInput on the same object still reads hello, so LocalFile
        // follows its new location.
        assertTrue(file.moveTo(context.getFilesDir() + "/z"));
        try (InputStream in = file.openInput()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                bytes.write(b);
            }
            assertEquals("hello", bytes.toString());
        }
        // A missing asset gives null from openInput rather than an exception.
        assertNull(new AssetFileSource(context, "no/such.asset").openInput());
    }
}
