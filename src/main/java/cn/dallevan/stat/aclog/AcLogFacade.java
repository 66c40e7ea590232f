/*
 * Builds and holds one shared AcLog, with its database, cache, reporter and parameter appender,
 * and hands out LogItem builders that write into it. init wires these up once, starts expiry
 * cleanup on the global pool, and registers a timer-driven stat whose callbacks persist and upload
 * through this class. Most other static methods forward to acLog, so init must have run before
 * they are called. The interval fields are shared with that stat, and refreshConfig can reset them
 * from StatConfig.
 */
package cn.dallevan.stat.aclog;

import android.content.Context;

import cn.dallevan.aclog.aclog.AbstractStat;
import cn.dallevan.aclog.aclog.AcLog;
import cn.dallevan.aclog.aclog.DefaultAcLogCache;
import cn.dallevan.aclog.aclog.DefaultAcLogDao;
import cn.dallevan.aclog.aclog.IAcLogAppender;
import cn.dallevan.aclog.aclog.IAcLogCache;
import cn.dallevan.aclog.aclog.IAcLogPersist;
import cn.dallevan.aclog.aclog.IAcLogReport;
import cn.dallevan.aclog.aclog.StatService;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.log.LogType;
import cn.melbenex.library.thread.threadpool.NGThreadPoolFactory;
import cn.dallevan.stat.StatConfig;
import cn.dallevan.stat.model.CommonParams;

import java.util.concurrent.ExecutorService;

public class AcLogFacade {
    private static AcLog acLog = null;
    private static ExecutorService executor = null;

    private static AcLogReporter reporter = null;

    private static final String DB_NAME = "dallevan_log.db";
    public static final int DEFAULT_LIMIT = 1000;

    private static AbstractStat stat = null;

    /**
     * Defaults in milliseconds: 10000 for flush, 30000 for the high-priority send and 120000 for
     * the low-priority send.
     */
    private static int flushInterval = 10 * 1000;
    private static int highInterval = 30 * 1000;
    private static int lowInterval = 2 * 60 * 1000;

    public static final String OLD_STAT_ACTION = "dallevan_old_stat_action";

	public static LogItem createItem(String action) {
		LogItem item = LogItem.create(acLog, action);
		// Every item from either builder carries the base common params on top of its own fields.
		item.add(CommonParams.getBase());
		
		return item;
	}
	
	public static LogItem createTypedItem(String ct, String accode) {
		LogItem item = LogItem.create(acLog, accode);
		// A typed item carries ct, plus a type equal to STAT_LOG's code as a string.
		item.addCt(ct);
		item.addType(Integer.toString(LogType.STAT_LOG.getCode()));
		item.add(CommonParams.getBase());
		
		return item;
	}

    public static void refreshConfig() {
        // Does nothing before init has registered the stat, or when no StatConfig exists. Config
        // values are in seconds, so 15 becomes 15000 ms.
        if(null != stat) {
            StatConfig statConfig = SystemConfig.getInstance().getConfig(StatConfig.class);
            if(null != statConfig) {
                flushInterval = statConfig.getFlushSeconds() * 1000;
                highInterval = statConfig.getHighSeconds() * 1000;
                lowInterval = statConfig.getLowSeconds() * 1000;
            }
        }
    }

    public static void uploadAsync(int limit) {
    	acLog.uploadAsync(limit);
    }
	public static void setGroupId(long groupId) {
		acLog.setAcGroupId(groupId);
	}

    public static synchronized void init(Context context) {
        // Only the first call builds anything, and because the method is synchronized, concurrent
        // calls cannot build two AcLogs.
        if (null == acLog) {
            final DefaultAcLogDao persist = new DefaultAcLogDao(context, DB_NAME, "");
            reporter = new AcLogReporter();
            final IAcLogAppender appender = new ParamAppender();
            final DefaultAcLogCache cache = new DefaultAcLogCache(persist);
            // The cache is built over the same DAO that acLog receives as its persister.
            acLog = new AcLog(cache, persist, reporter, appender);
			executor = NGThreadPoolFactory.getGlobalThreadPool();
			acLog.setUploadAsyncExecutor(executor);
            // 移除过期的日志
            executor.execute(new Runnable() {
				@Override
				public void run() {
					acLog.triggerRemoveExpires();
				}
			});

            startStat(context);
        }
    }

    public static void persistAsync() {
        // With no executor set, the persist runs on the caller's thread.
        if(null != executor) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    acLog.triggerPersist();
                }
            });
        } else {
            acLog.triggerPersist();
        }
    }

    public static void upload(int limit) {
        acLog.upload(limit);
    }

    public static void setExpiredMillis(long expiredMillis) {
        acLog.setLogExpiredTimeMillis(expiredMillis);
    }

    private static void startStat(Context context) {
        StatService.startStat(context);

        // Each interval callback returns the current static field, so any value set later by
        // refreshConfig is what it returns from then on. flush persists synchronously, while send
        // goes through uploadAsync.
        stat = new AbstractStat() {
            @Override
            public void flush() {
                AcLogFacade.persist();
            }

            @Override
            public int highPrioritySendInterval() {
                return highInterval;
            }

            @Override
            public int logFlushInterval() {
                return flushInterval;
            }

            @Override
            public int lowPrioritySendInterval() {
                return lowInterval;
            }

            @Override
            public void send(int limit) {
            	AcLogFacade.uploadAsync(limit);
            }
        };
        StatService.registerStat(stat);
    }

    public static void persist() {
        acLog.triggerPersist();
    }

    public static void setPersistLimit(int limit) {
        acLog.setPersistLogLimitCount(limit);
    }

    public static void close() {
        // Closes only the persister. The acLog, stat and executor fields stay set, so a later init
        // will not rebuild anything.
        acLog.getAcLogPersist().close();
    }

    public static void setUploadLimit(int limit) {
        acLog.setUploadLogOnceLimitCount(limit);
    }

    public static long getGroupId() {
        return acLog.getAcGroupId();
    }

    public static IAcLogCache getCache() {
        return acLog.getAcLogCache();
    }
    public static IAcLogPersist getPersist() {
        return acLog.getAcLogPersist();
    }
    public static IAcLogReport getReport() {
        return acLog.getAcLogReport();
    }
    public static IAcLogAppender getAppender() {
        return acLog.getAcLogAppender();
    }

    public static void refreshAppender() {
        IAcLogAppender appender = getAppender();
        // Only a ParamAppender can be refreshed; any other appender is left as it is.
        if(null != appender && appender instanceof ParamAppender) {
            ((ParamAppender)appender).refresh();
        }
    }
}
