/*
 * Runs a UI-typed NGRunnable on the main thread without touching the thread priority, unlike the
 * pool wrapper.
 */
package cn.dallevan.base.thread.task;

/**
 * Runs an NGRunnable as posted to the main thread, leaving the thread's priority alone.
 */
public class NGUIRunnableWrapper implements Runnable {
    private final NGRunnable runnable;

    public NGUIRunnableWrapper(NGRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
