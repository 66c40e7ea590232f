/*
 * Carries one row's id, content bytes, priority and insert time with two extra fields, all public
 * and mutable.
 */
package cn.dallevan.aclog.aclog;

/**
 * One stored log row.
 */
public class StatInfo {
    public int _id;
    public byte[] data;
    public int priority;
    public long insertTime;
    public int extend1;
    public String extend2;

    public StatInfo(int id, byte[] data, int priority, long insertTime) {
        // The short form fills extend1 with 0 and extend2 with an empty string.
        this(id, data, priority, insertTime, 0, "");
    }

    public StatInfo(int id, byte[] data, int priority, long insertTime, int extend1, String extend2) {
        this._id = id;
        this.data = data;
        this.priority = priority;
        this.insertTime = insertTime;
        this.extend1 = extend1;
        this.extend2 = extend2;
    }
}
