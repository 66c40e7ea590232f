/*
 * Runs three repeating jobs for each registered AbstractStat on one Handler: a log flush, a
 * high-priority send and a low-priority send. The Handler uses the caller's Looper or, if none is
 * given, a private HandlerThread. startStat must run before any other static method, since they
 * all go through sInstance. Each job re-posts itself before doing its work, but only while its
 * stat is still in mStat2Runables, so removing the map entry is what ends a stat's cycle.
 */
package cn.dallevan.aclog.aclog;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import cn.dallevan.aclog.log.NGLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

public class StatService {

    private static final NGLog L = NGLog.createNGLog(StatService.class.getName());

    abstract static class StatRunnable implements Runnable {
        /**
         * Volatile because the Handler thread writes it while isRunningPriorityStat reads it from
         * other threads; it is true only while run is executing.
         */
        volatile boolean isRunning = false;

        @Override
        public void run() {
            isRunning = true;
            try {
                // runImpl reschedules before flush or send, so a throw there does not stop the
                // task.
                this.runImpl();
            } catch (Exception e) {
                L.w(e);
            } finally {
                // Cleared in finally so a job that throws is not reported as running forever.
                isRunning = false;
            }
        }

        protected abstract void runImpl();
    }

    static class StatRunnables {
        StatRunnable logFlushRunnable;
        StatRunnable highPrioritySendRunnable;
        StatRunnable lowPrioritySendRunnable;

        public StatRunnables(StatRunnable logFlushRunnable, StatRunnable highPrioritySendRunnable, StatRunnable lowPrioritySendRunnable) {
            this.logFlushRunnable = logFlushRunnable;
            this.highPrioritySendRunnable = highPrioritySendRunnable;
            this.lowPrioritySendRunnable = lowPrioritySendRunnable;
        }
    }

    protected Handler mHandler;
    private HandlerThread mHandlerThread;

    static StatService sInstance;
    /**
     * The set of keys is the set of registered stats, matched by AbstractStat's equals and
     * hashCode. Hashtable rejects null keys, so registerStat rejects a null stat before calling
     * put.
     */
    final Map<AbstractStat, StatRunnables> mStat2Runables = new Hashtable<AbstractStat, StatRunnables>(2);

    private StatService(Context context, Looper looper) {
        // With no Looper supplied, the service creates and owns a HandlerThread, which stopStat
        // later quits.
        if (looper == null) {
            mHandlerThread = new HandlerThread(this.getClass().getName());
            mHandlerThread.start();
            looper = mHandlerThread.getLooper();
        }
        mHandler = new Handler(looper);
    }

    /**
     * Throws for a null or unregistered stat; every caller catches the exception and only logs its
     * message.
     */
    private static StatRunnables checkParamValid(final AbstractStat stat) throws IllegalArgumentException {
        if (stat == null) {
            throw new IllegalArgumentException("参数错误！");
        }

        StatRunnables runnables = sInstance.mStat2Runables.get(stat);
        if (runnables == null) {
            throw new IllegalArgumentException("找不到注册对象！");
        }
        return runnables;
    }

    private static int getHighPrioritySendInterval(final AbstractStat stat) {
        // Each interval is the stat's own value with a floor. A stat returning 5000 for high
        // priority gets 30000 ms; one returning 60000 keeps 60000. A null stat gets the floor.
        return (stat != null) ? Math.max(stat.highPrioritySendInterval(), 30 * 1000) : 30 * 1000;
    }

    private static int getLogFlushInterval(final AbstractStat stat) {
        return (stat != null) ? Math.max(stat.logFlushInterval(), 10 * 1000) : 10 * 1000;
    }

    private static int getLowPrioritySendInterval(final AbstractStat stat) {
        return (stat != null) ? Math.max(stat.lowPrioritySendInterval(), 120 * 1000) : 120 * 1000;
    }

    private static synchronized boolean hasStat(final AbstractStat stat) {
        return sInstance.mStat2Runables.containsKey(stat);
    }

    /**
     * Priority 2 reads the high-priority job and 1 the low-priority job; any other value, a null
     * stat or an unregistered stat returns false.
     */
    public static synchronized boolean isRunningPriorityStat(final int sendPriority, final AbstractStat stat) {
        boolean isRunning = false;
        try {
            final StatRunnables runnables = checkParamValid(stat);
            if (sendPriority == 2) {
                isRunning = runnables.highPrioritySendRunnable.isRunning;
            } else if (sendPriority == 1) {
                isRunning = runnables.lowPrioritySendRunnable.isRunning;
            }
        } catch (IllegalArgumentException e) {
            L.w(e.getMessage());
        }
        return isRunning;
    }

