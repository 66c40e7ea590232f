/*
 * Supplies one process-wide ExecutorService that getGlobalThreadPool creates lazily and destroy
 * shuts down. Both methods are synchronized on the class, so concurrent callers share one pool,
 * and a call after destroy builds a fresh one. Each pool gets a new NGThreadFactory. That factory
 * names its threads after a per-pool number and a count that runs across all pools, and forces
 * them to non-daemon status and normal priority.
 */
package cn.melbenex.library.thread.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NGThreadPoolFactory {


    private static final int MIN_POOL_SIZE = 1;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Example: with 4 available processors, CORE_POOL_SIZE is 5 and MAXIMUM_POOL_SIZE is 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static ExecutorService globalThreadPool = null;

    /**
     * Each pool has its own unbounded queue, so it never grows past CORE_POOL_SIZE, and a pool
     * that is draining after destroy takes no task sent to the next one.
     */
    private static ExecutorService newThreadPool() {
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
        // The 1-second keep-alive applies only to threads above the core size. Core threads are
        // not allowed to time out, so they stay alive until shutdown. Once the pool is shut down,
        // new tasks are rejected, and DiscardOldestPolicy drops them without throwing.
        ExecutorService executorService = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS, workQueue
                , new NGThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
        return executorService;
    }

    /**
     * shutdown lets queued and running tasks finish but does not wait for them. Clearing the field
     * makes the next getGlobalThreadPool call create a new pool instead of returning the stopped
     * one.
     */
    public synchronized static void destroy() {
        if (globalThreadPool != null) {
            globalThreadPool.shutdown();
            globalThreadPool = null;
        }
    }

    public synchronized static ExecutorService getGlobalThreadPool() {
        if (globalThreadPool == null) {
            globalThreadPool = newThreadPool();
        }
        return globalThreadPool;
    }

    static class NGThreadFactory implements ThreadFactory {
        /**
         * These counters are static, so they run across every factory: a pool rebuilt after
         * destroy gets the next pool number, and TOTAL_THREAD_NUM keeps counting threads from all
         * pools.
         */
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private static final AtomicInteger TOTAL_THREAD_NUM = new AtomicInteger(1);
        private final ThreadGroup group;

        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        NGThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            group = (securityManager != null) ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "pool-id-" + POOL_NUMBER.getAndIncrement();
        }

        public Thread newThread(Runnable runnable) {
            // Produces names like pool-id-1-thread-id-3-total-thread-num-7. A stack size of 0
            // leaves the size to the platform default.
            Thread thread = new Thread(group, runnable, namePrefix + "-thread-id-" + threadNumber.getAndIncrement()
                    + "-total-thread-num-" + TOTAL_THREAD_NUM.getAndIncrement(), 0);
            // New threads inherit daemon status and priority from the thread that creates them, so
            // both are reset here. As non-daemon threads, they keep the JVM alive until the pool
            // is shut down.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }
}
