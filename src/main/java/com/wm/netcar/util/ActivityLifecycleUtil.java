/*
 * Counts started activities through one lifecycle callback that init registers. Each start adds
 * one, each stop takes one away, and isAppForeground reports a count above zero.
 */
package com.wm.netcar.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks whether any activity of the app is started (the app is in the foreground).
 */
public class ActivityLifecycleUtil {

    /**
     * Calling init more than once registers another callback, so each start and stop is counted
     * more than once, but the two still balance.
     */
    private static int sStartedCount;

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                sStartedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                sStartedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The count is 0 until init has run and an activity has started, so this reports false before
     * then.
     */
    public static boolean isAppForeground() {
        return sStartedCount > 0;
    }
}
