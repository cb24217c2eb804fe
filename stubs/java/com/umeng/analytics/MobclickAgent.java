// Stand-in for Umeng's MobclickAgent (analytics). The real agent batches events and pages and uploads them to
// Umeng's servers; this one, with no server, writes each one to the log (when UMConfigure logging is on) and drops it.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class MobclickAgent {

    private static volatile boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onResume(Context context) {
        UMConfigure.log("onResume " + name(context));
    }

    public static void onPause(Context context) {
        UMConfigure.log("onPause " + name(context));
    }

    public static void onPageStart(String page) {
        UMConfigure.log("onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        UMConfigure.log("onPageEnd " + page);
    }

    public static void onEvent(Context context, String eventId) {
        UMConfigure.log("onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        UMConfigure.log("onEvent " + eventId + " label=" + label);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        UMConfigure.log("onEventObject " + eventId + " " + map);
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
