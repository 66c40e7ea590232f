/*
 * Holds the Future that a pool's submitTracked stores, so callers can cancel the work or ask its
 * state. Until a Future is set, the queries return false and cancel does nothing.
 */
package cn.dallevan.base.task;

import java.util.concurrent.Future;

/**
 * 本类用于表示提交至线程池的任务。用于方便取消。
 */
public abstract class CancelableTask {

    public Future<?> future;

    public abstract void execute();

    public boolean isSubmitted() {
        return future != null;
    }

    public void cancel() {
        // Passing false leaves an execute() call that is already running uninterrupted; only work
        // still waiting to start is stopped.
        if (future != null && !future.isCancelled() && !future.isDone()) {
            future.cancel(false);
        }
    }


    public boolean isCancelled() {
        return future == null ? false : future.isCancelled();
    }

    public boolean isDone() {
        return future == null ? false : future.isDone();
    }

}
