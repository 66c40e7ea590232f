/*
 * Outcome of a vendor SDK's init, with the channel and, on failure, a message.
 */
package com.torbenix.unisdk;

public interface InitListener {
    void onInitSuccess(String channel);

    void onInitFailure(String channel, String msg);
}
