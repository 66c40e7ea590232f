/*
 * onInitSuccess only writes a debug log, which shows only in debuggable builds.
 */
package cn.dallevan.base.biz.init;

import cn.dallevan.base.log.LogHelper;

/**
 * Point in the init flow where parts that wait for a finished init hook in.
 */
public class InitHooks {
    public static void onInitSuccess() {
        LogHelper.d("InitHooks", "init success");
    }
}
