/*
 * Callback that SdkStateRegistry calls with its statistics snapshot once the log count is known.
 */
package cn.melbenex.sdk.core.state;

/**
 * Receives the SDK's own statistics as a JSON object of strings.
 */
public interface StatInfoListener {
    void onStatInfo(String json);
}
