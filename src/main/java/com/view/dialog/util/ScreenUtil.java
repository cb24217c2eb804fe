/*
 * Gives the screen width in pixels from the context's own display metrics.
 */
package com.view.dialog.util;

import android.content.Context;

public class ScreenUtil {

    /**
     * Width of the current display in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
