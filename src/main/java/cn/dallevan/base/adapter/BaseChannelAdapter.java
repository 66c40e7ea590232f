/*
 * Subclasses wrap a delegate ISdk, track their init progress in mInitState, which starts at
 * NO_INIT, and report outcomes by event code through the publisher given at construction.
 */
package cn.dallevan.base.adapter;

import android.app.Activity;

import cn.dallevan.base.ISdk;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.param.SDKParams;

/**
 * Base of a channel adapter: it keeps its init state and publishes its results as events.
 */
public abstract class BaseChannelAdapter implements ISdk {
    protected final ISdk mDelegate;
    protected IEventPublisher mEventPublisher;
    protected InitState mInitState = InitState.NO_INIT;

    public BaseChannelAdapter(ISdk delegate, IEventPublisher eventPublisher) {
        mDelegate = delegate;
        mEventPublisher = eventPublisher;
    }

    protected void publish(int code, Object... args) {
        // Forwards the code and arguments unchanged; the publisher decides who receives them.
        mEventPublisher.publish(code, args);
    }

    protected abstract void doInit(Activity activity, SDKParams params);

    /**
     * Follows no callback; subclasses override the ones they need.
     */
    public static class ActivityLifeCycleAdapter implements IActivityLifeCycle {
        @Override
        public void onRestart(Activity activity) {
        }
    }
}
