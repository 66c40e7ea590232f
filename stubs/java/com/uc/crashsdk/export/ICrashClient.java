/*
 * Stand-in for the UC crash SDK's client callback (com.uc.crashsdk.export), which is not part of
 * this repository: the calls the crash catcher makes into the app.
 */
package com.uc.crashsdk.export;

import java.io.File;

public interface ICrashClient {
    void onLogGenerated(File file, String type);

    String onGetCallbackInfo(String type, boolean isSilentUpload);

    void onCrashRestarting(boolean javaOrJni);

    void onAddCrashStats(String processName, int key, int count);

    void onClientProcessLogGenerated(String logName, File logFile, String type);

    File onBeforeUploadLog(File logFile);
}
