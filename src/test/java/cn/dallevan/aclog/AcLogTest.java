/*
 * Exercises the stat log pipeline under Robolectric. Items are committed to a cache, persisted as
 * SQLite rows through DefaultAcLogDao, and removed only when the Collector accepts an upload of
 * their priority. A second test drives StatService timers on the main looper. A third checks the
 * row limit and the expiry purge. The two database tests use different file names so rows do not
 * carry over between them.
 */
package cn.dallevan.aclog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import cn.dallevan.aclog.aclog.AbstractStat;
import cn.dallevan.aclog.aclog.AcLog;
import cn.dallevan.aclog.aclog.AcLogItem;
import cn.dallevan.aclog.aclog.DefaultAcLogCache;
import cn.dallevan.aclog.aclog.DefaultAcLogDao;
import cn.dallevan.aclog.aclog.IAcLogReport;
import cn.dallevan.aclog.aclog.IAcLogReportListener;
import cn.dallevan.aclog.aclog.StatPriority;
import cn.dallevan.aclog.aclog.StatService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AcLogTest {
    /** A collector that takes or refuses what it is sent. */
    static class Collector implements IAcLogReport {
        /**
         * Everything accepted, in upload order, so tests can count and inspect what left.
         */
        final List<String> received = new ArrayList<>();
        /**
         * Starts false, so every upload fails until a test switches it on.
         */
        boolean accept;

        @Override
        public void upload(String content, IAcLogReportListener listener) {
            upload(Collections.singletonList(content), listener);
        }

        @Override
        public void upload(Collection<String> contents, IAcLogReportListener listener) {
            // Success and failure are both reported synchronously, which lets the test assert
            // straight after each upload call.
            if (accept) {
                received.addAll(contents);
                listener.onUploadSuccess();
            } else {
                listener.onUploadFailed(new RuntimeException("refused"));
            }
        }
    }

    @Test
    public void itemsArePersistedEncryptedAndLeaveOnlyOnASuccessfulUploadOfTheirPriority() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DefaultAcLogDao dao = new DefaultAcLogDao(context, "aclog_test.db", "");
        Collector collector = new Collector();
        AcLog acLog = new AcLog(new DefaultAcLogCache(dao), dao, collector, null);

        new AcLogItem(acLog, "login").add("user", "u1").addLb("ok").addLt().commit();
        new AcLogItem(acLog, "pay").add("amount", "6").count(2).commit();
        new AcLogItem(acLog, "crash").add("where", "main").upload(); // refused: kept as high priority
        // Only the refused crash item is on disk so far. Its failed direct upload stored it, while
        // login and pay still wait in the cache.
        assertEquals(1, dao.getCount());
        // Flushing the cache writes login and pay, bringing the table to 3 rows.
        acLog.triggerPersist();
        assertEquals(3, dao.getCount());

        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("aclog_test.db").getPath(), null, 0);
        // The raw blobs must not contain the plain text u1, so rows are not stored as readable
        // text.
        try (Cursor cursor = db.rawQuery("select data from stat", null)) {
            while (cursor.moveToNext()) {
                assertFalse(new String(cursor.getBlob(0), "ISO-8859-1").contains("u1"));
            }
        }

        // Refused again: a failed upload keeps all three rows.
        acLog.upload(StatPriority.LOW);
        assertEquals(3, dao.getCount());
        collector.accept = true;
        acLog.upload(StatPriority.LOW);
        // Only the two low-priority items are sent. The crash row stays, leaving one.
        assertEquals(2, collector.received.size());
        assertEquals(1, dao.getCount());
        // The test does not rely on the order of the two items, so it finds login by its content.
        JSONObject login = new JSONObject(collector.received.get(0).contains("login")
                ? collector.received.get(0) : collector.received.get(1));
        // addLb's argument is read back under lb, and add's fields inside ac_param.
        assertEquals("ok", login.getString("lb"));
        assertEquals("u1", login.getJSONObject("ac_param").getString("user"));

        // The high-priority upload sends the remaining crash item as the third entry and empties
        // the table.
        acLog.upload(StatPriority.HIGH);
        assertEquals(0, dao.getCount());
        assertTrue(collector.received.get(2).contains("\"where\":\"main\""));
    }

    @Test
    public void statTimersOutliveAFailedFlushAndStopOnTheCallersLooper() {
        // An array cell, so the anonymous class can change the count.
        final int[] flushes = new int[1];
        AbstractStat stat = new AbstractStat() {
            @Override
            public void flush() {
                // The first flush throws. The count still rising afterwards shows the timer
                // outlives the exception.
                if (++flushes[0] == 1) {
                    throw new IllegalStateException("disk busy");
                }
            }

            @Override
            public void send(int priority) {
            }

            // All intervals are 0, so the timers are due as soon as the looper is idled.
            @Override
            public int highPrioritySendInterval() {
                return 0;
            }

            @Override
            public int logFlushInterval() {
                return 0;
            }

            @Override
            public int lowPrioritySendInterval() {
                return 0;
            }
        };
        // Timers run on the looper passed in. Using the main looper lets ShadowLooper drive them
        // by hand.
        StatService.startStat(RuntimeEnvironment.getApplication(), Looper.getMainLooper());
        StatService.registerStat(stat);
        // Two idles give two flushes: the one that throws and the one after it.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(2, flushes[0]);
        StatService.stopStat();
        // After stopStat, a minute of idle time brings no further flush.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(2, flushes[0]);
    }

    @Test
    public void expiredAndSurplusRowsArePurged() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DefaultAcLogDao dao = new DefaultAcLogDao(context, "aclog_purge.db", "");
        AcLog acLog = new AcLog(new DefaultAcLogCache(dao), dao, new Collector(), null);
        // Three items, each with only a name, are committed to the cache.
        for (int i = 0; i < 3; i++) {
            new AcLogItem(acLog, "e" + i).commit();
        }
        // With a limit of 2, persisting three items leaves two rows.
        acLog.setPersistLogLimitCount(2);
        acLog.triggerPersist();
        assertEquals(2, dao.getCount());
        // With the default expiry the rows are not yet old enough to go.
        acLog.triggerRemoveExpires();
        assertEquals(2, dao.getCount());
        // The sleep makes every row older than the 1 ms expiry set next, so all are purged.
        Thread.sleep(5);
        acLog.setLogExpiredTimeMillis(1);
        acLog.triggerRemoveExpires();
        assertEquals(0, dao.getCount());
        // only null ids: nothing to remove, and no broken SQL
        assertEquals(0, dao.remove(Collections.<Integer>singletonList(null)));
    }
}
