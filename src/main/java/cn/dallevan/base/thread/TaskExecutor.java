/*
 * Static entry point for running work on background threads or on the main thread. Background work
 * goes either to NGTaskScheduler through executeTask or directly to the global pool from
 * NGThreadPoolFactory through submitTask. Delayed work goes to a two-thread scheduled executor,
 * and UI work goes to a Handler on the main looper. Each resource is created lazily under the
 * class lock on first use. shutdown drops the pool and the scheduler so the next call creates them
 * again, while the main handler is kept.
 */
package cn.dallevan.base.thread;

import android.os.Handler;
import android.os.Looper;

import cn.dallevan.base.thread.task.NGCallable;
import cn.dallevan.base.thread.task.NGCallableWrapper;
import cn.dallevan.base.thread.task.NGRunnable;
import cn.dallevan.base.thread.task.NGRunnableWrapper;
import cn.dallevan.base.thread.task.NGTaskScheduler;
import cn.dallevan.base.thread.task.NGUIRunnableWrapper;
import cn.melbenex.library.thread.threadpool.NGThreadPoolFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池执行任务的辅助类
 */
public class TaskExecutor {

    /**
     * Cached reference to the global pool. The executeTask paths only make sure it exists before
     * handing work to the scheduler.
     */
    private static ExecutorService sThreadPoolExecutor = null;

    private static ScheduledThreadPoolExecutor sScheduledThreadPoolExecutor = null;

    private static Handler sMainHandler = null;

    /**
     * 确保主线程handler已经被初始化
     */
    private static synchronized void ensureMainHandler() {
        if (TaskExecutor.sMainHandler == null) {
            // Bound to the main looper, so posted work runs on the UI thread whichever thread
            // calls.
            TaskExecutor.sMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * 确保定时器线程池已经初始化
     */
    private static synchronized void ensureScheduledThreadPoolExecutor() {
        if (TaskExecutor.sScheduledThreadPoolExecutor == null) {
            // Two core threads are shared by every scheduleTask call, so a long job delays others
            // that fall due at the same time.
            TaskExecutor.sScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(2);
        }
    }

    /**
     * 确保线程池已经初始化
     */
    private static synchronized ExecutorService ensureThreadPoolExecutor() {

        if (sThreadPoolExecutor == null) {
            // Fetched once and cached. After shutdown it is fetched again from the factory on the
            // next use.
            sThreadPoolExecutor = NGThreadPoolFactory.getGlobalThreadPool();
        }
        return sThreadPoolExecutor;
    }

    /**
     * 执行一个任务，交由NGTaskScheduler调度。
     *
     * @param ngRunnable runnable
     */
    public static void executeTask(NGRunnable ngRunnable) {
        ensureThreadPoolExecutor();
        getCallerInfoWhenInDebugMode(ngRunnable);
        // The scheduler, not this class, chooses where the runnable runs. ensureThreadPoolExecutor
        // above only creates the cached pool beforehand.
        NGTaskScheduler.getInstance().submit(ngRunnable);
    }

    public static void executeTaskWithAnnotation(NGRunnable ngRunnable) {
        ensureThreadPoolExecutor();
        NGTaskScheduler.getInstance().submit(ngRunnable);
    }

    private static void getCallerInfoWhenInDebugMode(NGRunnable runnable) {
    }

    /**
     * 把一个任务丢到UI线程中执行
     *
     * @param ngRunnable runnable
     */
    public static void runTaskOnUiThread(final NGRunnable ngRunnable) {
        ensureMainHandler();
        // Wrapped in NGUIRunnableWrapper before posting, unlike the plain Runnable overload below,
        // which posts the runnable as is.
        sMainHandler.post(new NGUIRunnableWrapper(ngRunnable));
    }

    /**
     * 把一个任务丢到UI线程中执行
     *
     * @param runnable runnable
     */
    public static void runTaskOnUiThread(final Runnable runnable) {
        ensureMainHandler();
        sMainHandler.post(runnable);
    }

    /**
     * 定时器。定时器执行的线程比较单一。不适合执行耗时任务。
     *
     * @param delayMillis 延迟多少毫秒
     * @param runnable    runnable
     * @return ScheduledFuture
     */
    public static ScheduledFuture<?> scheduleTask(long delayMillis, Runnable runnable) {
        ensureScheduledThreadPoolExecutor();
        // The delay is in milliseconds. The returned future can cancel the job before it fires.
        return sScheduledThreadPoolExecutor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * 延迟把一个任务丢到UI线程中执行
     *
     * @param delayMillis long
     * @param runnable    NGRunnable
     */
    public static void scheduleTaskOnUiThread(long delayMillis, final NGRunnable runnable) {
        ensureMainHandler();
        // The delay is counted from now by the main handler, and the runnable is wrapped as in
        // runTaskOnUiThread.
        sMainHandler.postDelayed(new NGUIRunnableWrapper(runnable), delayMillis);
    }

    /**
     * 退出
     */
    public static synchronized void shutdown() {
        // The global pool is released through the factory rather than shut down here. The
        // scheduled executor is shut down, and under its default shutdown policy delayed jobs
        // already scheduled still run.
        if (sThreadPoolExecutor != null) {
            sThreadPoolExecutor = null;
            NGThreadPoolFactory.destroy();
        }
        if (sScheduledThreadPoolExecutor != null) {
            sScheduledThreadPoolExecutor.shutdown();
            sScheduledThreadPoolExecutor = null;
        }
    }

    public static <T> Future<T> submitTask(NGCallable<T> ngCallable) {
        // Wraps the callable before submission; the returned Future yields its value once the
        // callable finishes.
        return ensureThreadPoolExecutor().submit(new NGCallableWrapper(ngCallable));
    }

    public static <T> FutureTask<T> submitTask(NGRunnable runnable) {
        ExecutorService executor = ensureThreadPoolExecutor();
        getCallerInfoWhenInDebugMode(runnable);
        // The cast relies on the pool's submit returning a FutureTask, as executors built on
        // AbstractExecutorService do.
        return (FutureTask<T>)executor.submit(runnable);
    }

    public static <T> FutureTask<T> submitTask(NGRunnableWrapper runnableWrapper) {
        ExecutorService executor = ensureThreadPoolExecutor();
        getCallerInfoWhenInDebugMode(runnableWrapper.getNGRunnable());
        return (FutureTask<T>)executor.submit(runnableWrapper);
    }

}
