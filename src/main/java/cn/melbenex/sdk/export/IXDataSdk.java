/*
 * Declares the lifecycle calls that game code drives from creation to destroy, the debug switch
 * and run id, and the event and update calls. The event and update calls report a refusal by
 * throwing XDataException.
 */
package cn.melbenex.sdk.export;

import java.util.Map;

/**
 * The XData analytics SDK as the game uses it.
 */
public interface IXDataSdk {
    void onCreate(InitParam param, AgaConfig config);

    void startService(AgaConfig config);

    void updateConfig(AgaConfig config);

    void setDebugMode(boolean debugMode);

    boolean isDebugMode();

    String getRunId();

    void onPause();

    void onResume();

    void onDestroy();

    /**
     * Stores the event for the next upload, or sends it at once when it is a realtime event.
     */
    void commitEvent(String event, Map<String, ? extends Object> data) throws XDataException;

    /**
     * Sends the event at once.
     */
    void commitEventSync(String event, Map<String, ? extends Object> data) throws XDataException;

    /**
     * Merges the set fields of param into what the SDK knows of the app, user and role.
     */
    void onUpdate(InitParam param) throws XDataException;
}
