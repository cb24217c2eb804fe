/*
 * Formats numbers for display and opens the dialer with ACTION_DIAL, stripping the formatting
 * again before dialling.
 */
package com.wm.getngo.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Phone numbers as shown, and the dialer (the user presses call there, so no CALL_PHONE permission).
 */
public class PhoneUtils {

    /** Service numbers as 400-xxx-xxxx; other numbers unchanged. */
    public static String getCustomPhone(String phone) {
        if (phone != null && phone.length() == 10 && (phone.startsWith("400") || phone.startsWith("800"))) {
            // "4001234567" becomes "400-123-4567"; any other length or prefix is returned as
            // given, null included.
            return phone.substring(0, 3) + "-" + phone.substring(3, 6) + "-" + phone.substring(6);
        }
        return phone;
    }

    /** Mobile numbers as 138 1234 5678; other numbers unchanged. */
    public static String getCustomPhone2(String phone) {
        if (phone != null && phone.length() == 11) {
            // Any 11-character string is split 3-4-4 without a digit check, so "13812345678"
            // becomes "138 1234 5678".
            return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
        }
        return phone;
    }

    public static void callPhoneNOAct(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // Dashes and spaces are removed so numbers formatted by the methods above dial correctly.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.replace("-", "").replace(" ", "")));
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
            // otherwise startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
