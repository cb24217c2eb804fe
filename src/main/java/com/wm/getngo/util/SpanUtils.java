/*
 * Builds a SpannableString from text and styles the first occurrence of part. The int overloads
 * cast the size to float and pass on to the float version, the first one with color 0 and bold
 * off.
 */
package com.wm.getngo.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Text with one part in another size / colour / weight (e.g. the unit after a price).
 */
public class SpanUtils {

    /** part (its first occurrence in text) in pxSize pixels. */
    public static SpannableString convertStringToSpannableString(String text, String part, int pxSize) {
        return convertStringToSpannableString(text, part, (float) pxSize, 0, false);
    }

    public static SpannableString convertStringToSpannableString(String text, String part, int pxSize, int color, boolean bold) {
        return convertStringToSpannableString(text, part, (float) pxSize, color, bold);
    }

    /** part in pxSize pixels, in color (0 = unchanged) and bold when asked. */
    public static SpannableString convertStringToSpannableString(String text, String part, float pxSize, int color, boolean bold) {
        SpannableString spannable = new SpannableString(text);
        // A null part, or one not found in text, gives the unstyled text back.
        int start = part == null ? -1 : text.indexOf(part);
        if (start < 0) {
            return spannable;
        }
        // For "99元/天" with part "元/天", start is 2 and end 5, so only those three characters
        // change.
        int end = start + part.length();
        // The size is cut to whole pixels, so 14.7 becomes 14.
        spannable.setSpan(new AbsoluteSizeSpan((int) pxSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Because 0 means "leave the colour", fully transparent black cannot be applied here.
        if (color != 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (bold) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** The characters start..end of spannable in color. */
    public static SpannableString convertStringToSpannableStringColor(SpannableString spannable, int start, int end, int color) {
        // A range outside the text or an empty range is ignored; otherwise the same spannable is
        // changed and returned.
        if (start >= 0 && end <= spannable.length() && start < end) {
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
