/*
 * Converts strings to numbers, returning zero instead of throwing when parsing fails. Formats
 * numbers through DecimalFormat patterns, and checks whether a string consists only of digits and
 * dots.
 */
package com.wm.evcos.util;

import android.util.Log;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class DataTransformUtil {
    private static String TAG = "DataTransformUtil";

    /**
     * Any string that Float.valueOf rejects, null included, is caught and gives 0f after an error
     * log, so a caller cannot tell a real zero from a failed parse; the double and int versions
     * below follow the same rule.
     */
    public static float transformFlot(String strFloat) {
        float val = 0f;

        try {
            val = Float.valueOf(strFloat);
        } catch (Exception e) {
            val = 0f;
            Log.e(TAG, "transformFlot fail!strFloat:" + strFloat);
        }

        return val;
    }
    public static double transformDouble(String strDouble) {
        double val = 0;

        try {
            val = Double.valueOf(strDouble);
        } catch (Exception e) {
            val = 0;
            Log.e(TAG, "transformFlot fail!strDouble:" + strDouble);
        }

        return val;
    }

    public static int transformInt(String strInt) {
        int val = 0;

        try {
            val = Integer.valueOf(strInt);
        } catch (Exception e) {
            val = 0;
            Log.e(TAG, "transformFlot fail!strFloat:" + strInt);
        }
        return val;
    }

    /**
     * The pattern uses the default locale's symbols and HALF_EVEN rounding, so for example pattern
     * "0.0" with 2.25 gives "2.2".
     */
    public static String transformFloat2String(String formate, float val) {
        DecimalFormat decimalFormat = new DecimalFormat(formate);

        return decimalFormat.format(val);
    }

    public static String transformFloat2String(String formate, double val) {
        DecimalFormat decimalFormat = new DecimalFormat(formate);

        return decimalFormat.format(val);
    }
    /**
     * 判断字符串是否是数字
     *
     */
    public static boolean isNumeric(String str){
        // Matches only when the whole string is made of digits and dots, in any order and count.
        Pattern pattern = Pattern.compile("[0-9.]*");
        java.util.regex.Matcher isNum = pattern.matcher(str);
        if( isNum.matches() ){
            return true;
        } else {
            return false;
        }
    }
}
