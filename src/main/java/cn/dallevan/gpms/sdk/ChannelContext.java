/*
 * Carries one StringBuilder that the readers and checkers of a package append their trace to.
 */
package cn.dallevan.gpms.sdk;

/**
 * What one check of a package has gone through, step by step.
 */
public class ChannelContext {
    private final StringBuilder trace = new StringBuilder();

    public StringBuilder getTrace() {
        return trace;
    }
}