    /**
     * Removing first keeps at most one pending copy of the runnable. Posting again moves its next
     * run a full delay from now instead of adding a second run.
     */
    private static synchronized void postDelayedStatRunnable(final Runnable runnable, final long delayMillis) {
        sInstance.mHandler.removeCallbacks(runnable);
        sInstance.mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * A null or already registered stat is logged and ignored, so registering twice never creates
     * a second set of jobs.
     */
    public static synchronized void registerStat(final AbstractStat stat) {
        if (stat == null) {
            L.w("参数错误！");
            return;
        }

        if (sInstance.mStat2Runables.get(stat) != null) {
            L.w("重复注册相同对象！");
            return;
        }

        final StatRunnable logFlushRunnable = new StatRunnable() {
            @Override
            protected void runImpl() {
                // The check lets a job that was already dequeued when its stat was unregistered
                // end without re-posting itself.
                if (hasStat(stat)) {
                    postDelayedStatRunnable(this, getLogFlushInterval(stat));
                    stat.flush();
                }
            }
        };

        final StatRunnable highPrioritySendRunnable = new StatRunnable() {
            @Override
            protected void runImpl() {
                if (hasStat(stat)) {
                    postDelayedStatRunnable(this, getHighPrioritySendInterval(stat));
                    stat.send(2);
                }
            }
        };

        final StatRunnable lowPrioritySendRunnable = new StatRunnable() {
            @Override
            protected void runImpl() {
                if (hasStat(stat)) {
                    postDelayedStatRunnable(this, getLowPrioritySendInterval(stat));
                    stat.send(1);
                }
            }
        };

        StatRunnables runnables = new StatRunnables(logFlushRunnable, highPrioritySendRunnable, lowPrioritySendRunnable);
        sInstance.mStat2Runables.put(stat, runnables);

        // The first runs come one interval after registration, not at once. With every stat value
        // under the floors, these are 10 s for flush, 30 s for high priority and 120 s for low
        // priority.
        sInstance.mHandler.postDelayed(logFlushRunnable, getLogFlushInterval(stat));
        sInstance.mHandler.postDelayed(highPrioritySendRunnable, getHighPrioritySendInterval(stat));
        sInstance.mHandler.postDelayed(lowPrioritySendRunnable, getLowPrioritySendInterval(stat));
    }

    /**
     * Postpones the next send of that priority to a full interval from now. For example, a
     * low-priority send due in 20 s becomes due in 120 s when the interval is 120000. Priorities
     * other than 1 or 2 change nothing.
     */
    public static synchronized void resetPriorityStat(final int sendPriority, final AbstractStat stat) {
        // A running task has already rescheduled itself, so it is left alone.
        if (isRunningPriorityStat(sendPriority, stat)) {
            L.w("正在执行！");
            return;
        }
        try {
            final StatRunnables runnables = checkParamValid(stat);
            if (sendPriority == 2) {
                postDelayedStatRunnable(runnables.highPrioritySendRunnable, getHighPrioritySendInterval(stat));
            } else if (sendPriority == 1) {
                postDelayedStatRunnable(runnables.lowPrioritySendRunnable, getLowPrioritySendInterval(stat));
            }
        } catch (IllegalArgumentException e) {
            L.w(e.getMessage());
        }
    }

    public static void startStat(Context context) {
        startStat(context, null);
    }

    /**
     * @param looper  非 null 统计 任务在该线程中执行，否则在 HandlerThread 中听执行！
     */
    public static synchronized void startStat(Context context, Looper looper) {
        // Later calls do nothing while an instance exists, even if they pass a different Looper.
        if (sInstance == null) {
            sInstance = new StatService(context, looper);
        }
    }

    public static synchronized void stopStat() {
        if (sInstance != null) {
            // When the service owns its thread, quitting that looper drops all of its queued jobs
            // at once. With a caller's Looper, which keeps running, each job has to be removed one
            // by one.
            if (sInstance.mHandlerThread != null) {
                sInstance.mHandlerThread.quit();
                sInstance.mHandlerThread = null;
                sInstance.mHandler = null;
            } else {
                // The values are copied before clear() because clearing first would lose the
                // runnables that still have to be removed. Clearing also stops a job that is
                // running now from re-posting itself.
                final Collection<StatRunnables> values = new ArrayList<StatRunnables>(sInstance.mStat2Runables.values());
                sInstance.mStat2Runables.clear();
                for (StatRunnables runnables : values) {
                    sInstance.mHandler.removeCallbacks(runnables.logFlushRunnable);
                    sInstance.mHandler.removeCallbacks(runnables.highPrioritySendRunnable);
                    sInstance.mHandler.removeCallbacks(runnables.lowPrioritySendRunnable);
                }
                sInstance.mHandler = null;
            }

            // After this, startStat can build a fresh instance.
            sInstance = null;
        }
    }

    public static synchronized void unregisterStat(final AbstractStat stat) {
        try {
            final StatRunnables runnables = checkParamValid(stat);
            // drop the registration so running tasks stop rescheduling themselves
            sInstance.mStat2Runables.remove(stat);
            // Removes the pending runs of all three jobs; a null or unknown stat only gets a log
            // message.
            sInstance.mHandler.removeCallbacks(runnables.logFlushRunnable);
            sInstance.mHandler.removeCallbacks(runnables.highPrioritySendRunnable);
            sInstance.mHandler.removeCallbacks(runnables.lowPrioritySendRunnable);
        } catch (IllegalArgumentException e) {
            L.w(e.getMessage());
        }
    }
}
