/*
 * Callback that LifecycleManager calls with the new run state after each change.
 */
package cn.melbenex.sdk.core.lifecycle;

/**
 * Run state of the app: 0 in front, 1 in the background, 2 stopped.
 */
public interface RunStateListener {
    void onRunStateChanged(int state);
}
