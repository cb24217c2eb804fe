/*
 * Tells a repeated tap from a new one by keeping the last button id and tap time in static state
 * shared by all screens.
 */
package com.wm.getngo.util;

/**
 * Guards a button against a second tap of the same view within a short time.
 */
public class ButtonUtils {

    private static final long DIFF = 1000;
    private static long lastClickTime;
    private static int lastButtonId = -1;

    public static synchronized boolean isFastDoubleClick(int buttonId) {
        long time = System.currentTimeMillis();
        // Every call updates the time, so taps at 0, 800 and 1600 ms on one id make the second and
        // third "fast". A different id always counts as not fast.
        boolean fast = lastButtonId == buttonId && time - lastClickTime < DIFF;
        lastClickTime = time;
        lastButtonId = buttonId;
        return fast;
    }
}
