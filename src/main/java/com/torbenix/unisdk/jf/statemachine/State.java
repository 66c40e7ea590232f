/*
 * Base state whose hooks do nothing. Returning false from processMessage makes the machine log the
 * message as unhandled.
 */
package com.torbenix.unisdk.jf.statemachine;

import android.os.Message;

/**
 * One state of a StateMachine.
 */
public class State {
    public void enter() {
    }

    public void exit() {
    }

    /**
     * @return whether the message was handled in this state
     */
    public boolean processMessage(Message msg) {
        return false;
    }
}
