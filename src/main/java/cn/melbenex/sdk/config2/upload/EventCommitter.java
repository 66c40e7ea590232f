package cn.melbenex.sdk.config2.upload;

/**
 * What UploadScheduler drives on its timer.
 */
public interface EventCommitter {
    void sendHeartbeat();
}
