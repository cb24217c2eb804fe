/*
 * Static helpers that turn epoch timestamps into display text, split millisecond spans into day,
 * hour, minute and second text, parse formatted strings back into epoch milliseconds, and round
 * the current time up to the next quarter or half hour. Timestamps arrive either as longs or as
 * decimal strings, and most are milliseconds. Each call builds its own SimpleDateFormat or
 * Calendar, so the class keeps no state between calls. Several formatters reuse formatDate(String,
 * Date) and dateToWeek, and formatTime2String passes older timestamps to formatDateTime as
 * "yyyy-MM-dd HH:mm:ss" text. Empty, "0" or zero inputs usually give "--", while the span
 * formatters fall back to "0", "00:00:00" or an empty string, depending on the method.
 */
package com.wm.getngo.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Has no fields and only static methods, and every formatter works in the device's default time
 * zone.
 */
public class DateUtils {



    /**
     * 将时间戳转为字符串
     * @param timeStamp 单位：s
     * */
    public static String formatTime2String(long timeStamp,boolean isFullTime) {
        String time = "";
        // Divides by 1000 because timeStamp is in seconds, so the difference below is also in
        // seconds.
        long currdatetimestamps = System.currentTimeMillis() / 1000;//获取当前时间时间戳
        // Positive for past timestamps; a future timestamp gives a negative value and lands in the
        // first branch.
        long todatetime = currdatetimestamps - timeStamp;//当前时间戳和传入时间戳做差算出时间
        //小于45分钟显示为：XXX分钟前
        if (todatetime < 300) {
            time = "刚刚";
        } else if (todatetime >= 300 && todatetime < 600) {
            time = "5分钟前";
        } else if (todatetime >= 600 && todatetime < 1200) {
            time = "10分钟前";
        } else if (todatetime >= 1200 && todatetime < 1800) {
            time = "20分钟前";
        } else if (todatetime >= 1800 && todatetime < 2700) {
            time = "半小时前";
        } else if(todatetime >= 2700){ //45分钟及以上按日期显示
            // Converts seconds back to milliseconds for Date.
            Date date = new Date(timeStamp * 1000);
            // The pattern must match the one formatDateTime parses and splits on, because that
            // method cuts the string at the space and at the first dash.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String  timeStr = simpleDateFormat.format(date);
            time = formatDateTime(timeStr,isFullTime);
        }

        return time;
    }

