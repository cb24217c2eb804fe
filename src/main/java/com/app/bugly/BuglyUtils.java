/*
 * Starts Bugly crash reporting, passing the application context rather than the given one, with
 * debug mode taken from isDebug.
 */
package com.app.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Bugly 崩溃上报
 */
public class BuglyUtils {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.initCrashReport(context.getApplicationContext(), appId, isDebug);
    }
}
