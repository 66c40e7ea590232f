/*
 * Gson bean of three stat timers in seconds; only @Expose fields are read, and the defaults 10, 30
 * and 120 stay when a field is absent.
 */
package cn.dallevan.stat;

import com.google.gson.annotations.Expose;

/**
 * Stat timers from the FT server's configuration, in seconds.
 */
public class StatConfig {
    @Expose
    private int flushSeconds = 10;
    @Expose
    private int highSeconds = 30;
    @Expose
    private int lowSeconds = 120;

    public int getFlushSeconds() {
        return flushSeconds;
    }

    public int getHighSeconds() {
        return highSeconds;
    }

    public int getLowSeconds() {
        return lowSeconds;
    }
}
