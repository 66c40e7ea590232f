/*
 * Makes one random id when the class is loaded and returns that same string for the rest of the
 * process.
 */
package cn.melbenex.sdk.core.info;

import java.util.UUID;

/**
 * Identifies this run of the app: one id per process.
 */
public class RunInfo {
    /**
     * Removing the dashes leaves 32 hex digits.
     */
    private static final String RUN_ID = UUID.randomUUID().toString().replace("-", "");

    public static String getRunId() {
        return RUN_ID;
    }
}
