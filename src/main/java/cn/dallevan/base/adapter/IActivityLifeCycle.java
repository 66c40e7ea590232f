/*
 * ISdk.lifeCycle returns it; BaseChannelAdapter.ActivityLifeCycleAdapter implements it with empty
 * bodies.
 */
package cn.dallevan.base.adapter;

import android.app.Activity;

/**
 * The activity callbacks that a channel adapter follows.
 */
public interface IActivityLifeCycle {
    void onRestart(Activity activity);
}
