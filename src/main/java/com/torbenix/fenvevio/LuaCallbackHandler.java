/*
 * A plain Handler bound to the looper passed in; it adds no message handling of its own.
 */
package com.torbenix.fenvevio;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs Lua callbacks on the looper of the thread that owns the Lua state.
 */
public class LuaCallbackHandler extends Handler {
    public LuaCallbackHandler(Looper looper) {
        super(looper);
    }
}
