/*
 * Forwards thread-pool statistics to a single IThreadStat implementation registered from outside;
 * with none registered, every call does nothing. Registration succeeds only for a non-null
 * implementation while the slot is empty, so a second one is refused until unregisterStat clears
 * it. Every method synchronizes on the class, so calls reach the implementation one at a time and
 * none arrive after unregisterStat returns.
 */
package cn.dallevan.base.thread;

/**
 * 对线程池中的任务进行统计，此类为对接口，如果统计实现类未注册进来，不做任何操作
 */
public class ThreadStat {

    public interface IThreadStat {
        public void statAsyncTaskPreExecute(String callerKey, String taskName, long stat);
        public void statAsyncTaskBackground(String callerKey, String taskName, long stat);
        public void statAsyncTaskPostExecute(String callerKey, String taskName, long stat);
        public void statAsyncTaskRejected(String callerKey, String taskName,
                                          int poolSize);
        public void statCallable(String callerKey, String taskName, long stat);
        public void statRunnable(String callerKey, String taskName, long stat);
    }

    private static IThreadStat sThreadStat = null;

    /**
     * Returns false for null or when an implementation is already registered; the existing one
     * stays.
     */
    public static synchronized boolean registerStat(IThreadStat threadStat) {
        if (threadStat != null && sThreadStat == null) {
            sThreadStat = threadStat;
            return true;
        }
        return false;
    }
    public static synchronized void unregisterStat() {
        sThreadStat = null;
    }

    public static synchronized void statAsyncTaskPreExecute(String taskName, long stat) {
        if (sThreadStat != null) {
            // The caller key is fixed here. Only statRunnable takes a caller key from its own
            // caller.
            sThreadStat.statAsyncTaskPreExecute("", taskName, stat);
        }
    }
    public static synchronized void statAsyncTaskBackground(String taskName, long stat) {
        if (sThreadStat != null) {
            sThreadStat.statAsyncTaskBackground("", taskName, stat);
        }
    }
    public static synchronized void statAsyncTaskPostExecute(String taskName, long stat) {
        if (sThreadStat != null) {
            sThreadStat.statAsyncTaskPostExecute("", taskName, stat);
        }

    }

    public static synchronized void statAsyncTaskRejected(String taskName, int poolSize) {
        if (sThreadStat != null) {
            sThreadStat.statAsyncTaskRejected("", taskName, poolSize);
        }
    }

    public static synchronized void statRunnable(String callerKey, String taskName, long stat) {
        if (sThreadStat != null) {
            sThreadStat.statRunnable(callerKey, taskName, stat);
        }
    }

    public static synchronized void statCallable(String taskName, long stat) {
        if (sThreadStat != null) {
            sThreadStat.statCallable("", taskName, stat);
        }
    }

}
