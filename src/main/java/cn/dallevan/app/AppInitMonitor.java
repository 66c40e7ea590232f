/*
 * One shared semaphore with a single permit; each acquire must be matched by one release, and a
 * thread that acquires twice blocks itself.
 */
package cn.dallevan.app;

import java.util.concurrent.Semaphore;

/**
 * A gate the loaders pass one at a time.
 */
public class AppInitMonitor {
    private static final AppInitMonitor INSTANCE = new AppInitMonitor();

    private final Semaphore gate = new Semaphore(1);

    public static AppInitMonitor getInstance() {
        return INSTANCE;
    }

    public void acquire() throws InterruptedException {
        gate.acquire();
    }

    public void release() {
        gate.release();
    }
}
