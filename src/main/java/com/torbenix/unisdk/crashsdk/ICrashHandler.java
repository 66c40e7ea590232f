/*
 * Crash handler contract: initialise with context and game id, attach per thread, exit.
 */
package com.torbenix.unisdk.crashsdk;

import android.content.Context;

public interface ICrashHandler {
    void init(Context context, boolean isDebug, boolean isSetUid, String gameId);
    void ensureCrashHandler(Thread thread);
    void exit();
}
