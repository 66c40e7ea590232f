/*
 * Base for runnable units that report through a Callback with onSuccess or onFailed. The callback
 * lives in a field that subclasses and same-package code may replace, as the sequencing task does
 * while chaining.
 */
package cn.dallevan.base.task;

/**
 * Task是线程任务的抽象,具体的执行逻辑在
 * {@link #run()}方法中实现,在该方法中执行具体的
 * 任务操作
 */
public abstract class Task implements Runnable {
    protected Callback callback;

    public Task(Callback callback) {
        this.callback = callback;
    }

    Callback getCallback() {
        return callback;
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    public static class EmptyCallback<T> implements Callback<T> {

        @Override
        public void onSuccess(T t) {

        }

        @Override
        public void onFailed(T t) {

        }
    }

    public static interface Callback<T> {

        public void onSuccess(T t);

        public void onFailed(T t);
    }
}
