/*
 * Static string helpers that cover formatting from a resource template, a fallback text for empty
 * result messages, fees shown with two decimals, and splitting that drops empty pieces.
 */
package com.wm.evcos.util;

import android.content.Context;
import android.text.TextUtils;

import com.wm.getngo.R;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {
    public static String format(Context context, int strResId, Object... args){
        String template = context.getString(strResId);
        return format(template,args);
    }

    public static String format(String template, Object... args){
        return String.format(template,args);
    }

    public static String handleResultMessagee(Context context, String message){
        if(TextUtils.isEmpty(message)) {
            return context.getString(R.string.evcos_result_message_null);
        }
        return message ;
    }

    /**
     * Null or empty input gives "--". Text that fails to parse leaves dF at 0 and gives "0.00", as
     * does any value within 0.001 of zero. Other values get two decimals, so "12.5" gives "12.50".
     */
    public static String formatFee(String fee){
        if(TextUtils.isEmpty(fee)){
            return "--" ;
        }
        float dF = 0 ;
        try {
            dF = Float.valueOf(fee) ;
        }catch (Exception e){

        }
        if(Math.abs(dF-0f) <= 1e-3){
            return "0.00" ;
        }
        return String.format("%.2f",dF);
    }

    public static String formatFee(double fee){
        if(Math.abs(fee-0) <= 1e-3){
            return "0.00" ;
        }
        return String.format("%.2f",fee);
    }

    /**
     * Returns null when either argument is empty. The separator is treated as a regular
     * expression, and empty pieces are skipped, so "a,,b" split on "," gives [a, b].
     */
    public static List<String> spitString(String string, String spitString){
        if(TextUtils.isEmpty(string) || TextUtils.isEmpty(spitString)){
            return null ;
        }
        List<String> result = new ArrayList<String>();
        String[] expStr = string.split(spitString) ;
        if(expStr != null && expStr.length > 0){
            for(int i= 0 ; i<expStr.length ; i++){
                if(!TextUtils.isEmpty(expStr[i])) {
                    result.add(expStr[i]);
                }
            }
        }
        return result ;
    }
}
