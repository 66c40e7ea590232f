/*
 * Buffers log items in memory and hands them in batches to an IAcLogPersist. addCache appends
 * under the instance lock; once the buffer holds mCacheMaxCount items, getCaches swaps in an empty
 * list and the detached batch is persisted either on mPersistExecutor or inline. flush() drains
 * whatever is buffered on the calling thread. Before storage each batch is grouped by item
 * priority, so the store sees one add call per priority.
 */
package cn.dallevan.aclog.aclog;

import cn.dallevan.aclog.log.NGLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class DefaultAcLogCache implements IAcLogCache {
    protected static final NGLog L = NGLog.createNGLog(DefaultAcLogCache.class.getName());

    protected int mCacheMaxCount = 20;
    protected List<AcLogItemBase> mCaches = new ArrayList<AcLogItemBase>(mCacheMaxCount);
    protected Executor mPersistExecutor;
    protected final IAcLogPersist mAcLogPersist;

    public DefaultAcLogCache(IAcLogPersist acLogPersist) {
        if (acLogPersist == null) {
            throw new IllegalArgumentException("acLogPersist null");
        }
        mAcLogPersist = acLogPersist;
    }

    /**
     * Groups the batch by priority and skips items whose upload content is null or empty, then
     * writes each group with one add call stamped with the current time. Example: items with
     * priorities 1, 2, 1 give two calls, and the priority 1 call carries two strings.
     */
    private void flush(List<AcLogItemBase> caches) {
        if (mAcLogPersist != null) {
            Map<Integer, List<String>> map = new HashMap<Integer, List<String>>();
            for (AcLogItemBase alib : caches) {
                String json = alib.buildUploadContent();
                if (json != null && !json.isEmpty()) {
                    int priority = alib.getPriority();
                    List<String> list = map.get(priority);
                    if (list == null) {
                        list = new ArrayList<String>();
                        map.put(priority, list);
                    }
                    list.add(json);
                }
            }

            Set<Map.Entry<Integer, List<String>>> entries = map.entrySet();
            for (Map.Entry<Integer, List<String>> e : entries) {
                long insertTime = System.currentTimeMillis();
                mAcLogPersist.add(insertTime, e.getKey(), e.getValue());
            }
        }
    }

    private void flushIfExceed() {
        // Uses >= so that reaching the limit triggers a flush. The batch is detached first, so the
        // Runnable works on a list that no later addCache touches.
        if (mCaches.size() >= mCacheMaxCount) {
            final List<AcLogItemBase> tempCaches = getCaches();
            if (tempCaches != null && !tempCaches.isEmpty()) {

                final Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        flush(tempCaches);
                    }
                };
                // Without an executor the write happens on the caller's thread while the instance
                // lock is still held.
                if (mPersistExecutor == null) {
                    r.run();
                } else {
                    mPersistExecutor.execute(r);
                }
            }
        }
    }

    private List<AcLogItemBase> getCaches() {
        synchronized (DefaultAcLogCache.this) {
            List<AcLogItemBase> tempCaches = null;
            // Returns null when the buffer is empty. Otherwise it hands over the current list and
            // replaces it with a new one, so the caller owns the returned batch.
            if (mCaches.size() != 0) {
                tempCaches = mCaches;
                mCaches = new ArrayList<AcLogItemBase>(mCacheMaxCount);
            }
            return tempCaches;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void addCache(AcLogItemBase content) {
        mCaches.add(content);
        flushIfExceed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void flush() {
        // Always persists on the calling thread, whether or not an executor is set.
        List<AcLogItemBase> tempCaches = getCaches();
        if (tempCaches != null && !tempCaches.isEmpty()) {
            flush(tempCaches);
            L.d("aclog#cache#flush size " + tempCaches.size());
        }
    }

    public synchronized void setCacheMaxCount(int count) {
        // Non-positive counts are ignored. Lowering the limit below the buffered count flushes at
        // once; for example, 15 buffered items and a new count of 10 trigger a flush.
        if (count > 0) {
            mCacheMaxCount = count;
            flushIfExceed();
        }
    }

    public synchronized void setExecutor(Executor executor) {
        mPersistExecutor = executor;
    }
}
