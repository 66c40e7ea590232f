/*
 * Handed to vendors in init. Both calls carry JSON text plus an optional byte payload.
 */
package com.torbenix.unisdk;

/**
 * How a vendor SDK answers Lua: results of async calls, and events it raises itself.
 */
public interface SDKDelegate {
    void onAsyncCallResult(String channel, int cbid, String json, byte[] bin);

    void onEvent(String channel, String type, String body, byte[] chunk);
}
