/*
 * Stores getApplicationContext() instead of the given context, so an Activity passed to init isn't
 * held by the static field.
 */
package com.wm.evcos.config;

import android.content.Context;

/**
 * Holds the application context for the charging module (set once at start-up).
 */
public class GlobalConstants {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
