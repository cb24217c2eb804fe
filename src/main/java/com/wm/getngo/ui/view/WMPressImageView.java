/*
 * Builds a two-state drawable from a normal and a pressed image and sets it as the picture.
 */
package com.wm.getngo.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image button that shows one drawable normally and another while pressed.
 */
public class WMPressImageView extends AppCompatImageView {

    public WMPressImageView(Context context) {
        super(context);
    }

    public WMPressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // The empty state set matches every state, and the first matching entry wins. It must
        // therefore come after the pressed entry, or the pressed image would never show.
        drawable.addState(new int[]{}, normal);
        setImageDrawable(drawable);
    }
}
