/*
 * Converts a channel's key-value map to bytes, and parse takes bytes back into a map.
 */
package cn.dallevan.gpms.sdk.resource.message;

import java.util.Map;

/**
 * Turns a channel's key-value result into bytes and back.
 */
public interface MessageTransfer {
    byte[] transfer(Map<String, String> result);

    Map<String, String> parse(byte[] data);
}
