/*
 * Runs after a successful init: it refreshes the stat configuration and appenders, prepares crash
 * info, and may start an asynchronous stat upload.
 */
package cn.dallevan.ftimpl.app;

import cn.dallevan.base.task.Task;
import cn.dallevan.crash.CrashSdkManager;
import cn.dallevan.stat.aclog.AcLogFacade;

/**
 * Work after a successful init: the stat timers take the configuration init brought, and the
 * crash info takes the game id it stored.
 */
public class PostInitTask extends Task {
    private final boolean reportStats;

    public PostInitTask(boolean reportStats) {
        super(null);
        this.reportStats = reportStats;
    }

    @Override
    public void run() {
        AcLogFacade.refreshConfig();
        AcLogFacade.refreshAppender();
        CrashSdkManager.getInstance().prepareCrashInfo();
        // The upload runs only when reportStats was set at construction; the refresh and crash
        // steps always run.
        if (reportStats) {
            AcLogFacade.uploadAsync(2);
        }
    }
}
