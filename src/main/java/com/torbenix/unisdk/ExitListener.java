/*
 * Exit outcome per channel: confirmed through onExit, or backed out through onCancel.
 */
package com.torbenix.unisdk;

public interface ExitListener {
    void onExit(String channel);

    void onCancel(String channel);
}
