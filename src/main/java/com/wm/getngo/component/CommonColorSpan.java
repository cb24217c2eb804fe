/*
 * Colours the spanned text; it also keeps a string that only getText reads, so callers can tell
 * which text the span was made for.
 */
package com.wm.getngo.component;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Draws the spanned part of the text in the given colour.
 */
public class CommonColorSpan extends CharacterStyle {

    private final String mText;
    private final int mColor;

    public CommonColorSpan(String text, int color) {
        mText = text;
        mColor = color;
    }

    public String getText() {
        return mText;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // Only the colour changes; size and style stay as they are.
        tp.setColor(mColor);
    }
}
