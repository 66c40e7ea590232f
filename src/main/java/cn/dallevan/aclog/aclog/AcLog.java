/*
 * Items enter the cache through add; triggerPersist moves them into the store and trims it,
 * triggerRemoveExpires drops old rows, and upload or uploadAsync send one batch per priority. A
 * batch's rows are removed only in the success callback, so a failed report leaves them for the
 * next round. The mUploading list is shared by every sending thread and only touched under its own
 * lock. done must run once for every send that passed the guard, or that priority is never sent
 * again.
 */
package cn.dallevan.aclog.aclog;

import cn.dallevan.aclog.log.NGLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * A log channel: committed items wait in the cache, are flushed to the persist layer, and are
 * uploaded by priority through the report. Rows leave the store only once their upload
 * succeeded; expired rows and rows beyond the limit are purged.
 */
public class AcLog {
    private static final NGLog L = NGLog.createNGLog(AcLog.class.getName());

    private final IAcLogCache mCache;
    private final IAcLogPersist mPersist;
    private final IAcLogReport mReport;
    private final IAcLogAppender mAppender;

    private Executor mUploadAsyncExecutor;
    private long mAcGroupId;
    /**
     * Seven days: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    private long mLogExpiredTimeMillis = 7 * 24 * 60 * 60 * 1000L;
    /**
     * Most rows the store keeps after triggerPersist trims it.
     */
    private int mPersistLogLimitCount = 1000;
    /**
     * Most rows fetched and sent in one batch of a priority.
     */
    private int mUploadLogOnceLimitCount = 100;
    /** Priorities whose upload is under way, so one batch is never sent twice. */
    private final List<Integer> mUploading = new ArrayList<>();

    public AcLog(IAcLogCache cache, IAcLogPersist persist, IAcLogReport report, IAcLogAppender appender) {
        mCache = cache;
        mPersist = persist;
        mReport = report;
        mAppender = appender;
    }

    /**
     * Only buffers; nothing reaches the store until triggerPersist flushes the cache.
     */
    void add(AcLogItemBase item) {
        mCache.addCache(item);
    }

    /**
     * Sends one item at once; if that fails it is stored with high priority, so the next
     * high-priority send retries it.
     */
    void uploadNow(final AcLogItemBase item) {
        final String content = item.buildUploadContent();
        mReport.upload(content, new IAcLogReportListener() {
            @Override
            public void onUploadSuccess() {
            }

            @Override
            public void onUploadFailed(Exception e) {
                // The row gets the failure time as its insert time, so expiry counts from the
                // failure, not from when the item was built.
                mPersist.add(System.currentTimeMillis(), StatPriority.HIGH, content);
            }
        });
    }

    public void triggerPersist() {
        mCache.flush();
        // Trimming after the flush lets the rows just flushed count toward the limit; with the
        // default, the oldest rows beyond 1000 go.
        mPersist.limitSize(mPersistLogLimitCount);
    }

    public void triggerRemoveExpires() {
        // With the default, a call at time T drops rows inserted before T - 604,800,000.
        mPersist.remove(System.currentTimeMillis() - mLogExpiredTimeMillis);
    }

    /**
     * Uploads up to the once-limit of stored rows of the priority and removes them when the
     * report succeeds; returns once the report has answered.
     */
    public void upload(final int priority) {
        // Counted down exactly once, by done or by the busy guard, so the wait below ends whether
        // the batch succeeded, failed, was empty or was already being sent.
        CountDownLatch reported = new CountDownLatch(1);
        send(priority, reported);
        try {
            reported.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the send already started carries on and may still
            // finish later.
            Thread.currentThread().interrupt();
        }
    }

    private void send(final int priority, final CountDownLatch reported) {
        // If this priority is already being sent, the call ends at once and releases its waiter,
        // so two threads never fetch and send the same rows.
        synchronized (mUploading) {
            if (mUploading.contains(priority)) {
                reported.countDown();
                return;
            }
            mUploading.add(priority);
        }
        // Adding one millisecond makes the cut-off inclusive: with now = 5000, a row inserted at
        // 5000 lies before 5001 and is sent.
        Map<Integer, String> rows = mPersist.fetch(System.currentTimeMillis() + 1, priority, mUploadLogOnceLimitCount);
        // Taken before the split, so the removal on success covers every fetched id.
        final List<Integer> ids = new ArrayList<>(rows.keySet());
        List<String> contents = new ArrayList<>();
        List<Integer> unreadable = new ArrayList<>();
        for (Map.Entry<Integer, String> row : rows.entrySet()) {
            // Rows with empty content can't be sent; they are deleted now rather than fetched
            // again with every batch.
            if (row.getValue().isEmpty()) {
                unreadable.add(row.getKey());
            } else {
                contents.add(row.getValue());
            }
        }
        mPersist.remove(unreadable);
        if (contents.isEmpty()) {
            // No report is made for an empty batch, so the guard must be released here.
            done(priority, reported);
            return;
        }
        L.d("aclog#upload priority %d count %d", priority, contents.size());
        mReport.upload(contents, new IAcLogReportListener() {
            @Override
            public void onUploadSuccess() {
                // Only the ids fetched for this batch go; rows stored while the report ran stay
                // for the next send.
                mPersist.remove(ids);
                done(priority, reported);
            }

            @Override
            public void onUploadFailed(Exception e) {
                L.w("aclog#upload failed %s", e == null ? "" : e.getMessage());
                // The rows stay stored, so the next send of this priority retries them until
                // expiry or the size limit drops them.
                done(priority, reported);
            }
        });
    }

    private void done(int priority, CountDownLatch reported) {
        synchronized (mUploading) {
            // Integer.valueOf makes this remove by value; remove(int) would take the priority as
            // an index, e.g. remove(2) would drop the third entry.
            mUploading.remove(Integer.valueOf(priority));
        }
        reported.countDown();
    }

    public void uploadAsync(final int priority) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Nobody waits on this latch; it only satisfies send's signature.
                send(priority, new CountDownLatch(1));
            }
        };
        if (mUploadAsyncExecutor == null) {
            // Without an executor the send runs on the calling thread.
            task.run();
        } else {
            mUploadAsyncExecutor.execute(task);
        }
    }

    public void setUploadAsyncExecutor(Executor executor) {
        mUploadAsyncExecutor = executor;
    }

    public long getAcGroupId() {
        return mAcGroupId;
    }

    public void setAcGroupId(long groupId) {
        mAcGroupId = groupId;
    }

    public void setLogExpiredTimeMillis(long millis) {
        mLogExpiredTimeMillis = millis;
    }

    public void setPersistLogLimitCount(int count) {
        mPersistLogLimitCount = count;
    }

    public void setUploadLogOnceLimitCount(int count) {
        mUploadLogOnceLimitCount = count;
    }

    public IAcLogCache getAcLogCache() {
        return mCache;
    }

    public IAcLogPersist getAcLogPersist() {
        return mPersist;
    }

    public IAcLogReport getAcLogReport() {
        return mReport;
    }

    public IAcLogAppender getAcLogAppender() {
        return mAppender;
    }
}
