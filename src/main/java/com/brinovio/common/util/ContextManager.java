/*
 * Holds one application-wide Context in a static field for code that has no context of its own;
 * both getters return null until a context is handed in.
 */
package com.brinovio.common.util;

import android.content.Context;

/**
 * The application context the utility classes work with. Hand it in with
 * setApplicationContext before the first of them loads: some take it when their class loads.
 */
public class ContextManager {
    private static Context sContext;

    public static void setApplicationContext(Context context) {
        // Keeps the application context of whatever is passed, so an activity given here is not
        // what the static field holds; passing null clears the field.
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    /**
     * The named system service, or null before a context is handed in.
     */
    public static Object getSystemService(String name) {
        return sContext == null ? null : sContext.getSystemService(name);
    }
}
