/*
 * Adapts an NGCallable to the plain Callable a pool accepts, passing its result and its exceptions
 * straight through.
 */
package cn.dallevan.base.thread.task;

import java.util.concurrent.Callable;

/**
 * Hands an NGCallable to a pool as a plain Callable.
 */
public class NGCallableWrapper<T> implements Callable<T> {
    private final NGCallable<T> callable;

    public NGCallableWrapper(NGCallable<T> callable) {
        this.callable = callable;
    }

    @Override
    public T call() throws Exception {
        return callable.call();
    }
}
