/*
 * Keeps the end compound drawable in step with focus and text: updateClearIcon runs after every
 * edit and on every focus change, and lifting a finger over that drawable empties the text. Text
 * and focus events are relayed to this class's own listeners, because the view's focus-change slot
 * is taken internally.
 */
package com.wm.getngo.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.wm.getngo.R;

/**
 * EditText with a clear icon at its end, shown while it has focus and text; tapping the icon
 * empties it. Text changes and focus changes are passed on to the listeners set here.
 */
public class XEditText extends AppCompatEditText {

    private final Drawable mClearDrawable;
    private OnXTextChangeListener mOnXTextChangeListener;
    private OnFocusListener mOnFocusListener;

    public XEditText(Context context) {
        this(context, null);
    }

    public XEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearDrawable = ContextCompat.getDrawable(context, R.drawable.wm_icon_edit_clear);
        // A 16 dp square, which is 48 by 48 pixels at density 3. Bounds are needed because
        // setCompoundDrawablesRelative draws each drawable at the bounds it already has.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        mClearDrawable.setBounds(0, 0, size, size);
        // Called at construction, when the view has no focus yet, so the icon starts hidden.
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mOnXTextChangeListener != null) {
                    mOnXTextChangeListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mOnXTextChangeListener != null) {
                    mOnXTextChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
                if (mOnXTextChangeListener != null) {
                    mOnXTextChangeListener.afterTextChanged(s);
                }
            }
        });
        // This takes the view's single OnFocusChangeListener. Callers should use
        // setOnFocusListener, since setting their own listener would replace this one and stop the
        // icon from updating.
        setOnFocusChangeListener((v, hasFocus) -> {
            updateClearIcon();
            if (mOnFocusListener != null) {
                mOnFocusListener.onFocusChange(hasFocus);
            }
        });
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        boolean show = mClearDrawable != null && hasFocus() && length() > 0;
        // Start, top and bottom drawables from the layout are kept; only the end slot is swapped.
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        // Only the up event is caught, so the down event still reaches the default handling. The
        // hit zone is the icon's width inside the right padding: width 900, padding 30 and icon 48
        // give x ≥ 822.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            // Clearing runs the TextWatcher, which hides the icon and tells the listener.
            // Returning true skips the usual tap handling for this event.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnXTextChangeListener(OnXTextChangeListener listener) {
        mOnXTextChangeListener = listener;
    }

    public void setOnFocusListener(OnFocusListener listener) {
        mOnFocusListener = listener;
    }

    public interface OnXTextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    public interface OnFocusListener {
        void onFocusChange(boolean hasFocus);
    }
}
