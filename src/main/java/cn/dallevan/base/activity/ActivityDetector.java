/*
 * Holds the front activity as a weak reference, updated by the lifecycle callbacks once start has
 * registered them. Created and resumed activities become current, and destroying the current one
 * clears it, so getCurrentActivity can return null between such events.
 */
package cn.dallevan.base.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities so the SDK knows which one is in front.
 */
public class ActivityDetector implements Application.ActivityLifecycleCallbacks {
    private static final ActivityDetector INSTANCE = new ActivityDetector();

    /**
     * Weak, so holding the current activity never keeps a finished one in memory.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);
    private boolean started;

    public static ActivityDetector getInstance() {
        return INSTANCE;
    }

    /**
     * Starts following from the given activity on.
     */
    public synchronized void start(Activity activity) {
        current = new WeakReference<>(activity);
        // The flag keeps the callbacks registered once, however often start is called.
        if (!started) {
            started = true;
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the current activity clears it; destroying one in the background leaves the front
        // one in place.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }
}
