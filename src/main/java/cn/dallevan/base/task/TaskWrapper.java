/*
 * Puts another Task in a Task's place, forwarding run and the callback getter and setter to it.
 */
package cn.dallevan.base.task;

/**
 * Stands for another task: running it and its callback are the wrapped task's own.
 */
public class TaskWrapper extends Task {
    private final Task task;

    public TaskWrapper(Task task) {
        super(null);
        // Must be non-null, because every override dereferences it.
        this.task = task;
    }

    @Override
    Callback getCallback() {
        return task.getCallback();
    }

    @Override
    void setCallback(Callback callback) {
        task.setCallback(callback);
    }

    @Override
    public void run() {
        task.run();
    }
}
