/*
 * AcLog fetches and sends rows one priority at a time.
 */
package cn.dallevan.aclog.aclog;

/**
 * Upload priorities of log rows: low rows go out on the slow timer, high ones on the fast timer.
 */
public class StatPriority {
    public static final int LOW = 1;
    public static final int HIGH = 2;

    public static int[] getPriorities() {
        // A new array each call, so a caller changing it can't affect other callers.
        return new int[]{LOW, HIGH};
    }
}
