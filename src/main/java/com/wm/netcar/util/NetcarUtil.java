/*
 * Formats trip values as display strings: distance in metres or kilometres, and time in whole
 * minutes.
 */
package com.wm.netcar.util;

import java.text.DecimalFormat;

public class NetcarUtil {
    public static String formatDistance(float _distance) {
        String distance;
        // Below 100 the value is truncated to whole metres with a minimum of 1, e.g. 0.3 gives
        // "1米" and 99.7 gives "99米"; otherwise 1234 gives "1.2公里".
        if (_distance < 100.0f) {
            // 不足1米按1米显示
            return (int) (_distance < 1.0f ? 1.0f : _distance) + "米";
        } else {
            DecimalFormat df = new DecimalFormat("0.0");
            distance = df.format(_distance / 1000.0f) + "公里";
        }


        return distance;

    }
    public static String formatTime(long time){
        // Integer division by 60 drops the remainder, so 119 gives "1分钟".
        return time/60+"分钟";
    }
}
