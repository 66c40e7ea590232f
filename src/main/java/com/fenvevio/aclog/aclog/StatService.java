/*
 * Runs a periodic schedule for each registered AbstractStat on one Handler: a flush task and two
 * send tasks, send(2) for high priority and send(1) for low. startStat must run before the
 * registration methods, since they dereference sInstance; given no Looper, the service starts its
 * own HandlerThread. Each task posts its next run before doing its work and stops once its stat
 * leaves mStat2Runables, so unregistering ends the cycle as well as cancelling pending posts.
 * Public methods are static and synchronized on the class, and tasks take the same lock through
 * hasStat and postDelayedStatRunnable.
 */
package com.fenvevio.aclog.aclog;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import cn.dallevan.aclog.aclog.AbstractStat;
import cn.dallevan.aclog.log.NGLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

public class StatService {

    private static final NGLog L = NGLog.createNGLog(StatService.class.getName());
    /**
     * Null until startStat runs and again after stopStat; the registration methods assume it is
     * set.
     */
    static StatService sInstance;
    protected Handler mHandler;
    /**
     * Holds one set of three tasks per registered stat; a stat's presence here is what keeps its
     * tasks rescheduling.
     */
    final Map<AbstractStat, StatRunnables> mStat2Runables = new Hashtable<AbstractStat, StatRunnables>(
            2);
    /**
     * Non-null only when the service created its own thread, which tells stopStat how to shut
     * down.
     */
    private HandlerThread mHandlerThread;

    private StatService(Context context, Looper looper) {
        if (looper == null) {
            mHandlerThread = new HandlerThread(getClass().getName());
            mHandlerThread.start();
            looper = mHandlerThread.getLooper();
        }

        mHandler = new Handler(looper);
    }

    /**
     * Throws for a null stat or one that is not registered; every caller catches this and only
     * logs the message.
     */
    private static StatRunnables checkParamValid(AbstractStat stat) throws IllegalArgumentException {
        if (stat == null) {
            throw new IllegalArgumentException("参数错误！");
        } else {
            StatRunnables runnables = sInstance.mStat2Runables.get(stat);
            if (runnables == null) {
                throw new IllegalArgumentException("找不到注册对象！");
            }

            return runnables;
        }
    }

    /**
     * Floors the interval at 30000 ms: a stat asking for 5000 still waits 30000.
     */
    private static int getHighPrioritySendInterval(AbstractStat abstractStat) {
        if (abstractStat != null) {
            return Math.max(abstractStat.highPrioritySendInterval(), 30000);
        } else {
            return 30000;
        }
    }

    /**
     * Flushes are never closer together than 10000 ms, whatever the stat returns.
     */
    private static int getLogFlushInterval(AbstractStat stat) {
        if (stat != null) {
            return Math.max(stat.logFlushInterval(), 10000);
        } else {
            return 10000;
        }
    }

    /**
     * Low-priority sends wait at least 120000 ms.
     */
    private static int getLowPrioritySendInterval(AbstractStat stat) {
        if (stat != null) {
            return Math.max(stat.lowPrioritySendInterval(), 120000);
        } else {
            return 120000;
        }
    }

    private static synchronized boolean hasStat(AbstractStat stat) {
        return sInstance.mStat2Runables.containsKey(stat);
    }

    /**
     * Priority 2 checks the high-priority send task and 1 the low one. Any other value, a null
     * stat or an unregistered stat gives false.
     */
    public static synchronized boolean isRunningPriorityStat(int priority, AbstractStat stat) {
        boolean result = false;

        try {
            StatRunnables runnables = checkParamValid(stat);

            if (priority == 2) {
                result = runnables.highPrioritySendRunnable.isRunning;
            } else if (priority == 1) {
                result = runnables.lowPrioritySendRunnable.isRunning;
            }
        } catch (IllegalArgumentException exception) {
            L.w(exception.getMessage());
        }

        return result;
    }

    /**
     * Removing the runnable first keeps at most one pending post per runnable, so re-posting
     * resets its delay instead of adding a second timer.
     */
    private static synchronized void postDelayedStatRunnable(Runnable runnable, long delay) {
        sInstance.mHandler.removeCallbacks(runnable);
        sInstance.mHandler.postDelayed(runnable, delay);
    }

