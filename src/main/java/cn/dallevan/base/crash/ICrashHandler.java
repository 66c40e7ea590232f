/*
 * init sets the handler up with a context; ensureCrashHandler attaches it to a given thread.
 */
package cn.dallevan.base.crash;

import android.content.Context;

/**
 * A crash catcher that the SDK's thread pools hand their threads to.
 */
public interface ICrashHandler {
    void init(Context context);

    void exit();

    Thread.UncaughtExceptionHandler getUncaughtExceptionHandler();

    void ensureCrashHandler(Thread thread);
}
