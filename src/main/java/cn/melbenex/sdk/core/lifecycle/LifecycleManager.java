/*
 * Holds one run state and passes each change to the registered listeners, but only between start
 * and stop. Changes made before start are dropped, so the state stays foreground until then, and a
 * value equal to the current state causes no notification.
 */
package cn.melbenex.sdk.core.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app's run state changes, while it is started.
 */
public class LifecycleManager {
    public static final int STATE_FOREGROUND = 0;
    public static final int STATE_BACKGROUND = 1;
    public static final int STATE_STOPPED = 2;

    private static final LifecycleManager INSTANCE = new LifecycleManager();

    private final List<RunStateListener> listeners = new CopyOnWriteArrayList<>();
    private boolean started;
    private int state = STATE_FOREGROUND;

    public static LifecycleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        started = true;
    }

    /**
     * The stopped state is announced before the listeners are cleared, so every listener still
     * hears it. If the manager was never started, nothing is announced and the list is simply
     * emptied.
     */
    public void stop() {
        setState(STATE_STOPPED);
        synchronized (this) {
            started = false;
            listeners.clear();
        }
    }

    public void addListener(RunStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setState(int newState) {
        synchronized (this) {
            if (!started || state == newState) {
                return;
            }
            state = newState;
        }
        // Listeners are called outside the lock. The copy-on-write list means a listener can be
        // added or the list cleared while this loop runs without breaking the iteration.
        for (RunStateListener listener : listeners) {
            listener.onRunStateChanged(newState);
        }
    }
}
