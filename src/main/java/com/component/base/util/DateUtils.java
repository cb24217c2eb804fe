/*
 * Formats the current time, or a count of epoch milliseconds, with a DateFormat the caller
 * supplies. DateFormat is not synchronized, so a shared format must be used by one thread at a
 * time.
 */
package com.component.base.util;

import java.text.DateFormat;
import java.util.Date;

/**
 * Times as text in a given format.
 */
public class DateUtils {

    public static String getNowString(DateFormat format) {
        return millis2String(System.currentTimeMillis(), format);
    }

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }
}
