/*
 * AcLog runs its send cycle on fetch, remove and limitSize, and uses add to keep single uploads
 * that failed.
 */
package cn.dallevan.aclog.aclog;

import java.util.Collection;
import java.util.Map;

/**
 * Stores log rows, each with a priority and an insert time.
 */
public interface IAcLogPersist {
    void add(long insertTime, int priority, String data);

    void add(long insertTime, int priority, Collection<String> data);

    void close();

    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);

    /**
     * Rows of the priority inserted before insertTime, by row id.
     */
    Map<Integer, String> fetch(long insertTime, int priority);

    /**
     * Like the form above, but returns at most count rows; AcLog passes its once-limit.
     */
    Map<Integer, String> fetch(long insertTime, int priority, int count);

    int getCount();

    /**
     * Removes the oldest rows beyond maxCount; returns how many went.
     */
    int limitSize(int maxCount);

    /**
     * Removes the rows inserted before insertTime.
     */
    int remove(long insertTime);

    /**
     * Removes rows by the ids that fetch returned as map keys.
     */
    int remove(Collection<Integer> ids);
}
