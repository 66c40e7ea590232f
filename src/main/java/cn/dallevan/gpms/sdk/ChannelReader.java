/*
 * Given a package path and the context collecting its trace, returns a Result.
 */
package cn.dallevan.gpms.sdk;

/**
 * Reads the channel a package file carries.
 */
public interface ChannelReader {
    Result doRead(String path, ChannelContext context);
}
