// Stand-in for the Baidu Map SDK's SDKInitializer (the real one loads the native map engine and checks the key).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context given to initialize (or by the first MapView); the stand-ins load resources through it. */
    public static Context getContext() {
        return sContext;
    }
}
