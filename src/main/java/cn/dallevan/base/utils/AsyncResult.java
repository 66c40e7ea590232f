/*
 * Callback that receives a single value of type T produced asynchronously.
 */
package cn.dallevan.base.utils;

/**
 * Receives a value computed asynchronously.
 */
public interface AsyncResult<T> {
    void returnResult(T result);
}
