/*
 * Each constant carries a fixed int code; STAT_LOG's is 1.
 */
package cn.dallevan.base.log;

/**
 * Kind of a log line; its code goes out with each line as "logType".
 */
public enum LogType {
    STAT_LOG(1);

    private final int code;

    LogType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
