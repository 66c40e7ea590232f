/*
 * AcLog sends single items through the first form and stored batches through the second.
 */
package cn.dallevan.aclog.aclog;

import java.util.Collection;

/**
 * Sends log rows to the collector and tells the listener how it went.
 */
public interface IAcLogReport {
    void upload(String content, IAcLogReportListener listener);

    void upload(Collection<String> contents, IAcLogReportListener listener);
}
