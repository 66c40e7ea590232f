/*
 * Keeps per-process counters behind one lock, fed by the log store and the uploader. When the log
 * count arrives, the counters are turned into a statistics JSON. Nothing in this class resets
 * them, so each report carries totals since the process began.
 */
package cn.melbenex.sdk.core.state;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts what the SDK's log store and uploads do in this run. Once the store has been opened and
 * its expired rows purged, the counts go to the listener as one statistics JSON.
 */
public class SdkStateRegistry {
    private static final SdkStateRegistry INSTANCE = new SdkStateRegistry();

    /**
     * Only one listener is kept; a later register call replaces the earlier one.
     */
    private StatInfoListener listener;
    private int expiredRemoved;
    private int uploadStarts;
    private int uploadSuccesses;
    private int uploadFailures;

    public static SdkStateRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(StatInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Adds to the total rather than setting it, so several purges add up; purges of 3 and then 5
     * report expiredRemoved as "8".
     */
    public synchronized void onExpiredLogsRemoved(int count) {
        expiredRemoved += count;
    }

    public synchronized void onUploadStart() {
        uploadStarts++;
    }

    public synchronized void onUploadSuccess() {
        uploadSuccesses++;
    }

    public synchronized void onUploadFailed() {
        uploadFailures++;
    }

    public void onLogCountLoaded(int count) {
        StatInfoListener target;
        JSONObject json = new JSONObject();
        // The listener and the counters are copied under the lock so that the report is one
        // consistent snapshot. The listener is then called outside the lock, so a slow listener
        // does not hold up the counter updates.
        synchronized (this) {
            target = listener;
            try {
                // Every value is written as a string, so a count of 12 becomes "12".
                json.put("logCount", String.valueOf(count));
                json.put("expiredRemoved", String.valueOf(expiredRemoved));
                json.put("uploadStart", String.valueOf(uploadStarts));
                json.put("uploadSuccess", String.valueOf(uploadSuccesses));
                json.put("uploadFailed", String.valueOf(uploadFailures));
            } catch (JSONException ignored) {
            }
        }
        // When no listener is registered, the snapshot is built and then dropped.
        if (target != null) {
            target.onStatInfo(json.toString());
        }
    }
}
