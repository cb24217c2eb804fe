/*
 * Sets the paint to fake bold, so text looks bold even in a font without a bold face.
 */
package com.wm.getngo.component;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Draws the spanned text bold.
 */
public class CommonBoldSpan extends CharacterStyle {

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setFakeBoldText(true);
    }
}
