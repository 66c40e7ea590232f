/*
 * One instance holds the receiver list; attach ignores a receiver already present, so no receiver
 * gets an event twice.
 */
package cn.dallevan.base.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-wide publisher: each published event goes to every attached receiver, in the
 * order they attached, on the publishing thread.
 */
public class EventPublisher implements IEventPublisher {
    private static final EventPublisher INSTANCE = new EventPublisher();

    private final List<BaseReceiver> receivers = new CopyOnWriteArrayList<>();

    public static IEventPublisher instance() {
        return INSTANCE;
    }

    @Override
    public void publish(int code, Object... args) {
        // The copy-on-write list iterates a snapshot, so receivers attaching or detaching during
        // delivery affect only later events; handle's result never stops delivery to the rest.
        for (BaseReceiver receiver : receivers) {
            receiver.handle(code, args);
        }
    }

    @Override
    public void attach(BaseReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    @Override
    public void detach(BaseReceiver receiver) {
        receivers.remove(receiver);
    }
}
