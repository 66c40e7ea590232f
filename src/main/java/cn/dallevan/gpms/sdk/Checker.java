/*
 * Same shape as ChannelReader: path and trace context in, Result out.
 */
package cn.dallevan.gpms.sdk;

/**
 * Checks a package file.
 */
public interface Checker {
    Result check(String path, ChannelContext context);
}
