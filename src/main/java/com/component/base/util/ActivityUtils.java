/*
 * Compares the simple class name of the tracked top activity with a given name.
 */
package com.component.base.util;

import android.app.Activity;

import com.wm.getngo.MyApplication;

/**
 * Whether an activity is the app's top one (the last started, as MyApplication tracks it).
 */
public class ActivityUtils {

    public static boolean isTopActivity(Activity activity, String className) {
        // top is null when the application context or its top activity is absent, and either case
        // returns false. Simple names ignore the package.
        Activity top = MyApplication.getContext() == null ? null : MyApplication.getContext().getCurrentTopActivity();
        return top != null && top.getClass().getSimpleName().equals(className);
    }
}
