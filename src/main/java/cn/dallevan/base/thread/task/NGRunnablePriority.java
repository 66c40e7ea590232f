/*
 * NGRunnableWrapper maps LOWER to background thread priority and NORMAL to the default.
 */
package cn.dallevan.base.thread.task;

/**
 * Thread priority a pool task runs at.
 */
public enum NGRunnablePriority {
    LOWER, NORMAL
}
