/*
 * Base for pool tasks that carry a fixed type and priority. NGTaskScheduler reads the type to
 * choose a thread, and NGRunnableWrapper reads the priority to set the thread's priority.
 */
package cn.dallevan.base.thread.task;

/**
 * A task tagged with the kind of work it does and its priority, which NGTaskScheduler uses to
 * pick where and how it runs.
 */
public abstract class NGRunnable implements Runnable {
    private final NGRunnableEnum type;
    private final NGRunnablePriority priority;

    public NGRunnable(NGRunnableEnum type) {
        // A task built without a priority runs at NORMAL.
        this(type, NGRunnablePriority.NORMAL);
    }

    public NGRunnable(NGRunnableEnum type, NGRunnablePriority priority) {
        this.type = type;
        this.priority = priority;
    }

    public NGRunnableEnum getType() {
        return type;
    }

    public NGRunnablePriority getPriority() {
        return priority;
    }
}
