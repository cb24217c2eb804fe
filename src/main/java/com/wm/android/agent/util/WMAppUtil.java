/*
 * Reads versionName from the package info of the context's own package. If that package can't be
 * found, it returns an empty string instead of throwing.
 */
package com.wm.android.agent.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version name.
 */
public class WMAppUtil {

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
