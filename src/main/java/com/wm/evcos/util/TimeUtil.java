/*
 * Checks whether the current clock time falls inside a daily "HH:mm" window, comparing times of
 * day only.
 */
package com.wm.evcos.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    public static boolean isBelongEqualBegin(String targetBeginTime, String targetEndTime) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");//设置日期格式

        Date now = null;
        Date beginTime = null;
        Date endTime = null;
        try {
            // Formatting the current time and parsing it back strips the date, so all three Dates
            // share the same base day and compare by hour and minute alone.
            now = df.parse(df.format(new Date()));
            beginTime = df.parse(targetBeginTime);
            endTime = df.parse(targetEndTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return belongCalendarEqualBeginTime(now, beginTime, endTime);
    }

    public static boolean belongCalendarEqualBeginTime(Date nowTime, Date beginTime, Date endTime) {
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);
        Calendar begin = Calendar.getInstance();
        begin.setTime(beginTime);
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);
        // The window includes its start and excludes its end: for 08:00 to 22:00, 08:00 gives true
        // and 22:00 gives false.
        return begin.compareTo(date) <= 0 && end.compareTo(date) > 0;
    }
}
