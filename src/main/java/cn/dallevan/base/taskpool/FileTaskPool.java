/*
 * Static single-thread pool for file work, created when the class loads and recreated by init
 * after shutdown. Each submission path first checks that the pool exists and is not shut down, and
 * otherwise drops the work silently: execute does nothing, submit returns null, and submitTracked
 * returns the task with no Future. Threads come from NamedThreadFactory with the shown prefix and
 * take their uncaught-exception handler from setCrashHandler through a provider.
 */
package cn.dallevan.base.taskpool;

import cn.dallevan.base.crash.ICrashHandler;
import cn.dallevan.base.task.CancelableTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileTaskPool {

    private static ExecutorService executor;

    private static Thread.UncaughtExceptionHandler exceptionHandler;

    /**
     * submits the task and keeps its Future so it can be cancelled
     *
     * @param task
     */
    public static CancelableTask submitTracked(final CancelableTask task) {
        if (!isRunning()) {
            return task;
        }

        // Storing the Future is what makes the task's cancel and status queries work. The wrapper
        // calls execute() on the pool thread.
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
            // One core thread, one maximum thread and an unbounded queue mean jobs run strictly
            // one at a time, in submission order.
            executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new NamedThreadFactory("ft-file-pool-",
                            new CrashHandlerProvider() {
                                @Override
                                public Thread.UncaughtExceptionHandler getExceptionHandler() {
                                    // Returns the field's value at call time, so a handler set
                                    // after init is seen by later calls.
                                    return exceptionHandler;
                                }
                            })
            );
        }
    }

    public static void setCrashHandler(ICrashHandler crashHandler) {
        // A null argument is ignored, and the previous handler stays in place.
        if (crashHandler != null) {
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
            // Clearing the field lets init build a fresh pool. Jobs already queued still run on
            // the old executor, because shutdown does not discard them.
            executor = null;
        }
    }


}
