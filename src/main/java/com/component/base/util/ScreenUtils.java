/*
 * Converts dp to pixels with the system density, rounding half up. For example, 10 dp at density
 * 2.75 gives 27.5 + 0.5, which casts to 28.
 */
package com.component.base.util;

import android.content.res.Resources;

/**
 * dp to pixels on the system's display density (no Context needed).
 */
public class ScreenUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
