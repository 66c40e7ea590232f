/*
 * Sets the pool thread's Android priority from the task's priority, then runs the task on that
 * same thread.
 */
package cn.dallevan.base.thread.task;

import android.os.Process;

/**
 * Runs an NGRunnable on a pool thread at the thread priority its NGRunnablePriority asks for.
 */
public class NGRunnableWrapper implements Runnable {
    private final NGRunnable runnable;

    public NGRunnableWrapper(NGRunnable runnable) {
        this.runnable = runnable;
    }

    public NGRunnable getNGRunnable() {
        return runnable;
    }

    @Override
    public void run() {
        // The priority is set on every run, not only for LOWER, because pool threads are reused
        // and would otherwise keep the background priority of an earlier task.
        if (runnable.getPriority() == NGRunnablePriority.LOWER) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        } else {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        }
        runnable.run();
    }
}
