/*
 * Returns an empty string for every path, which leaves each call on the configured server.
 */
package cn.melbenex.sdk.net.server;

/**
 * Sends every API to the configured apiServer.
 */
public class DefaultServerResolver implements ServerResolver {
    @Override
    public String resolve(String path) {
        return "";
    }
}
