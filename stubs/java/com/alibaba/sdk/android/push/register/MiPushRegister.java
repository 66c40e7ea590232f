/*
 * Stand-in for the Aliyun push SDK's Xiaomi channel (com.alibaba.sdk.android.push.register), which
 * is not part of this repository; there is no vendor channel on this host.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    /**
     * Empty here; the SDK registers Xiaomi push.
     */
    public static void register(Context context, String appId, String appKey) {
    }
}
