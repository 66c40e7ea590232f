/*
 * AcLog's add fills it; triggerPersist empties it into the store.
 */
package cn.dallevan.aclog.aclog;

/**
 * Holds committed items in memory until they are flushed to the persist layer.
 */
public interface IAcLogCache {
    void addCache(AcLogItemBase item);

    void flush();
}
