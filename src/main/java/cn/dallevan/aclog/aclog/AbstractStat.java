/*
 * Declares the hooks a timer driver calls: one flush of cached logs and one send per priority,
 * each on its own interval.
 */
package cn.dallevan.aclog.aclog;

/**
 * A log owner that StatService drives on timers: flush the cache, and send each priority.
 * Intervals are in milliseconds.
 */
public abstract class AbstractStat {
    public abstract void flush();

    public abstract void send(int priority);

    public abstract int highPrioritySendInterval();

    public abstract int logFlushInterval();

    public abstract int lowPrioritySendInterval();
}
