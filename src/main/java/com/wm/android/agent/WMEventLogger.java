/*
 * Forwards agent log lines to Android's Log at debug or error level, with no on-off switch.
 */
package com.wm.android.agent;

import android.util.Log;

/**
 * Log of the agent.
 */
public class WMEventLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
