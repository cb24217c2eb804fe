/*
 * Draws a pill-shaped toggle by hand and keeps its own checked flag. Clicks go through toggle to
 * setChecked, which redraws and notifies only when the value actually changes. The size defaults
 * to 48 by 28 dp unless the layout gives exact dimensions.
 */
package com.wm.getngo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.core.content.ContextCompat;

import com.wm.getngo.R;

/**
 * On/off switch: a rounded track with a round thumb, green and thumb right when checked. A tap
 * toggles it; every change of state is reported to the listener. The layout may set the starting
 * state with android:checked.
 */
public class SwitchButton extends View implements Checkable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mOnColor;
    private final int mOffColor;
    private final int mThumbColor;
    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOnColor = ContextCompat.getColor(context, R.color.getngo_32d671);
        mOffColor = ContextCompat.getColor(context, R.color.getngo_e9e9e9);
        mThumbColor = ContextCompat.getColor(context, R.color.getngo_ffffff);
        setClickable(true);
        // Every tap flips the state through toggle. A click listener set later by a caller would
        // replace this one and stop the switch from toggling.
        setOnClickListener(v -> toggle());
        // The layout may give the starting state (android:checked); it is not reported.
        mChecked = attrs != null && attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "checked", false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps an exact size from the layout and caps the default by any AT_MOST
        // limit. At density 3 the default is 144 by 84 pixels.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        mRect.set(0, 0, w, h);
        mPaint.setColor(mChecked ? mOnColor : mOffColor);
        // A corner radius of half the height rounds the ends into semicircles.
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        // The thumb leaves a margin of one fourteenth of the height: for h = 84 the radius is 42 -
        // 6 = 36.
        float radius = h / 2 - h / 14;
        mPaint.setColor(mThumbColor);
        // The centre sits h/2 from the right end when checked and h/2 from the left end when not,
        // so with the smaller radius the thumb touches neither edge.
        canvas.drawCircle(mChecked ? w - h / 2 : h / 2, h / 2, radius, mPaint);
    }

    @Override
    public void setChecked(boolean checked) {
        // Returning early keeps a repeated call with the same value from redrawing or firing the
        // listener.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