    /**
     * 将时间转化成：  今天 XX:XX 之类的
     * */
    public static  String formatDateTime(String time,boolean isFullTime) {
        // Input must follow this pattern, since the branches below also slice the raw string by
        // its space and its dashes.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (time == null){
            return "";
        }
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar currentCalendar = Calendar.getInstance();
        // todayStart copies today's year, month and day and zeroes hour, minute and second, which
        // marks the start of the current day.
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR));
        todayStart.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH));
        todayStart.set(Calendar.DAY_OF_MONTH, currentCalendar.get(Calendar.DAY_OF_MONTH));
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        Calendar yesterdayStart = Calendar.getInstance();
        yesterdayStart.set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR));
        yesterdayStart.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH));
        // On the first day of a month this sets day 0, which the lenient Calendar moves to the
        // last day of the previous month.
        yesterdayStart.set(Calendar.DAY_OF_MONTH, currentCalendar.get(Calendar.DAY_OF_MONTH) - 1);
        yesterdayStart.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayStart.set(Calendar.MINUTE, 0);
        yesterdayStart.set(Calendar.SECOND, 0);
        // currentCalendar is reused for the input time only after both boundaries have copied
        // "now" from it.
        currentCalendar.setTime(date);
        //传入的时间在今天0:00之后
        if (currentCalendar.after(todayStart)) {
            // split(" ")[1] is the "HH:mm:ss" part, so a time from this morning reads "今天
            // 08:30:00".
            return "今天" + " " + time.split(" ")[1];
        }
        //传入的时间在今天0:00之前且在昨天0：00之后
        else if (currentCalendar.before(todayStart) && currentCalendar.after(yesterdayStart)) {
            return "昨天" + " " + time.split(" ")[1];
        } else {
            if (isFullTime) {
                // With isFullTime the result is the "yyyy-MM-dd" part before the space.
                return time.substring(0, time.indexOf(" "));
            } else {
                // Dropping everything up to the first dash leaves "MM-dd HH:mm:ss", and the next
                // line cuts at the space to return "MM-dd".
                String substring = time.substring(time.indexOf("-") + 1);
                String substring1 = substring.substring(0, substring.indexOf(" "));
                return substring1;
            }
        }
    }

    /** 时间戳转字符串
     * @param longTime 时间戳
     * @return 日期字符串
     */
    public static String formatTimes(String longTime) {
        // Empty and "0" both give "--"; any other value is read as decimal epoch milliseconds, and
        // Long.valueOf throws NumberFormatException on non-numeric text.
        if (!TextUtils.isEmpty(longTime) && !"0".equals(longTime)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String sd = format.format(new Date(Long.valueOf(longTime)));
            return sd;
        } else {
            return "--";
        }
    }

    /** 时间戳转字符串
     * @param longTime 时间戳
     * @return 日期字符串
     */
    public static String formatTimes6(String longTime) {
        if (!TextUtils.isEmpty(longTime) && !"0".equals(longTime)) {
            // Same guard and parsing as formatTimes; this pattern leaves out the year.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
            String sd = format.format(new Date(Long.valueOf(longTime)));
            return sd;
        } else {
            return "--";
        }
    }

    /** 时间戳转字符串
     * @param longTime 时间戳
     * @return 日期字符串
     */
    public static String formatTimes7(String longTime) {
        if (!TextUtils.isEmpty(longTime) && !"0".equals(longTime)) {
            // Same as formatTimes6, but with no seconds.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
            String sd = format.format(new Date(Long.valueOf(longTime)));
            return sd;
        } else {
            return "--";
        }
    }

    /** 时间戳转字符串
     * @param longTime 时间戳
     * @return 日期字符串
     */
    public static String formatTimes8(String longTime) {
        if (!TextUtils.isEmpty(longTime) && !"0".equals(longTime)) {
            // Uses Chinese month and day labels, for example "05月19日 10:00".
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
            String sd = format.format(new Date(Long.valueOf(longTime)));
            return sd;
        } else {
            return "--";
        }
    }


    /** 格式化日期
     * @param date      日期
     * @param formatStr 格式
     * @return 日期字符串
     */
    public static String formatDate(String formatStr, Date date) {
        // Shared by most formatters below; pattern symbols follow the default locale.
        SimpleDateFormat format = new SimpleDateFormat(formatStr, Locale.getDefault());
        return format.format(date);
    }


    /** 字符串转时间戳
     */
    public static long dateToLong(String str,String format) {
        // Empty input returns 0.
        if (TextUtils.isEmpty(str)){
            return 0l;
        }
        // The format argument is the pattern that str must match.
        SimpleDateFormat format2 = new SimpleDateFormat(format, Locale.getDefault());
        try {
            Date date = format2.parse(str);
            return date.getTime();
        } catch (Exception e) {
            // Any parse failure also returns 0, so callers cannot tell it apart from empty input.
            return 0l;
        }
    }


    /**
     * 格式化订单中的时间
     */
    public static String formatOrderTime(String second) {
        if (TextUtils.isEmpty(second)){
            return "--";
        }
        // The string is read as milliseconds. The date is formatted to "yyyy-MM-dd" and parsed
        // again inside dateToWeek to get the weekday, giving for example "07-22 周五 10:00".
        Date date = new Date(Long.parseLong(second));
        // 如07-22 周五 10:00
        return formatDate("MM-dd", date) + " " + dateToWeek(formatDate("yyyy-MM-dd", date)) + " " + formatDate("HH:mm", date);
    }


    public static String formatImmediateOrderTime(String str) {
        // Same guard as formatTimes, with year and minute but no seconds.
        if (!TextUtils.isEmpty(str) && !"0".equals(str)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String sd = format.format(new Date(Long.valueOf(str)));
            return sd;
        } else {
            return "--";
        }
    }

    public static String formatOrderTitleTime(String str) {
        // The try block means non-numeric input gives "--" here instead of throwing.
        try {
            if (!TextUtils.isEmpty(str) && !"0".equals(str)) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String sd = format.format(new Date(Long.valueOf(str)));
                return sd;
            } else {
                return "--";
            }
        } catch (Exception e) {
            return "--";
        }
    }

    public static String formatAuthSelectTime(long second) {
        // Only exactly 0 is treated as missing; negative values are still formatted.
        if (second == 0) {
            return "--";
        }
        // Builds weekday plus "HH:mm" from two formatDate calls, with dateToWeek parsing the
        // "yyyy-MM-dd" text.
        Date date = new Date(second);
        // 如周五 10:00
        return dateToWeek(formatDate("yyyy-MM-dd", date)) + " " + formatDate("HH:mm", date);
    }

    public static String formatDate(String format, long milliseconds) {
        // Stricter than the == 0 checks elsewhere: negative milliseconds also give "--".
        if (milliseconds <= 0) {
            return "--";
        }
        Date date = new Date(milliseconds);
        return formatDate(format, date);
    }


    public static String formatDirveSelectTime(long milliseconds) {
        if (milliseconds == 0) {
            return "--";
        }
        // Joins "MM月dd日", a slash, the weekday and "HH:mm".
        Date date = new Date(milliseconds);
        // 如05月19日/周五 10:00
        return formatDate("MM月dd日", date) + "/" + dateToWeek(formatDate("yyyy-MM-dd", date)) + " " + formatDate("HH:mm", date);
    }

    public static String formatOrderDate(String second) {
        if (TextUtils.isEmpty(second)){
            return "--";
        }
        // Unlike formatTimes, only empty input gives "--"; "0" formats as the epoch start.
        Date date = new Date(Long.parseLong(second));
        return formatDate("yyyy-MM-dd HH:mm:ss", date);
    }

    public static String formatAuthSelectDate(long milliseconds) {
        if (milliseconds == 0) {
            return "--";
        }
        Date date = new Date(milliseconds);
        // Day and month only, separated by a slash.
        return formatDate("MM/dd", date);
    }

    public static String formatCouponTime(String str) {
        if (!TextUtils.isEmpty(str) && !"0".equals(str)) {
            // Same guard as formatTimes, with slashes between the date parts.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd");
            String sd = format1.format(new Date(Long.valueOf(str)));
            return sd;
        } else {
            return "--";
        }
    }


    public static String formatDriveCouponTime(String str) {
        if (!TextUtils.isEmpty(str) && !"0".equals(str)) {
            // Same as formatCouponTime(String), but with dashes.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            String sd = format1.format(new Date(Long.valueOf(str)));
            return sd;
        } else {
            return "--";
        }
    }

    public static String formatCouponTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        // Has no zero guard; DateFormat.format(Object) takes the boxed Long as epoch milliseconds.
        return format.format(time);
    }

    public static String formatInvoiceTime(String longTime) {
        if (!TextUtils.isEmpty(longTime) && !"0".equals(longTime)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String sd = format.format(new Date(Long.valueOf(longTime)));
            return sd;
        } else {
            return "--";
        }
    }

    public static String formatTime(long time) {
        // Has no guard, and Locale.CHINA fixes the pattern symbols whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date(time));
    }


    public static String formatRecommendTime(String startTime, String endTime) {
        // Has no empty check; both strings must hold decimal milliseconds. The result is "MM/dd
        // HH:mm - MM/dd HH:mm".
        SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
        String time1 = format.format(new Date(Long.valueOf(startTime)));
        String time2 = format.format(new Date(Long.valueOf(endTime)));
        return time1 + " - " + time2;
    }

    /** 根据时间戳计算时间差
     * @param d1 时间戳
     * @param d2 时间戳
     */
    public static String getDatePoor(String d1, String d2) {
        // d1 is the start and d2 the end, so the difference is d2 minus d1.
        if (TextUtils.isEmpty(d2) || TextUtils.isEmpty(d1)) {
            return "--";
        } else {
            Date date1 = new Date(Long.parseLong(d2));
            Date date2 = new Date(Long.parseLong(d1));
            long diff = date1.getTime() - date2.getTime();
            // Splits the difference into days, hours, minutes and seconds. For example, 90,061,000
            // ms is 1 day, 1 h, 1 min and 1 s.
            long days = diff / (1000 * 60 * 60 * 24);
            long remainder = diff % (1000 * 60 * 60 * 24);
            long hours = remainder / (1000 * 60 * 60);
            long reminder2 = remainder % (1000 * 60 * 60);
            long minutes = reminder2 / (1000 * 60);
            long reminder3 = reminder2 % (1000 * 60);
            long s = reminder3 / 1000;
            // Any leftover whole second rounds the minutes up, so the example above gives
            // "1天1小时2分钟"; a leftover under one second does not.
            if (s > 0) {
                minutes = minutes + 1;
            }
            // Zero parts are left out, so a difference under one second, or a negative one, gives
            // an empty string.
            String countDown = "";
            if (days > 0) {
                countDown += days + "天";
            }
            if (hours > 0) {
                countDown += hours + "小时";
            }
            if (minutes > 0) {
                countDown += minutes + "分钟";
            }
            return countDown;
        }
    }

    /** 计算当前时间距预约取车时间的分钟数
     * @param PlanPickTime 时间戳
     */
    public static long getPickCarCountDown(String PlanPickTime) {
        // Empty input returns 0.
        if (TextUtils.isEmpty(PlanPickTime)) {
            return 0l;
        } else {
            Date date1 = new Date(Long.parseLong(PlanPickTime));
            Date date2 = new Date();
            // Positive while the planned pick-up time is still in the future.
            long diff = date1.getTime() - date2.getTime();
            // Integer division truncates toward zero: 90 s gives 1 and -90 s gives -1.
            long diffMinutes = diff / (60 * 1000);
            return diffMinutes;
        }
    }

    /** 把日期转换为星期
     * @param datetime 日期字符串
     * @return 星期字符串
     */
    public static String dateToWeek(String datetime) {
        // Expects "yyyy-MM-dd" text.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // Index 0 is Sunday, matching Calendar.SUNDAY (1) minus one.
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance(); // 获得一个日历
        Date datet = null;
        try {
            // If parsing fails, cal keeps the current time, so today's weekday is returned.
            datet = f.parse(datetime);
            cal.setTime(datet);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 to 7, so w falls in 0 to 6.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1; // 指示一个星期中的某天。
        if (w < 0){
            w = 0;
        }
        return weekDays[w];
    }


    public static String formatOrderCountTime(long startDate, long endDate) {
        // Either timestamp being 0 gives "--".
        if (startDate == 0 || endDate == 0) {
            return "--";
        }
        //秒和毫秒置为0，否则最后得出的时间差会有问题
        Calendar currentCalendar = Calendar.getInstance();
        // Both ends are cut down to the whole minute, so the result counts minute boundaries
        // crossed: 10:00:50 to 10:01:10 shows "1分钟" although only 20 s pass.
        currentCalendar.setTimeInMillis(startDate);
        currentCalendar.set(Calendar.SECOND, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);

        Calendar futureCalendar = Calendar.getInstance();
        futureCalendar.setTimeInMillis(endDate);
        futureCalendar.set(Calendar.SECOND, 0);
        futureCalendar.set(Calendar.MILLISECOND, 0);

        long diff = futureCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis();
        long days = diff / (1000 * 60 * 60 * 24);
        long remainder = diff % (1000 * 60 * 60 * 24);
        long hours = remainder / (1000 * 60 * 60);
        long reminder2 = remainder % (1000 * 60 * 60);
        long minutes = reminder2 / (1000 * 60);
        // Zero parts are left out and seconds are never shown, so equal or reversed times give an
        // empty string.
        String countDown = "";
        if (days > 0) {
            countDown += days + "天";
        }
        if (hours > 0) {
            countDown += hours + "小时";
        }
        if (minutes > 0) {
            countDown += minutes + "分钟";
        }
        return countDown;
    }

    /**
     * @param diff 单位：毫秒
     * */
    public static String formatOrderCountTime2(long diff) {
        // Adding one minute makes a partly used minute count: 30,000 ms becomes 90,000 and shows
        // "1分钟". Any input from -60,000 to 0 shows "0分钟".
        diff = diff + 60*1000;

        if(diff <= 0){ //需要显示0分钟
           return "0分钟";

        }
        long days = diff / (1000 * 60 * 60 * 24);
        long remainder = diff % (1000 * 60 * 60 * 24);
        long hours = remainder / (1000 * 60 * 60);
        long reminder2 = remainder % (1000 * 60 * 60);
        long minutes = reminder2 / (1000 * 60);
        long reminder3 = reminder2 % (1000 * 60);
        long s = reminder3 / 1000;

        String countDown = "";
        if (days > 0) { //如果大于24小时，显示为：xx天xx小时xx分钟
            countDown += days + "天";
        }
        if (hours > 0) {
            countDown += hours + "小时";
        }else if(days > 0){
            countDown += "0小时";

        }
        // The minute part always appears, as "0分钟" when it is zero.
        if (minutes > 0) {
            countDown += minutes + "分钟";
        }else{
            countDown += "0分钟";
        }
        return countDown;
    }


    /**
     * @param diff 单位：毫秒
     * 返回如 00：00：00
     * */
    public static String formatOrderCountTime3(long diff) {

        // Non-positive spans show all zeros.
        if(diff <= 0){
            return "00:00:00";

        }
        long days = diff / (1000 * 60 * 60 * 24);
        long remainder = diff % (1000 * 60 * 60 * 24);
        // Hours come from the remainder after whole days, so only the part within a day appears:
        // 25 h shows "01:00:00".
        long hours = remainder / (1000 * 60 * 60);
        long reminder2 = remainder % (1000 * 60 * 60);
        long minutes = reminder2 / (1000 * 60);
        long reminder3 = reminder2 % (1000 * 60);
        long s = reminder3 / 1000;

        String countDown = "";
        // Each part is padded to two digits; 3,725,000 ms (1 h 2 min 5 s) gives "01:02:05".
        if (hours >= 10) {
            countDown += hours + ":";
        }else if(hours > 0){
            countDown += "0" + hours + ":";

        }else{
            countDown += "00:";
        }
        if (minutes >= 10) {
            countDown += minutes + ":";
        }else if(minutes > 0){
            countDown += "0" + minutes + ":";
        }else{
            countDown += "00:";
        }
        if (s >= 10) {
            countDown += s;
        }else if(s > 0){
            countDown += "0" + s;
        }else{
            countDown += "00";
        }
        return countDown;
    }

    public static String netCarCallCarTime(long diff) {

        // Non-positive spans give "00:00".
        if(diff <= 0){
            return "00:00";

        }
        long days = diff / (1000 * 60 * 60 * 24);
        long remainder = diff % (1000 * 60 * 60 * 24);
        long hours = remainder / (1000 * 60 * 60);
        long reminder2 = remainder % (1000 * 60 * 60);
        long minutes = reminder2 / (1000 * 60);
        long reminder3 = reminder2 % (1000 * 60);
        long s = reminder3 / 1000;

        String countDown = "";

        // Only minutes within the hour and seconds are shown, so 3,660,000 ms (1 h 1 min) gives
        // "01:00".
        if (minutes >= 10) {
            countDown += minutes + ":";
        }else if(minutes > 0){
            countDown += "0" + minutes + ":";
        }else{
            countDown += "00:";
        }

        if (s >= 10) {
            countDown += s;
        }else if(s > 0){
            countDown += "0" + s;
        }else{
            countDown += "00";
        }
        return countDown;
    }
    /**
     * @param diff 单位：毫秒
     * 返回如 1 时 5 分钟 30 秒
     * */
    public static String formatOrderCountTime4(long diff) {

        // Non-positive spans give "0" with no unit.
        if(diff <= 0){
            return "0";
        }
        long days = diff / (1000 * 60 * 60 * 24);
        long remainder = diff % (1000 * 60 * 60 * 24);
        long hours = remainder / (1000 * 60 * 60);
        long reminder2 = remainder % (1000 * 60 * 60);
        long minutes = reminder2 / (1000 * 60);
        long reminder3 = reminder2 % (1000 * 60);
        long s = reminder3 / 1000;

        String countDown = "";
        // Whole days are folded into hours, so 90,061,000 ms gives "25 时 1 分钟 1 秒 ". Each unit is
        // always printed and the result ends with a space.
        if (days > 0){
            hours += (days*24);
        }
        if (hours > 0) {
            countDown += hours + " 时 ";
        }else{
            countDown += "0 时 ";
        }
        if (minutes > 0 ) {
            countDown += minutes + " 分钟 ";
        }else{
            countDown += "0 分钟 ";
        }
        if (s > 0 ) {
            countDown += s + " 秒 ";
        }else{
            countDown += "0 秒 ";
        }
        return countDown;
    }



    /**
     * 旅行订单倒计时
     * */
    public static String formatTravelOrderCountTime(long diff) {

        // Non-positive spans give "0"; a positive span under one second gives an empty string.
        if(diff <= 0){
            return "0";
        }
        long days = diff / (1000 * 60 * 60 * 24);
        long remainder = diff % (1000 * 60 * 60 * 24);
        long hours = remainder / (1000 * 60 * 60);
        long reminder2 = remainder % (1000 * 60 * 60);
        long minutes = reminder2 / (1000 * 60);
        long reminder3 = reminder2 % (1000 * 60);
        long s = reminder3 / 1000;

        String countDown = "";

        // Days are folded into hours as in formatOrderCountTime4, but zero units are left out:
        // 3,600,000 ms gives "1 时 ".
        if (days > 0){
            hours += (days*24);
        }
        if (hours > 0) {
            countDown += hours + " 时 ";
        }
        if (minutes > 0 ) {
            countDown += minutes + " 分钟 ";
        }
        if (s > 0 ) {
            countDown += s + " 秒 ";
        }
        return countDown;
    }



    /**
     * 立即取车订单倒计时
     * */
    public static String formatImmediateOrderCountTime(long diff) {

        // Non-positive spans give "0".
        if(diff <= 0){
            return "0";
        }
        long days = diff / (1000 * 60 * 60 * 24);
        long remainder = diff % (1000 * 60 * 60 * 24);
        long hours = remainder / (1000 * 60 * 60);
        long reminder2 = remainder % (1000 * 60 * 60);
        long minutes = reminder2 / (1000 * 60);
        long reminder3 = reminder2 % (1000 * 60);
        long s = reminder3 / 1000;

        String countDown = "";

        // Same as formatTravelOrderCountTime, but with the shorter "分" label for minutes.
        if (days > 0){
            hours += (days*24);
        }
        if (hours > 0) {
            countDown += hours + " 时 ";
        }
        if (minutes > 0 ) {
            countDown += minutes + " 分 ";
        }
        if (s > 0 ) {
            countDown += s + " 秒 ";
        }
        return countDown;
    }




    /**用时分秒计算 取还车间隔int类型转为String
     * @param start 长整形时间戳
     * @param end 长整形时间戳
     * @return String
     */
    public static String checkTimeInterval(String start, String end) {
        // Both strings must hold decimal milliseconds; the span is end minus start.
        long diff = Long.parseLong(end) - Long.parseLong(start);
        long days = diff / (1000 * 60 * 60 * 24);
        long remainder = diff % (1000 * 60 * 60 * 24);
        long hours = remainder / (1000 * 60 * 60);
        long reminder2 = remainder % (1000 * 60 * 60);
        long minutes = reminder2 / (1000 * 60);

        // Anything under one day, negative spans included, is billed as one day.
        if (diff < (1 * 1000 * 60 * 60 * 24)) {
            return "共计1天";
        } else if (days > 0 & hours < 4) {
            if (minutes > 0) {
                // Leftover minutes round the hours up: 1 day 2 h 30 min gives "共计1天3小时".
                hours = hours + 1;
                return "共计" + days + "天" + hours + "小时";
            } else {
                if (hours == 0 && minutes == 0) {
                    // Only for a span with exactly zero hours and minutes. getDatePoor recomputes
                    // it with seconds rounded up, so 1 day plus 30 s gives "共计1天1分钟".
                    String datePoor = getDatePoor(start, end);
                    return "共计"+datePoor;
                }
                return "共计" + days + "天" + hours + "小时";
            }
        } else if (days > 0 & hours >= 4) {
            // Four or more leftover hours round up to a whole extra day: 1 day 5 h gives "共计2天".
            days = days + 1;
            return "共计" + days + "天";
        }
        return "";
    }

    /**
     * 立即供车时间间隔
     * @return  String
     */
    public static String checkTimeIntervalImmediate(String start, String end) {
        // formatOrderCountTime5 takes the absolute value, so swapping start and end gives the same
        // text.
        long diff = Long.parseLong(end) - Long.parseLong(start);
        String timeDiff = formatOrderCountTime5(diff);
        return "共计" + timeDiff;
    }

    /**
     * 立即取车计时
     */
    public static String formatOrderCountTime5(long diff) {
        // The absolute value makes negative spans read like positive ones. Seconds are dropped, so
        // a span under a minute gives an empty string.
        diff = Math.abs(diff);
        long days = diff / (1000 * 60 * 60 * 24);
        long remainder = diff % (1000 * 60 * 60 * 24);
        long hours = remainder / (1000 * 60 * 60);
        long reminder2 = remainder % (1000 * 60 * 60);
        long minutes = reminder2 / (1000 * 60);
        long reminder3 = reminder2 % (1000 * 60);
        long s = reminder3 / 1000;

        String countDown = "";
        if (days > 0) { //如果大于24小时，显示为：xx天xx小时xx分钟
            countDown += days + "天";

        }
        if (hours > 0) {
            countDown += hours + "小时";

        }
        if (minutes > 0) {
            countDown += minutes + "分钟";

        }
        return countDown;
    }

    /**
     * 立即取车计时
     *
     */
    public static String formatOrderCountTime10(long diff) {
        // Keeps only days and hours, so 90 minutes gives "1小时" and 30 minutes gives an empty
        // string.
        diff = Math.abs(diff);
        long days = diff / (1000 * 60 * 60 * 24);
        long remainder = diff % (1000 * 60 * 60 * 24);
        long hours = remainder / (1000 * 60 * 60);

        String countDown = "";
        if (days > 0) { //如果大于24小时，显示为：xx天xx小时
            countDown += days + "天";

        }
        if (hours > 0) {
            countDown += hours + "小时";

        }
        return countDown;
    }

    /**
     * 旅行订单计时
     * @param isDown true 为倒数 false为正数
     *
     */
    public static String formatTravelOrderTime(long diff,boolean isDown){
        // Counting up uses the absolute value. Counting down keeps the sign, so an overdue
        // negative span makes every part negative and returns an empty string.
        if (!isDown){
            diff = Math.abs(diff);
        }
        long days = diff / (1000 * 60 * 60 * 24);
        long remainder = diff % (1000 * 60 * 60 * 24);
        long hours = remainder / (1000 * 60 * 60);
        long reminder2 = remainder % (1000 * 60 * 60);
        long minutes = reminder2 / (1000 * 60);
        long reminder3 = reminder2 % (1000 * 60);
        long s = reminder3 / 1000;

        String countDown = "";
        // Unlike formatOrderCountTime5, seconds are shown: 90,061,000 ms gives "1天1小时1分钟1秒".
        if (days > 0) { //如果大于24小时，显示为：xx天xx小时xx分钟xx秒
            countDown += days + "天";

        }
        if (hours > 0) {
            countDown += hours + "小时";

        }
        if (minutes > 0) {
            countDown += minutes + "分钟";

        }
        if (s > 0) {
            countDown += s + "秒";
        }
        return countDown;
    }



    /**
     * 将时间戳转为明天的时间字符串
     * @param longTime 时间戳 毫秒 13位
     */
    public static String formatTomorrowDateTime(String longTime) {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeString = "";
        // Null input returns an empty string.
        if (longTime == null){
            return timeString;
        }
        // The string is parsed as decimal milliseconds.
        long time = new Long(longTime);
        Date d = new Date(time);
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        try {
            // Adding one to Calendar.DATE keeps the clock time and moves to the next calendar day.
            c.add(Calendar.DATE, 1);
            Date tomorrow = c.getTime();
            timeString = sdf.format(tomorrow);
        }catch (Exception e){
            e.printStackTrace();
        }
        return timeString;
    }

    /**
     * 将时间戳转为 day 天后的时间戳
     * @param longTime 时间戳 毫秒 13位
     */
    public static String formatTomorrowDateTime(String longTime, int day) {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (longTime == null){
            return "";
        }
        // Unlike the one-argument overload, this returns the shifted time as a milliseconds
        // string, not as formatted text.
        long time = new Long(longTime);
        Date d = new Date(time);
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        try {
            // A negative day moves the time backwards.
            c.add(Calendar.DATE, day);
            Date tomorrow = c.getTime();
            d = tomorrow;
            sdf.format(tomorrow);
        }catch (Exception e){
            e.printStackTrace();
        }
        return String.valueOf(d.getTime());
    }




    /**
     * 将毫秒级时间戳格式化时间
     */
    public static String millisecondToDate(long milliseconds, String format) {
        // A zero timestamp or an empty pattern gives "--".
        if (milliseconds == 0 || TextUtils.isEmpty(format)){
            return "--";
        }
        Date date = new Date(milliseconds);
        return formatDate(format, date);
    }

    /**
     * 将毫秒转换为小时分钟
     */
    public static String millisecondToHour(long milliseconds){
        if (milliseconds == 0 ){
            return "--";
        }
        // Hours are taken within the day and minutes within the hour, so whole days are dropped:
        // 5,400,000 ms gives "1小时 30分 ".
        long hour = milliseconds % (1000 * 60 * 60 *24) / (1000 * 60 * 60);
        long min = milliseconds % (1000 * 60 * 60) / (1000 * 60);
        return hour+"小时 "+ min +"分 ";
    }

    /**
     * 将毫秒转换为时分秒字符串
     */
    public static String millisecondToHMS(long milliseconds) {
        // Non-positive values give "--".
        if (milliseconds <= 0){
            return "--";
        }
        long seconds = milliseconds / 1000;
        // Integer division runs before the Double wrap, so the hours are truncated and not capped
        // at 24: 3,725,000 ms gives "01:02:05" and 100 hours shows "100".
        int hh = Double.valueOf(seconds / 3600).intValue();
        int mm = Long.valueOf(seconds % 3600).intValue();
        int mm2 = Double.valueOf(mm / 60).intValue();
        int ss = Long.valueOf(mm % 60).intValue();

        String shh = (hh < 10 ? "0" : "") + hh;
        String smm = (mm2 < 10 ? "0" : "") + mm2;
        String sss = (ss < 10 ? "0" : "") + ss;

        return String.format(Locale.getDefault(),"%s:%s:%s",shh,smm,sss);
    }

    /**
     * 将秒转换为时分秒字符串
     */
    public static String secondToHMSCN(long milliseconds) {
        // The value is treated as seconds, so 3725 gives "01:02:05"; only exactly 0 gives "--".
        if (milliseconds == 0){
            return "--";
        }
        long seconds = milliseconds;
        int hh = Double.valueOf(seconds / 3600).intValue();
        int mm = Long.valueOf(seconds % 3600).intValue();
        int mm2 = Double.valueOf(mm / 60).intValue();
        int ss = Long.valueOf(mm % 60).intValue();

        String shh = (hh < 10 ? "0" : "") + hh;
        String smm = (mm2 < 10 ? "0" : "") + mm2;
        String sss = (ss < 10 ? "0" : "") + ss;

        return String.format(Locale.getDefault(),"%s:%s:%s",shh,smm,sss);
    }


    /**
     * 字符串转时间戳
     */
    public static long strToDate(String time) {
        // Empty input returns 0.
        if (TextUtils.isEmpty(time)){
            return 0l;
        }
        // Input must match "yyyy-MM-dd HH:mm" and is read in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = null;
        try {
            d = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    /**
     * 获取身份证有效期的日期
     * @param startTime 格式如:20051227
     * @param addYear 60年
     * @return 如20651227
     */
    public static String formatTermOfValidity(String startTime,String addYear) {
        // startTime must be eight characters in yyyyMMdd form, or the result is an empty string.
        if (TextUtils.isEmpty(startTime) || startTime.length() != 8){
            return "";
        }
        // Any addYear without the "年" suffix is replaced by the default "60年".
        if (!addYear.contains("年")){
            addYear = "60年";
        }
        int timeYear = Integer.valueOf(startTime.substring(0,4));
        // Drops the trailing "年" and adds the rest to the first four digits, so a start year Y
        // with "20年" gives year Y+20, followed by the original MMdd.
        int endYear = timeYear+(Integer.valueOf(addYear.substring(0,addYear.length()-1)));
        return endYear+startTime.substring(4,startTime.length());
    }

    /**
     * 字符串转时间戳
     * time 20180505
     * @return 毫秒时间戳字符串
     */
    public static String strToDate2(String time){
        // Takes an eight-character yyyyMMdd string and returns local midnight of that day as
        // milliseconds text.
        if (TextUtils.isEmpty(time) || time.length() != 8){
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date d = null;
        try {
            d = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return String.valueOf(d.getTime());
    }

    /**
     * 得到当前时间的下一个15分钟
     * 如12:02 为 12:15 ；12:00 为 12:15
     */
    public static long getNearest15MinutesDateByCurrentDate(){
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        int add = 0;
        // Adding one minute makes the target strictly later than the current minute, so an exact
        // quarter hour moves on to the next one.
        minute = minute+1;
        //判断当前分是否是15的倍数，不是增加计算距离15’的倍数的分钟
        if ((minute == 0 ||minute == 15 || minute == 30 || minute == 45)){
            add = 0;
        }else{
            // Counts the minutes up to the next multiple of 15. At 12:02 the minute becomes 3 and
            // add becomes 12, giving 12:15. At 12:00 add is 14, which also gives 12:15.
            int next = minute;
            while(next >= 0 && next % 15 != 0){
                add++;
                next++;
            }
        }
        //初始化calendar
        calendar.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are cleared, so the result falls exactly on the minute. At
        // 12:59 the minute becomes 60, which the lenient Calendar moves to the next hour's :00.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis()+add*60*1000;
    }

    /**
     *得到当前时间的下一个30’
     *如12:29 为 12:30；12:00 为 12:30
     */
    public static long getNearest30MinutesDateByCurrentDate(){
        Calendar calendar = Calendar.getInstance();
        // Same scheme as the 15-minute version with a 30-minute step: 12:29 becomes 30 with add 0,
        // giving 12:30, and 12:30 becomes 31 with add 29, giving 13:00.
        int minute = calendar.get(Calendar.MINUTE)+1;
        int add = 0;
        //判断当前分是否是30的倍数，不是增加计算距离30’的倍数的分钟
        if ((minute == 0 || minute == 30)){
            add = 0;
        }else{
            int next = minute;
            while(next >= 0 && next % 30 != 0){
                add++;
                next++;
            }
        }
        //初始化calendar
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis()+add*60*1000;
    }

    /**
     *得到用车时间，向后取整到半点或整点
     */
    public static long getTravelTimeDate(int hour,boolean isHaveTime,boolean isDoor){
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        // With isHaveTime the candidate is today at the given hour, exactly on the hour; otherwise
        // it stays equal to now.
        if (isHaveTime){
            //初始化calendar
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        long pickTime = calendar.getTimeInMillis();
        //预约时间在当前之后
        if (currentTime < pickTime){
            //isDoor 时顺延1小时
            if (isDoor){
                // isDoor adds one hour before rounding.
                return getTravelFullTimeDate(pickTime+60*60*1000);
            }
            return getTravelFullTimeDate(pickTime);
        }
        //预约时间在当前之前
        if (isDoor){
            return getTravelFullTimeDate(currentTime+60*60*1000);

        }
        return getTravelFullTimeDate(currentTime);

    }

    /**
     * 把时间向后取整到半点或整点
     */
    private static long getTravelFullTimeDate(long currentTime){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        // Adding one minute means a time already on a half hour moves on to the next: 10:00 gives
        // add 29 and 10:30, 10:29 gives 10:30 and 10:30 gives 11:00.
        int minute = calendar.get(Calendar.MINUTE)+1;
        int add = 0;
        //计算距离下一个30’的倍数的分钟
        if (minute <= 30){
            add = 30 - minute;
        }else{
            add = 60 - minute;
        }
        //初始化calendar
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis()+add*60*1000;
    }

    /**
     * 获取指定时区的时间戳
     * @param tz 时区 例如 : Asia/shanghai
     * @throws ParseException
     */
    public static long getTimeZoneStamp(String tz) throws ParseException {
        // An unrecognised zone ID resolves to GMT.
        TimeZone timeZoneSelf = TimeZone.getTimeZone(tz);
        Date date = new GregorianCalendar(timeZoneSelf).getTime();
        SimpleDateFormat sdfSelf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdfSelf.setTimeZone(timeZoneSelf);
        // Renders the current instant as wall-clock text in the chosen zone.
        String timeSelf = sdfSelf.format(date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The text is parsed back in the device's default zone, so the result is now shifted by
        // the difference between the two zones' offsets.
        return sdf.parse(timeSelf).getTime();
    }

    /**
     * 取倒计时中的分、秒，均为两位
     */
    public static String[] formatOrderCountTime6(long time) {
        // Non-positive input gives two "00" strings.
        if (time <= 0) {
            return new String[]{"00","00"};
        }
        long remainder = time % (1000 * 60 * 60 * 24);
        long remainder2 = remainder % (1000 * 60 * 60);
        // Hours are discarded, so 3,725,000 ms gives {"02", "05"}.
        long minutes = remainder2 / (1000 * 60);
        long reminder3 = remainder2 % (1000 * 60);
        long s = reminder3 / 1000;
        String minute = "00";
        String second = "00";
        if (minutes >= 10) {
            minute = minutes + "";
        } else if (minutes > 0) {
            minute = "0" + minutes;
        }else {
            minute = "00";
        }
        if (s >= 10){
            second = s+"";
        }else if (s > 0){
            second = "0"+s;
        }else {
            second = "00";
        }
        return new String[]{minute,second};
    }

    /**
     * 获取剩余秒数
     */
    public static long formatOrderCountSeconds(long time) {
        if (time <= 0) {
            // Non-positive input returns 60.
            return 60;
        }
        long remainder = time % (1000 * 60 * 60 * 24);
        long remainder2 = remainder % (1000 * 60 * 60);
        long reminder3 = remainder2 % (1000 * 60);
        // Returns the seconds within the current minute (0 to 59), so 3,725,000 ms gives 5 and a
        // whole minute gives 0.
        long ms = reminder3 / 1000;
        return ms;
    }

    /**
     * 立即取车订单倒计时
     * @param diff 毫秒
     */
    public static String formattRouteLineCountTime(long diff) {
        // Non-positive spans give "0".
        if (diff <= 0) {
            return "0";
        }
        long days = diff / (1000 * 60 * 60 * 24);
        long remainder = diff % (1000 * 60 * 60 * 24);
        long hours = remainder / (1000 * 60 * 60);
        long reminder2 = remainder % (1000 * 60 * 60);
        long minutes = reminder2 / (1000 * 60);
        long reminder3 = reminder2 % (1000 * 60);
        long s = reminder3 / 1000;

        String countDown = "";


        // Days are folded into hours.
        if (days > 0) {
            hours += (days * 24);
        }
        if (hours > 0) {
            countDown += hours + "小时";
        }
        if (s > 0){
            // Leftover seconds round the minutes up, so 59,000 ms gives "1分钟" and 3,601,000 ms
            // gives "1小时1分钟".
            minutes = minutes+1;
        }
        if (minutes > 0) {
            countDown += minutes + "分钟";
        }
        return countDown;
    }
    //时间戳计算时间大于30分钟
    public static boolean NetcarPayTimeOut(String startTime){
        Calendar cal = Calendar.getInstance();
        long timeInMillis = cal.getTimeInMillis();
        // Counts the whole minutes since startTime, which is parsed as milliseconds and truncated.
        long quality = (timeInMillis - Long.valueOf(startTime))/(1000*60);
        // Strictly more than 30 minutes: 30 min 59 s is still false, and 31 minutes is true.
        if (quality > 30){
            return true;
        }
        return false;
    }
}
