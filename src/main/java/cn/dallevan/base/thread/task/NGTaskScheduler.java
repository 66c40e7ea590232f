/*
 * Dispatches NGRunnables by type through one shared instance: UI tasks are posted to the main
 * looper, and every other type runs on the global pool behind the priority wrapper.
 */
package cn.dallevan.base.thread.task;

import android.os.Handler;
import android.os.Looper;

import cn.melbenex.library.thread.threadpool.NGThreadPoolFactory;

/**
 * Routes NGRunnables by type: UI tasks to the main thread, all others to the global thread pool.
 */
public class NGTaskScheduler {
    private static final NGTaskScheduler INSTANCE = new NGTaskScheduler();

    /**
     * Bound to the main looper, so a posted task runs on the main thread whatever thread called
     * submit.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static NGTaskScheduler getInstance() {
        return INSTANCE;
    }

    public void submit(NGRunnable runnable) {
        if (runnable.getType() == NGRunnableEnum.UI) {
            mainHandler.post(new NGUIRunnableWrapper(runnable));
        } else {
            NGThreadPoolFactory.getGlobalThreadPool().execute(new NGRunnableWrapper(runnable));
        }
    }
}
