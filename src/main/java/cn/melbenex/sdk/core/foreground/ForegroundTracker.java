/*
 * Passes the activity's pause and resume to the shared LifecycleManager as the background and
 * foreground states, and init marks the app as in front.
 */
package cn.melbenex.sdk.core.foreground;

import cn.melbenex.sdk.core.lifecycle.LifecycleManager;

/**
 * Turns the game activity's pause and resume into the app's run state.
 */
public class ForegroundTracker {
    /**
     * None of these calls has any effect until LifecycleManager.start has run, because setState
     * drops every change while the manager is not started.
     */
    public static void init() {
        LifecycleManager.getInstance().setState(LifecycleManager.STATE_FOREGROUND);
    }

    public static void onPause() {
        LifecycleManager.getInstance().setState(LifecycleManager.STATE_BACKGROUND);
    }

    public static void onResume() {
        LifecycleManager.getInstance().setState(LifecycleManager.STATE_FOREGROUND);
    }
}
