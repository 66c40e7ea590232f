/*
 * The work categories NGTaskScheduler routes by; only UI is handled differently.
 */
package cn.dallevan.base.thread.task;

/**
 * Kind of work a task does; UI tasks run on the main thread, the others in the global pool.
 */
public enum NGRunnableEnum {
    UI, IO, OTHER, NETWORK
}
