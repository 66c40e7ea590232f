/*
 * Stand-in for the FT copy of the UC crash SDK's client callback (cn.dallevan.crashsdk.export), which is not part of
 * this repository: the calls the crash catcher makes into the app.
 */
package cn.dallevan.crashsdk.export;

import java.io.File;

public interface ICrashClient {
    void onLogGenerated(File file, String type);

    String onGetCallbackInfo(String type);

    void onCrashRestarting(boolean javaOrJni);

    boolean onAddCrashStats(String processName, int key, int count);

    File onBeforeUploadLog(File logFile);
}
