/*
 * Converts pixels to dp using the screen density.
 */
package com.wm.getngo.util;

import android.content.Context;

/**
 * Pixel / dp conversion for the scrolling tab layouts.
 */
public class ViewScrollUtils {

    public static int px2dp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds, so 301 px at density 2.0 gives 150.5 + 0.5, which
        // is 151 dp.
        return (int) (px / density + 0.5f);
    }
}
