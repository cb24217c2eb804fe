/*
 * Forwards clicks on the spanned text to an optional listener and draws that text in a fixed
 * colour.
 */
package com.wm.getngo.component;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Clickable text in the given colour, without underline. The TextView needs a LinkMovementMethod
 * for the click to arrive.
 */
public class CommonClickSpan extends ClickableSpan {

    private final int mColor;
    private final View.OnClickListener mListener;

    public CommonClickSpan(int color, View.OnClickListener listener) {
        mColor = color;
        mListener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // A null listener leaves the span inert but still coloured.
        if (mListener != null) {
            mListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Replaces ClickableSpan's default link colour and underline.
        ds.setColor(mColor);
        ds.setUnderlineText(false);
    }
}
