/*
 * Stand-in for the Aliyun push SDK's Huawei channel (com.alibaba.sdk.android.push.register), which
 * is not part of this repository; there is no vendor channel on this host.
 */
package com.alibaba.sdk.android.push.register;

import android.app.Application;

public class HuaWeiRegister {
    /**
     * Empty here; the SDK registers Huawei push.
     */
    public static void register(Application application) {
    }
}
