/*
 * One shared daemon worker thread runs every posted job, so jobs run one at a time in the order
 * they were posted.
 */
package com.brinovio.common.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs small jobs off the caller's thread.
 */
public class ThreadManager {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ThreadManager");
            // As a daemon thread it does not keep the JVM from exiting while jobs are still
            // queued.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Runs runnable on the background thread; every thread type is served by that one thread.
     */
    public static void post(int threadType, Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
