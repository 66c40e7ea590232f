/*
 * AcLog removes sent rows on success and keeps them on failure.
 */
package cn.dallevan.aclog.aclog;

public interface IAcLogReportListener {
    void onUploadSuccess();

    void onUploadFailed(Exception e);
}
