package com.wm.share.config;

/**
 * Car-sharing settings.
 */
public class ShareConstants {
    /** Minutes a booked car's pick-up time is extended by (once per order). */
    public static int orderDelayedTime = 10;
}
