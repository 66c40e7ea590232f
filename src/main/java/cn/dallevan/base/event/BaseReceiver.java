/*
 * Attaching in the constructor means every subclass instance receives events once built; the
 * publisher's list keeps it reachable until detach is called.
 */
package cn.dallevan.base.event;

/**
 * Receives the events of the process-wide publisher from the moment it is created until it
 * detaches.
 */
public abstract class BaseReceiver {
    public BaseReceiver() {
        EventPublisher.instance().attach(this);
    }

    /**
     * @return whether the event was handled here
     */
    protected abstract boolean handle(int command, Object... args);

    public void detach() {
        EventPublisher.instance().detach(this);
    }
}
