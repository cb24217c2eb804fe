/*
 * Static helpers used across screens: null-or-empty checks, comma joining, two-decimal money text,
 * and web page addresses that carry the signed-in user. getReplaceTargetUrl removes the user
 * parameters an address already has and then hands the result to getTargetUrl. getTargetUrl reads
 * the current user from DataUtil and appends fresh values, so each user value appears once.
 */
package com.wm.getngo.util;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import com.wm.getngo.pojo.NewUserInfo;

import java.math.BigDecimal;
import java.util.List;

/**
 * Text helpers: emptiness, joined ids, money text, web page addresses carrying the user.
 */
public class StringUtils {

    /**
     * These are the query names getReplaceTargetUrl removes, and getTargetUrl appends the same
     * three, so the two lists must stay in step.
     */
    private static final String[] USER_PARAMS = {"phone", "token", "userId"};

    /**
     * Whitespace counts as text, so " " is not empty.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** [a, b, c] gives "a,b,c". */
    public static String arrayToStrWithComma(List<String> list) {
        return list == null ? "" : TextUtils.join(",", list);
    }

    /** An amount with two decimals ("12.5" gives "12.50"); text that is no number is kept. */
    public static String getMoneySpaceStr(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return "0.00";
        }
        try {
            // BigDecimal keeps the exact decimal, so "1.005" rounds half up to "1.01" and " 7 "
            // gives "7.00". toPlainString avoids exponent forms: "1E+3" gives "1000.00".
            return new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    /** The web page's address with the signed-in user added (phone, token, userId). */
    public static String getTargetUrl(String url) {
        NewUserInfo user = DataUtil.getCurrentUser();
        // With no signed-in user, the address comes back unchanged.
        if (TextUtils.isEmpty(url) || user == null) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("phone", user.getPhone())
                .appendQueryParameter("token", user.getUserToken())
                .appendQueryParameter("userId", user.getId());
        return builder.build().toString();
    }

    /** Like getTargetUrl, after taking out the user parameters the address already carries. */
    public static String getReplaceTargetUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        // clearQuery drops every parameter but keeps the path and fragment. The loop then re-adds
        // the non-user parameters in order of first appearance, keeping repeated values, so
        // "p?a=1&token=x&a=2" becomes "p?a=1&a=2" before getTargetUrl adds phone, token and
        // userId.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            boolean userParam = false;
            for (String p : USER_PARAMS) {
                userParam |= p.equals(name);
            }
            if (!userParam) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return getTargetUrl(builder.build().toString());
    }

    /** Puts the cursor after the text. */
    public static void setEditSelection(EditText editText) {
        if (editText != null && editText.getText() != null) {
            editText.setSelection(editText.getText().length());
        }
    }
}
