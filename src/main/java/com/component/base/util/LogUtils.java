/*
 * Wraps android.util.Log behind one volatile switch, so logging can be turned off app-wide at
 * start-up. e without a tag uses the default tag, and json pretty-prints JSON text before logging
 * it at debug level.
 */
package com.component.base.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log facade of the app (LogUtil writes through it); initLog(false) silences it.
 */
public class LogUtils {

    private static final String DEFAULT_TAG = "getngo";
    private static volatile boolean enabled = true;

    public static void initLog(boolean isLog) {
        enabled = isLog;
    }

    public static void e(String message) {
        e(DEFAULT_TAG, message);
    }

    public static void e(String tag, String message) {
        if (enabled) {
            // String.valueOf turns a null message into the text null instead of passing null on to
            // Log.
            Log.e(tag, String.valueOf(message));
        }
    }

    public static void d(String tag, String message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void i(String tag, String message) {
        if (enabled) {
            Log.i(tag, String.valueOf(message));
        }
    }

    /** A JSON text indented; other text as it is. */
    public static void json(String tag, String json) {
        if (!enabled) {
            return;
        }
        String text = json;
        try {
            // A null input becomes the empty string so that startsWith is safe; it is then logged
            // as null.
            String trimmed = json == null ? "" : json.trim();
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(2);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(2);
            }
        } catch (JSONException e) {
            // Text that starts like JSON but fails to parse, such as {bad, is logged unchanged.
            text = json;
        }
        Log.d(tag, String.valueOf(text));
    }
}
