/*
 * Static front end over a single AcLog. init builds it from a database-backed store, a cache over
 * that store, an AcLogReporter and an AcLogConfig; shutdown closes the store and drops the
 * instance. Before init and after shutdown, the forwarding setters do nothing, the getters return
 * null or -1, and createLogItem throws. startStat separately registers a StatService callback that
 * routes send and flush back into upload and persist. init also runs expired-log removal on the
 * global thread pool and reports counts to SdkStateRegistry.
 */
package cn.melbenex.sdk.log;

import android.content.Context;

import cn.melbenex.library.thread.threadpool.NGThreadPoolFactory;
import cn.melbenex.sdk.core.state.SdkStateRegistry;

import cn.dallevan.aclog.aclog.AbstractStat;
import cn.dallevan.aclog.aclog.AcLog;
import cn.dallevan.aclog.aclog.DefaultAcLogCache;
import com.fenvevio.aclog.aclog.DefaultAcLogDao;
import cn.dallevan.aclog.aclog.IAcLogAppender;
import cn.dallevan.aclog.aclog.IAcLogCache;
import cn.dallevan.aclog.aclog.IAcLogPersist;
import cn.dallevan.aclog.aclog.IAcLogReport;
import com.fenvevio.aclog.aclog.StatService;
import cn.dallevan.aclog.log.NGLog;

import java.util.concurrent.ExecutorService;

public class AcLogManager {
    public static final int MILLIS_PER_SECOND = 1 * 1000;
    public static final int MILLIS_PER_MINUTE = 60 * 1000;
    public static final int MILLIS_PER_HOUR = 60 * 60 * 1000;
    public static final int MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
    /**
     * 7 * 24 * 60 * 60 * 1000 is 604,800,000, still below the int maximum of about 2.147 billion.
     */
    public static final int MILLIS_PER_WEEK = 7 * 24 * 60 * 60 * 1000;

    private static final String LOG_TAG = "XDataLog";

    private static NGLog LOGGER = NGLog.createNGLog(AcLogManager.class.getName());

    private static AcLog acLog = null;

    /**
     * Milliseconds: 30 * 1000 gives 30 seconds. The callback registered in startStat reads this
     * field on each call rather than keeping a copy.
     */
    private static int highPriorityInterval = 30 * 1000;

    public static AcLogItem createLogItem(String actionType) {
        if (acLog != null) {
            return AcLogItem.create(acLog, actionType);
        } else {
            LOGGER.w(LOG_TAG + " newAcLogItem fail, sAcLog is null.");
        }

        // Reached only when acLog is null, so callers must run init first. AssertionError is an
        // Error and passes through catch blocks for Exception.
        throw new AssertionError("newAcLogItem fail, sAcLog is null.");
    }

    public static void uploadAsync(int uploadCount) {
        if (acLog != null) {
            acLog.uploadAsync(uploadCount);
        }
    }

    public static void setGroupId(long groupId) {
        if (acLog != null) {
            acLog.setAcGroupId(groupId);
        }
    }

    public static synchronized void init(Context context) {
        // A second call while initialized does nothing, so a different Context passed later is
        // ignored.
        if (acLog == null) {

            final IAcLogPersist persist = new DefaultAcLogDao(context, "agalog_stat.db", "");
            AcLogReporter reporter = new AcLogReporter(context);

            // This count is taken before the background removal runs, so the difference afterwards
            // is the number of expired rows removed. For example, 120 rows before and 100 after
            // gives 20. If more rows are added in the meantime, the difference can go negative,
            // and it is then clamped to 0.
            final int logCount = persist.getCount();
            acLog = new AcLog(new DefaultAcLogCache(persist), persist, reporter, new AcLogConfig(context));
            // The task keeps its own reference, since a shutdown before it runs clears the field.
            final AcLog createdAcLog = acLog;

            final ExecutorService globalThreadPool = NGThreadPoolFactory.getGlobalThreadPool();
            // Asynchronous uploads run on the same global pool as the expiry task below.
            acLog.setUploadAsyncExecutor(globalThreadPool);
            globalThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    createdAcLog.triggerRemoveExpires();
                    int delta = (logCount - persist.getCount());
                    if (delta <= 0) {
                        delta = 0;
                    }
                    SdkStateRegistry.getInstance().onExpiredLogsRemoved(delta);
                    // Reports the count taken before expired rows were removed.
                    SdkStateRegistry.getInstance().onLogCountLoaded(logCount);
                }
            });
        }
    }

    public static boolean isInitialized() {
        return acLog != null;
    }

    public static synchronized void shutdown() {
        // StatService is stopped even when acLog is null, so shutdown also ends statistics that
        // were started without init.
        StatService.stopStat();
        if (acLog != null) {
            final IAcLogPersist acLogPersist = acLog.getAcLogPersist();
            // The store is closed before the field is cleared. A later init then builds a new
            // AcLog and a new store.
            acLogPersist.close();

            acLog = null;
        }
    }

    public static void upload(int uploadCount) {
        if (acLog != null) {
            acLog.upload(uploadCount);
        }
    }

    public static void setExpiredTimeMillis(long timeMillis) {
        if (acLog != null) {
            acLog.setLogExpiredTimeMillis(timeMillis);
        }
    }

    public static void startStat(Context context) {
        StatService.startStat(context);
        // The callback only forwards to upload and persist, which do nothing until init sets
        // acLog, so startStat may run before init.
        StatService.registerStat(new AbstractStat() {
            @Override
            public void send(int logType) {
                // The value StatService passes in is used directly as the upload count.
                AcLogManager.upload(logType);
            }

            @Override
            public void flush() {
                AcLogManager.persist();
            }

            @Override
            public int logFlushInterval() {
                // Flushes every 10 seconds. Low-priority sends below run every 2 * 60 * 1000 =
                // 120,000 ms, which is 2 minutes.
                return 10 * 1000;
            }

            @Override
            public int highPrioritySendInterval() {
                return highPriorityInterval;
            }

            @Override
            public int lowPrioritySendInterval() {
                return 2 * 60 * 1000;
            }
        });
    }

    public static void persist() {
        if (acLog != null) {
            acLog.triggerPersist();
        }
    }

    public static void setPersistLimitCount(int limitCount) {
        if (acLog != null) {
            acLog.setPersistLogLimitCount(limitCount);
        }
    }

    public static long getGroupId() {
        if (acLog != null) {
            return acLog.getAcGroupId();
        }
        // -1 marks the uninitialized state.
        return -1;
    }

    public static void setUploadLimitCount(int limitCount) {
        if (acLog != null) {
            acLog.setUploadLogOnceLimitCount(limitCount);
        }
    }

    public static IAcLogCache getCache() {
        if (acLog != null) {
            return acLog.getAcLogCache();
        }
        return null;
    }

    public static void setHighPriorityInterval(int highPriorityInterval) {
        // The new interval is stored only while initialized. Calls before init or after shutdown
        // are dropped, and the previous value stays.
        if (acLog != null) {
            AcLogManager.highPriorityInterval = highPriorityInterval;
        }
    }


    public static IAcLogPersist getPersist() {
        if (acLog != null) {
            return acLog.getAcLogPersist();
        }
        return null;
    }

    public static IAcLogReport getReport() {
        if (acLog != null) {
            return acLog.getAcLogReport();
        }
        return null;
    }

    public static IAcLogAppender getAppender() {
        if (acLog != null) {
            return acLog.getAcLogAppender();
        }
        return null;
    }
}
