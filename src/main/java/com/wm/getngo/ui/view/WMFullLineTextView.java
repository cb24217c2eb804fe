/*
 * Switches text layout to the simple break strategy with hyphenation off, so each line is filled
 * greedily before the text breaks.
 */
package com.wm.getngo.ui.view;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that fills each line as far as it goes before breaking (no balanced or high-quality
 * line breaking that leaves gaps at line ends).
 */
public class WMFullLineTextView extends AppCompatTextView {

    /**
     * There is no context-only constructor, so code must pass attrs, which may be null.
     */
    public WMFullLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public WMFullLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The break strategy and hyphenation settings exist from Android 6 (M) on; earlier
        // versions keep their default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
            setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        }
    }
}