    /**
     * Null and duplicate stats are only logged. Each new task first runs one full interval after
     * registration, not immediately.
     */
    public static synchronized void registerStat(AbstractStat stat) {
        if (stat == null) {
            L.w("参数错误！");
        } else if (sInstance.mStat2Runables.get(stat) != null) {
            L.w("重复注册相同对象！");
        } else {
            StatRunnable flushRunnable = new StatRunnable() {
                @Override
                protected void runImpl() {
                    // Rescheduling before flush keeps the cycle going even if flush throws, since
                    // StatRunnable only logs the exception.
                    if (hasStat(stat)) {
                        postDelayedStatRunnable(this, getLogFlushInterval(stat));
                        stat.flush();
                    }
                }
            };

            StatRunnable highPriorityRunnable = new StatRunnable() {
                @Override
                protected void runImpl() {
                    if (hasStat(stat)) {
                        postDelayedStatRunnable(this, getHighPrioritySendInterval(stat));
                        stat.send(2);
                    }
                }
            };

            StatRunnable lowPriorityRunnable = new StatRunnable() {
                @Override
                protected void runImpl() {
                    if (hasStat(stat)) {
                        postDelayedStatRunnable(this, getLowPrioritySendInterval(stat));
                        stat.send(1);
                    }
                }
            };

            StatRunnables runnables = new StatRunnables(flushRunnable, highPriorityRunnable,
                    lowPriorityRunnable);
            sInstance.mStat2Runables.put(stat, runnables);

            sInstance.mHandler.postDelayed(flushRunnable, getLogFlushInterval(stat));
            sInstance.mHandler.postDelayed(highPriorityRunnable, getHighPrioritySendInterval(stat));
            sInstance.mHandler.postDelayed(lowPriorityRunnable, getLowPrioritySendInterval(stat));
        }
    }

    /**
     * Pushes the next send of one priority a full interval into the future. This is skipped while
     * that task is running, because runImpl reschedules itself anyway.
     */
    public static synchronized void resetPriorityStat(int priority, AbstractStat stat) {
        if (isRunningPriorityStat(priority, stat)) {
            L.w("正在执行！");
        } else {
            try {
                StatRunnables runnables = checkParamValid(stat);
                if (priority == 2) {
                    postDelayedStatRunnable(runnables.highPrioritySendRunnable,
                            getHighPrioritySendInterval(stat));
                } else if (priority == 1) {
                    postDelayedStatRunnable(runnables.lowPrioritySendRunnable,
                            getLowPrioritySendInterval(stat));
                }
            } catch (IllegalArgumentException exception) {
                L.w(exception.getMessage());
            }
        }
    }

    public static void startStat(Context context) {
        startStat(context, null);
    }

    /**
     * Only the first call creates the service; later calls are ignored, even with a different
     * looper, until stopStat.
     */
    public static synchronized void startStat(Context context, Looper looper) {
        if (sInstance == null)
            sInstance = new StatService(context, looper);
    }

    /**
     * A HandlerThread the service owns is quit, and its queued tasks go with its looper. A
     * caller's looper keeps running, so each stat's callbacks are removed one by one, from a copy
     * of the map values taken before clear.
     */
    public static synchronized void stopStat() {
        if (sInstance != null) {
            if (sInstance.mHandlerThread != null) {
                sInstance.mHandlerThread.quit();
                sInstance.mHandlerThread = null;
                sInstance.mHandler = null;
            } else {
                final Collection<StatRunnables> runnablesCollection = new ArrayList<StatRunnables>(
                        sInstance.mStat2Runables.values());
                sInstance.mStat2Runables.clear();
                for (StatRunnables runnables : runnablesCollection) {
                    sInstance.mHandler.removeCallbacks(runnables.logFlushRunnable);
                    sInstance.mHandler.removeCallbacks(runnables.highPrioritySendRunnable);
                    sInstance.mHandler.removeCallbacks(runnables.lowPrioritySendRunnable);
                }

                sInstance.mHandler = null;
            }

            sInstance = null;
        }

    }

    public static synchronized void unregisterStat(AbstractStat stat) {
        try {
            StatRunnables runnables = checkParamValid(stat);
            // Drop the registration so running tasks stop rescheduling and the stat can be registered again
            sInstance.mStat2Runables.remove(stat);
            sInstance.mHandler.removeCallbacks(runnables.logFlushRunnable);
            sInstance.mHandler.removeCallbacks(runnables.highPrioritySendRunnable);
            sInstance.mHandler.removeCallbacks(runnables.lowPrioritySendRunnable);
        } catch (IllegalArgumentException exception) {
            L.w(exception.getMessage());
        }
    }

    /**
     * Groups one stat's three tasks so they can be looked up and cancelled together.
     */
    static class StatRunnables {
        StatRunnable logFlushRunnable;
        StatRunnable highPrioritySendRunnable;
        StatRunnable lowPrioritySendRunnable;

        public StatRunnables(StatRunnable logFlushRunnable, StatRunnable highPrioritySendRunnable,
                             StatRunnable lowPrioritySendRunnable) {
            this.logFlushRunnable = logFlushRunnable;
            this.highPrioritySendRunnable = highPrioritySendRunnable;
            this.lowPrioritySendRunnable = lowPrioritySendRunnable;
        }
    }

    /**
     * isRunning is true only while runImpl executes, and volatile so other threads see it. A
     * thrown exception is only logged; runImpl has already rescheduled the task.
     */
    abstract static class StatRunnable implements Runnable {
        volatile boolean isRunning = false;

        @Override
        public void run() {
            isRunning = true;

            try {
                runImpl();
            } catch (Exception exception) {
                L.w(exception);
            } finally {
                isRunning = false;
            }
        }

        /**
         * The implementations in registerStat check registration, reschedule themselves, then do
         * the work.
         */
        protected abstract void runImpl();
    }
}
