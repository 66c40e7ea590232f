/*
 * A single static listener slot: registering replaces any earlier listener, and reports made while
 * the slot is empty are dropped.
 */
package com.torbenix.fenvevio;

/**
 * Hands script errors (Lua, C#) to the crash vendor that registered for them. The engine side
 * reports them through the static reportError calls.
 */
public class EjoyCrash {
    public interface OnReceiveErrorListener {
        void onReceiveError(String type, String stack, String errMsg);

        void onReceiveError(String logtype, String errType, String errMessage, String stack, String md5,
                String errorString);
    }

    private static OnReceiveErrorListener sListener;

    public static void registerErrorListener(OnReceiveErrorListener listener) {
        // Passing null empties the slot, so later reports do nothing.
        sListener = listener;
    }

    public static void reportError(String type, String stack, String errMsg) {
        // Copies the field once, so the null check and the call see the same listener even if
        // another thread registers in between.
        OnReceiveErrorListener listener = sListener;
        if (listener != null) {
            listener.onReceiveError(type, stack, errMsg);
        }
    }

    public static void reportError(String logtype, String errType, String errMessage, String stack, String md5,
            String errorString) {
        OnReceiveErrorListener listener = sListener;
        if (listener != null) {
            listener.onReceiveError(logtype, errType, errMessage, stack, md5, errorString);
        }
    }
}
