/*
 * Callback that UploadScheduler calls once per heartbeat interval while it is running.
 */
package cn.melbenex.sdk.core.upload;

/**
 * What UploadScheduler drives on its timer.
 */
public interface EventCommitter {
    void sendHeartbeat();
}
