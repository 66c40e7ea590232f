/*
 * Handlers take the event's arguments as one variable argument list.
 */
package cn.dallevan.base.event;

/**
 * Delivers one event's arguments to its handler; true when the handler ran.
 */
public interface IEventDispatcher {
    boolean dispatch(Object... params);
}
