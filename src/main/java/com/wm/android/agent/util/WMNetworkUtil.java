/*
 * Delegates to AppUtils.isNetworkConnected, so the agent uses the app's own connectivity check.
 */
package com.wm.android.agent.util;

import android.content.Context;

import com.wm.getngo.util.AppUtils;

/**
 * Whether the device is online (AppUtils.isNetworkConnected).
 */
public class WMNetworkUtil {

    public static boolean isNetConnected(Context context) {
        return AppUtils.isNetworkConnected(context);
    }
}
