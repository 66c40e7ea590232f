/*
 * Robolectric tests for the base framework: task chaining, the thread executor, local and asset
 * files, the persisted stores, small utilities, network type detection, and remote calls against a
 * MockWebServer. setUp registers the application with AppContextHelper for helpers called without
 * a context, such as the no-argument NetworkUtil.getNetworkType. Async work is awaited with
 * latches, queues or polling, each with a timeout, so a hang shows up as a failed assertion rather
 * than a stuck run.
 */
package cn.dallevan.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.dallevan.TestServers;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.data.RoleInfo;
import cn.dallevan.base.file.AssetFile;
import cn.dallevan.base.file.FilePath;
import cn.dallevan.base.file.LocalFile;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteResponse;
import cn.dallevan.base.task.RemoteTask;
import cn.dallevan.base.task.SequentialTask;
import cn.dallevan.base.task.StreamTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.task.TaskList;
import cn.dallevan.base.thread.TaskExecutor;
import cn.dallevan.base.thread.TaskExecutorJob;
import cn.dallevan.base.thread.task.NGCallable;
import cn.dallevan.base.thread.task.NGRunnable;
import cn.dallevan.base.thread.task.NGRunnableEnum;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.CollectionUtil;
import cn.dallevan.base.utils.FileUtil;
import cn.dallevan.base.utils.GZIP;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.MathUtil;
import cn.dallevan.base.utils.NetworkUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.pref.Prefs;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BaseFrameworkTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Robolectric builds a fresh application for every test, so it is registered again each
        // time.
        AppContextHelper.setContext(context);
    }

    /** A task that reports success or failure at once, recording that it ran. */
    private static Task step(final List<String> ran, final String name, final boolean ok) {
        return new Task(null) {
            @Override
            public void run() {
                // The name is recorded before reporting, so ran shows the order even when a
                // sequence stops early.
                ran.add(name);
                if (ok) {
                    callback.onSuccess(name);
                } else {
                    callback.onFailed(name);
                }
            }
        };
    }

    @Test
    public void sequentialTasksRunInOrderAndAMarkedFailureStopsTheRest() {
        final List<String> ran = new ArrayList<>();
        final List<String> outcome = new ArrayList<>();
        Task.Callback<Object> outer = new Task.Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                outcome.add("success");
            }

            @Override
            public void onFailed(Object o) {
                outcome.add("failed");
            }
        };
        // Without stopWhenFailed, a's failure does not stop b, and the outer callback still gets
        // success.
        new SequentialTask.Builder().append(step(ran, "a", false)).append(step(ran, "b", true))
                .setCallback(outer).build().run();
        assertEquals(Arrays.asList("a", "b"), ran);
        assertEquals(Arrays.asList("success"), outcome);

        ran.clear();
        outcome.clear();
        // stopWhenFailed after b makes b's failure end the run: c never starts, and outer gets
        // failed.
        new SequentialTask.Builder().append(step(ran, "a", true)).append(step(ran, "b", false)).stopWhenFailed()
                .append(step(ran, "c", true)).setCallback(outer).build().run();
        assertEquals(Arrays.asList("a", "b"), ran);
        assertEquals(Arrays.asList("failed"), outcome);

        ran.clear();
        // These tasks never call back, yet both run. TaskList does not wait for a result before
        // starting the next one.
        new TaskList.Builder().append(new Task(null) {
            @Override
            public void run() {
                ran.add("x");
            }
        }).append(new Task(null) {
            @Override
            public void run() {
                ran.add("y");
            }
        }).build().run();
        assertEquals(Arrays.asList("x", "y"), ran);
    }

    @Test
    public void executorRunsPoolWorkOffTheMainThreadAndUiWorkOnIt() throws Exception {
        final AtomicReference<Thread> poolThread = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        // IO work goes to a pool thread. The latch waits up to 5 s for it.
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                poolThread.set(Thread.currentThread());
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The runnable did not run on the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), poolThread.get());

        // submitTask returns a Future whose value is the callable's result, 42.
        assertEquals(Integer.valueOf(42), TaskExecutor.submitTask(new NGCallable<Integer>() {
            @Override
            public Integer call() {
                return 42;
            }
        }).get(5, TimeUnit.SECONDS));

        final AtomicReference<Object> result = new AtomicReference<>();
        final AtomicReference<Thread> resultThread = new AtomicReference<>();
        // The finished result is delivered on the main looper, which Robolectric runs only when
        // idled.
        new TaskExecutorJob.TaskExecuteJobBuilder<String>()
                .doInBackground(new TaskExecutorJob.AsyncAction<String>() {
                    @Override
                    public String executeJob() {
                        return "computed";
                    }
                })
                .doWhenFinished(new TaskExecutorJob.AsyncResultAction<String>() {
                    @Override
                    public void onResult(String s) {
                        result.set(s);
                        resultThread.set(Thread.currentThread());
                    }
                }).create().start();
        // Polls up to 100 times, 20 ms apart, about 2 s in all. It idles the main looper each
        // round so the posted result can run.
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("computed", result.get());
        assertSame(Looper.getMainLooper().getThread(), resultThread.get());
    }

    @Test
    public void localFilesWriteRenameAndStreamBackThroughTheFilePool() throws Exception {
        // Neither a nor b exists yet. Writing the file creates them.
        FilePath path = new FilePath(context.getFilesDir().getPath()).appendText("a/b/data.txt");
        LocalFile file = new LocalFile(path);
        try (OutputStream out = file.toOutputStream()) {
            out.write("one".getBytes());
        }
        // Append mode adds to the end, making the content "one two".
        try (OutputStream out = file.toAppendOutputStream()) {
            out.write(" two".getBytes());
        }
        String moved = context.getFilesDir().getPath() + "/c/moved.txt";
        // rename moves the file into a new folder c. exists() shows that the same LocalFile then
        // refers to the new place.
        assertTrue(file.rename(moved));
        assertTrue(file.exists());

        final AtomicReference<String> parsed = new AtomicReference<>();
        // Two tasks report, one success and one failure, so the latch counts to 2.
        final CountDownLatch done = new CountDownLatch(2);
        Task.Callback<String> callback = new Task.Callback<String>() {
            @Override
            public void onSuccess(String s) {
                parsed.set(s);
                done.countDown();
            }

            @Override
            public void onFailed(String s) {
                // compareAndSet writes "failed" only while nothing is stored, so the read text
                // survives either order. If success came first, failure changes nothing. If
                // failure came first, success overwrites it.
                parsed.compareAndSet(null, "failed");
                done.countDown();
            }
        };
        class ReadAll extends StreamTask<String> {
            ReadAll(cn.dallevan.base.stream.InputStreamable source, Callback<String> cb) {
                super(source, cb);
            }

            @Override
            protected String parse(InputStream in) {
                // The \A delimiter matches only the start of input, so next() returns the whole
                // stream as one token.
                return new Scanner(in).useDelimiter("\\A").next();
            }
        }
        // The renamed file is read back through its input stream.
        new ReadAll(file, callback).run();
        // a missing asset gives no stream, and the task reports failure
        new ReadAll(new AssetFile(context, new FilePath("missing.txt")), callback).run();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("one two", parsed.get());
        // This null stream is what made the second ReadAll report failure.
        assertNull(new AssetFile(context, new FilePath("missing.txt")).toInputStream());

        // a relative path stays relative
        assertEquals("unisdk/sdkconfig.json", new FilePath("x").setPath("unisdk/sdkconfig.json").toString());
        // a new file in a folder that does not exist yet: both are created
        assertTrue(FileUtil.ensureNewFile(context.getFilesDir().getPath() + "/new/dir/f.bin").exists());
    }

    @Test
    public void persistStoreKeepsOnlyDeclaredKeysAndPrefsCount() {
        // Only declared keys are stored. ft_token and ft_role_data are declared; no_such_key is
        // not.
        PersistStore.put("ft_token", "t1");
        // A RoleInfo object round-trips: reading it back gives role id r1.
        PersistStore.put("ft_role_data", new RoleInfo("s1", "r1"));
        PersistStore.put("no_such_key", "x");
        assertEquals("t1", PersistStore.get("ft_token", null));
        assertEquals("r1", PersistStore.<RoleInfo>get("ft_role_data", null).getRoleId());
        // The undeclared key was dropped on put, so reading it gives null.
        assertNull(PersistStore.get("no_such_key"));
        // Putting null removes the entry, so the default "none" comes back.
        PersistStore.put("ft_token", null);
        assertEquals("none", PersistStore.get("ft_token", "none"));

        // Removing first makes the counts below start from an absent key.
        Prefs.RESERVERD.remove("count");
        // increaseIfExist does nothing for an absent key, so the key stays absent.
        Prefs.RESERVERD.increaseIfExist("count");
        assertFalse(Prefs.RESERVERD.contains("count"));
        // increase creates the key at 1, and increaseIfExist then raises it to 2.
        Prefs.RESERVERD.increase("count");
        Prefs.RESERVERD.increaseIfExist("count");
        assertEquals(2, Prefs.RESERVERD.get("count", 0));
        Prefs.put("flag", true);
        assertEquals(Boolean.TRUE, Prefs.get("flag", false));
        // A float default for a key stored as a boolean gives null, neither the default nor a
        // converted value.
        assertNull(Prefs.get("flag", 1.5f));
    }

    @Test
    public void utilsFollowTheirRules() throws Exception {
        List<Integer> source = new ArrayList<>(Arrays.asList(1, 3, 5));
        // update merges the new items into the sorted list by the comparator and keeps one 3:
        // [1,3,5] with [3,4] gives [1,3,4,5].
        CollectionUtil.update(source, Arrays.asList(3, 4), Comparator.<Integer>naturalOrder());
        assertEquals(Arrays.asList(1, 3, 4, 5), source);
        // Only 6 is new, since 4 is already there. The 5 returned matches the new list 1,3,4,5,6.
        assertEquals(5, CollectionUtil.joinUnique(source, Arrays.asList(4, 6)));

        assertEquals(Integer.valueOf(10), MathUtil.boundIn(10, 15, 5));
        assertEquals(Integer.valueOf(7), MathUtil.boundIn(5, 7, 10));
        assertTrue(MathUtil.isBoundIn(10, 5, 5));
        assertFalse(MathUtil.isBoundIn(1, 11, 10));

        // A repeated word compresses and comes back unchanged.
        byte[] zipped = GZIP.compressToByte("hello hello hello");
        assertEquals("hello hello hello", new String(GZIP.uncompressToByte(zipped)));
        // An empty string gives null instead of a gzip stream. Bytes that are not gzip decode to
        // null rather than throwing.
        assertNull(GZIP.compressToByte(""));
        assertNull(GZIP.uncompressToStr("not gzip".getBytes()));
        // The library GZIP works on byte arrays and round-trips them too.
        assertArrayEquals("x".getBytes(), cn.melbenex.library.util.GZIP.uncompressToByte(
                cn.melbenex.library.util.GZIP.compressToByte("x".getBytes())));

        // QuietJson reads leniently. The string "1" reads as the int 1, a missing key gives the
        // default 9, and true reads as a boolean.
        GsonUtil.QuietJson json = GsonUtil.toQuietJson("{\"a\":\"1\",\"b\":true}");
        assertEquals(1, json.getAsInt("a", 0));
        assertEquals(9, json.getAsInt("missing", 9));
        assertTrue(json.getAsBoolean("b"));
        // A JSON array is not an object, so toJsonObject gives null.
        assertNull(GsonUtil.toJsonObject("[1]"));
        // A JSON null in the config reads back as null, not as the text "null".
        SystemConfig.getInstance().setPrimaryConfig(GsonUtil.toJsonObject("{\"url\":null,\"name\":\"n\"}"));
        assertNull(GsonUtil.getSystemConfigStr("url"));
        assertEquals("n", GsonUtil.getSystemConfigStr("name"));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow ConnectivityManager fakes the active network, and each call replaces it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", NetworkUtil.getNetworkType(context).getName());
        // A mobile network with the NR subtype counts as mobile.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtil.isMobileNetwork(context));
        // With no active network, the context-free overload reports unknown.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("unknown", NetworkUtil.getNetworkType().getName());
    }

    @Test
    public void remoteTasksPostToTheServerAndRouteTheReply() throws Exception {
        MockWebServer server = new MockWebServer();
        // Two replies are queued in order: a 200 state for the first task and a 500 for the
        // second.
        server.enqueue(new MockResponse().setBody("{\"state\":{\"code\":200,\"msg\":\"ok\"}}"));
        server.enqueue(new MockResponse().setBody("{\"state\":{\"code\":500,\"msg\":\"busy\"}}"));
        server.start();
        // Points the manifest api-server entry at the mock server's /api/ path.
        TestServers.pointApiServerAt(context, server.url("/api/").toString());

        final BlockingQueue<String> outcome = new LinkedBlockingQueue<>();
        // The callbacks feed a queue, and poll with a timeout waits for each task's answer.
        Task.Callback<RemoteResponse> callback = new Task.Callback<RemoteResponse>() {
            @Override
            public void onSuccess(RemoteResponse r) {
                outcome.add("ok:" + r.message());
            }

            @Override
            public void onFailed(RemoteResponse r) {
                outcome.add("failed:" + r.stateCode() + ":" + r.message());
            }
        };
        RemoteTask<RemoteResponse> task = new RemoteTask<>("msg.check", RemoteResponse.class, callback);
        SDKParams params = new SDKParams();
        params.put("token", "t1");
        task.setParams(params);
        task.run();
        assertEquals("ok:ok", outcome.poll(5, TimeUnit.SECONDS));
        // The method name is appended to the server base URL, and the params go in the body as
        // JSON.
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/msg.check", request.getPath());
        assertEquals("{\"token\":\"t1\"}", request.getBody().readUtf8());

        // A 500 state code in the body goes to onFailed, with the server's code and message.
        new RemoteTask<>("msg.check", RemoteResponse.class, callback).run();
        assertEquals("failed:500:busy", outcome.poll(5, TimeUnit.SECONDS));
        server.shutdown();
        // the server is gone: the task still answers, with code -1
        new RemoteTask<>("msg.check", RemoteResponse.class, callback).run();
        // After shutdown the connection fails, which the task reports as code -1. The longer wait
        // allows for the failed connect.
        assertTrue(outcome.poll(10, TimeUnit.SECONDS).startsWith("failed:-1:"));
    }
}
