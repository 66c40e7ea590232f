/*
 * Supplies the uncaught-exception handler that NamedThreadFactory attaches to each thread it
 * creates.
 */
package cn.dallevan.base.taskpool;

/**
 * Tells a pool's threads which handler takes their uncaught exceptions.
 */
public interface CrashHandlerProvider {
    Thread.UncaughtExceptionHandler getExceptionHandler();
}
