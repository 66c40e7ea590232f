/*
 * Stand-in for Unity's player (the engine host), which is not part of this repository. It holds
 * the current activity and prints each message the Java side sends to the game, one line each:
 * "UnitySendMessage <object> <method> <message>".
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Prints only; Unity calls the game object's method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
