/*
 * Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push), which is not part of this
 * repository: a notification style.
 */
package com.alibaba.sdk.android.push.notification;

public class BasicCustomPushNotification {
    private boolean buildWhenAppInForeground = true;

    public void setBuildWhenAppInForeground(boolean build) {
        buildWhenAppInForeground = build;
    }
}
