/*
 * Converts dp to px, either from the given context's density or through ScreenUtils.
 */
package com.wm.evcos.util;

import android.content.Context;

import com.component.base.util.ScreenUtils;

/**
 * dp to px: on the given context's density, or on the system's (ScreenUtils.dp2px).
 */
public class Dimensions {

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to nearest for non-negative values. For example, 10 dp
        // at density 2.75 gives 27.5 + 0.5, which is 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(int dp) {
        return ScreenUtils.dp2px(dp);
    }

    public static int dip2px(float dp) {
        return ScreenUtils.dp2px(dp);
    }
}
