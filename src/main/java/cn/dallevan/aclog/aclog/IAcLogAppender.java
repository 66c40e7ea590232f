/*
 * Supplies extra key-value pairs that AcLogItem copies into every line's JSON.
 */
package cn.dallevan.aclog.aclog;

/**
 * Values added to every item when it is built for upload.
 */
public interface IAcLogAppender {
    /**
     * The keys to add, or null for none.
     */
    String[] appenderKeySets();

    String getAppenderValue(String key);
}
