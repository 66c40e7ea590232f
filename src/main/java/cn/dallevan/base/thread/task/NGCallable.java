package cn.dallevan.base.thread.task;

import java.util.concurrent.Callable;

/**
 * A pool task that returns a value, submitted through TaskExecutor.submitTask.
 */
public abstract class NGCallable<T> implements Callable<T> {
}
