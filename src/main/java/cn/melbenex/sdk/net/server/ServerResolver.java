/*
 * Maps an API path to the address of the server it should go to.
 */
package cn.melbenex.sdk.net.server;

/**
 * Picks the server an API path goes to; "" leaves it to the configured apiServer.
 */
public interface ServerResolver {
    String resolve(String path);
}
