/*
 * Subclasses supply the content; the priority stays LOW unless a subclass assigns it before the
 * item is stored.
 */
package cn.dallevan.aclog.aclog;

/**
 * A log item as the cache and the persist layer see it: its upload content and its priority.
 */
public abstract class AcLogItemBase {
    protected int priority = StatPriority.LOW;

    protected abstract String buildUploadContent();

    public int getPriority() {
        return priority;
    }
}
