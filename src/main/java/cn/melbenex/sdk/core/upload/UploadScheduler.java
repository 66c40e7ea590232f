/*
 * Runs a one-shot timer that renews itself: each firing schedules the next one before sending the
 * heartbeat, so at most one task is ever pending. start, pause, resume and stop flip two flags
 * under the object's lock and then cancel or re-arm that task. The interval is read again from the
 * SDK config on every scheduling, so a changed heartTime takes effect from the next firing.
 */
package cn.melbenex.sdk.core.upload;

import cn.dallevan.base.thread.TaskExecutor;
import cn.melbenex.sdk.core.XDataSdkImpl;
import cn.melbenex.sdk.export.AgaConfig;

import java.util.concurrent.ScheduledFuture;

/**
 * Sends a heartbeat through the registered committer every AgaConfig.heartTime while started
 * and not paused.
 */
public class UploadScheduler {
    private static final UploadScheduler INSTANCE = new UploadScheduler();

    private EventCommitter committer;
    /**
     * The one pending heartbeat task, or null when none is armed.
     */
    private ScheduledFuture<?> next;
    private boolean started;
    private boolean paused;

    public static UploadScheduler getInstance() {
        return INSTANCE;
    }

    public synchronized void register(EventCommitter committer) {
        this.committer = committer;
    }

    public synchronized void start() {
        started = true;
        paused = false;
        schedule();
    }

    public synchronized void pause() {
        paused = true;
        cancel();
    }

    /**
     * resume restarts only a scheduler that was started and then paused; before start or after
     * stop, it does nothing.
     */
    public synchronized void resume() {
        if (started && paused) {
            paused = false;
            schedule();
        }
    }

    public synchronized void stop() {
        started = false;
        cancel();
    }

    private void cancel() {
        if (next != null) {
            next.cancel(false);
            next = null;
        }
    }

    private void schedule() {
        cancel();
        int interval = XDataSdkImpl.getInstance().getConfig().heartTime;
        // A heartTime of zero or less falls back to the default interval.
        next = TaskExecutor.scheduleTask(interval > 0 ? interval : AgaConfig.DEFAULT_HEART_BEAT_INTERVAL, new Runnable() {
            @Override
            public void run() {
                EventCommitter target;
                synchronized (UploadScheduler.this) {
                    // The flags are checked again because cancel(false) does not stop a firing
                    // that has already begun. A firing that races with pause or stop returns here
                    // without scheduling another.
                    if (!started || paused) {
                        return;
                    }
                    target = committer;
                    schedule();
                }
                // The heartbeat is sent outside the lock. With no committer registered, the timer
                // keeps firing but sends nothing.
                if (target != null) {
                    target.sendHeartbeat();
                }
            }
        });
    }
}
