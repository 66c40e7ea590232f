/*
 * enter, exit and processMessage all run on the machine's own HandlerThread, so fields touched
 * only from them need no locking. Build the machine, add states, set the initial state, then call
 * start. transitionTo and deferMessage are meant for use inside processMessage, because process
 * acts on them only after a message has been handled.
 */
package com.torbenix.unisdk.jf.statemachine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A flat state machine on its own thread. Each message goes to the current state; a transition
 * asked for while handling it runs right after (exit, then enter), and the messages deferred
 * until then are handled next, in the order they were deferred, ahead of newer ones.
 */
public class StateMachine {
    private final String name;
    private final HandlerThread thread;
    /**
     * Created in start(). Until then sendMessage has no handler to use, so start must come first.
     */
    private Handler handler;
    private final List<State> states = new ArrayList<>();
    private final List<Message> deferred = new ArrayList<>();
    private State initialState;
    private State currentState;
    /**
     * Pending transition target. It is consumed only after a message is handled, so a request made
     * inside enter() waits for the next message.
     */
    private State destState;

    protected StateMachine(String name) {
        this.name = name;
        thread = new HandlerThread(name);
    }

    public void addState(State state) {
        states.add(state);
    }

    public void setInitialState(State state) {
        initialState = state;
    }

    public void start() {
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                process(msg);
            }
        };
        // Posted rather than called, so the initial enter runs on the machine thread, ahead of any
        // message sent after start.
        handler.post(new Runnable() {
            @Override
            public void run() {
                currentState = initialState;
                currentState.enter();
            }
        });
    }

    private void process(Message msg) {
        // An unhandled message is only logged; it is neither deferred nor passed on.
        if (!currentState.processMessage(msg)) {
            Log.d(name, "unhandled message " + msg.what);
        }
        if (destState != null) {
            // Exit runs before the switch and enter after it. A transition to the current state
            // exits and re-enters it.
            currentState.exit();
            currentState = destState;
            destState = null;
            currentState.enter();
            // Walking backwards with front-of-queue sends keeps the original order. For deferred
            // [m1, m2], m2 is posted first and then m1, so m1 runs, then m2, then whatever was
            // already queued.
            for (int i = deferred.size() - 1; i >= 0; i--) {
                handler.sendMessageAtFrontOfQueue(deferred.get(i));
            }
            deferred.clear();
        }
    }

    /**
     * Keeps a copy of msg to handle again after the next transition.
     */
    protected void deferMessage(Message msg) {
        // A copy is needed because the looper recycles msg once handleMessage returns.
        // Message.obtain copies what, arg1, arg2, obj and target.
        deferred.add(Message.obtain(msg));
    }

    protected void transitionTo(State state) {
        destState = state;
    }

    public Message obtainMessage(int what) {
        return Message.obtain(handler, what);
    }

    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public void sendMessage(int what) {
        handler.sendMessage(obtainMessage(what));
    }

    public void sendMessage(int what, Object obj) {
        handler.sendMessage(Message.obtain(handler, what, obj));
    }
}
