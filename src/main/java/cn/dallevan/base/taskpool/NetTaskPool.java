/*
 * Static pool for network work, built when the class loads and rebuilt by init after shutdown.
 * Work that arrives while the pool is absent or shut down is not queued anywhere: execute ignores
 * it, submit returns null, and submitTracked leaves the task's Future unset. Threads are named by
 * NamedThreadFactory and use the handler last passed to setCrashHandler, read through a provider
 * at call time.
 */
package cn.dallevan.base.taskpool;

import cn.dallevan.base.crash.ICrashHandler;
import cn.dallevan.base.task.CancelableTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetTaskPool {
    /**
     * The queue below is unbounded, so the pool creates threads only up to this core size. Further
     * jobs wait in the queue rather than adding threads toward MAX_POOL_SIZE.
     */
    private static final int CORE_POOL_SIZE = 2;
    private static final int MAX_POOL_SIZE = 10;
    /**
     * Idle time after which a thread ends. Core timeout is allowed below, so even the two core
     * threads exit and an idle pool holds no threads.
     */
    private static final long KEEP_ALIVE_SECONDS = 60L;

    private static ExecutorService executor;

    private static Thread.UncaughtExceptionHandler exceptionHandler;

    /**
     * submits the task and keeps its Future so it can be cancelled
     * @param task
     */
    public static CancelableTask submitTracked(final CancelableTask task) {
        if (!isRunning()) {
            return task;
        }
        // The wrapper runs execute() on a pool thread. Keeping the Future lets the task's cancel
        // and isDone act on this submission.
        task.future = executor.submit(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        });
        return task;
    }

    private static boolean isRunning() {
        return executor != null && !executor.isShutdown();
    }


    static {
        init();
    }

    public static void init() {
        if (!isRunning()) {
            ThreadPoolExecutor executorService = new ThreadPoolExecutor(CORE_POOL_SIZE,
                    MAX_POOL_SIZE, KEEP_ALIVE_SECONDS,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new NamedThreadFactory("ft-net-pool-", new CrashHandlerProvider() {
                                @Override
                                public Thread.UncaughtExceptionHandler getExceptionHandler() {
                                    return exceptionHandler;
                                }
                            })
            );
            executorService.allowCoreThreadTimeOut(true);
            executor = executorService;
        }
    }

    public static void setCrashHandler(ICrashHandler crashHandler) {
        if (crashHandler != null) {
            // A null argument is ignored, and the current handler stays in place.
            exceptionHandler = crashHandler.getUncaughtExceptionHandler();
        }
    }

    public static void execute(Runnable runnable) {
        if (isRunning()) {
            executor.execute(runnable);
        }
    }

    public static Future<?> submit(Runnable runnable) {
        Future<?> future = null;
        if (isRunning()) {
            future = executor.submit(runnable);
        }

        return future;
    }

    public static void shutdown() {
        if (executor != null) {
            if (!executor.isShutdown()) {
                executor.shutdown();
            }
            // Cleared so the next init builds a new pool. Jobs already queued still finish on the
            // old executor.
            executor = null;
        }
    }


}
