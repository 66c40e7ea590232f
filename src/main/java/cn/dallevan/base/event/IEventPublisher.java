/*
 * EventPublisher implements it; BaseChannelAdapter and BaseReceiver publish and attach through it.
 */
package cn.dallevan.base.event;

/**
 * Publishes int-coded events to the receivers attached to it.
 */
public interface IEventPublisher {
    void publish(int code, Object... args);

    void attach(BaseReceiver receiver);

    void detach(BaseReceiver receiver);
}
