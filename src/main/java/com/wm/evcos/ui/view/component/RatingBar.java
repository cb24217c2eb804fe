/*
 * Draws five stars side by side and fills each one, in whole or in part, from mStarMark.
 * setStarMark clamps every mark to 0–5 and, in integer mode, rounds it up; both drawing and touch
 * size the stars through starSize. A touch sets the mark only when a listener is set and the view
 * is enabled, and the listener hears only the value at finger lift. setIntegerMark neither redraws
 * nor rounds the current mark, so it should be called before the mark is set.
 */
package com.wm.evcos.ui.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of five stars showing a mark from 0 to 5 (fractions fill part of a star). When a listener
 * is set, a touch sets the mark; with integer marks it is rounded up to whole stars.
 */
public class RatingBar extends View {

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = Color.rgb(0xFF, 0xB8, 0x00);
    private static final int COLOR_OFF = Color.rgb(0xE0, 0xE0, 0xE0);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    /**
     * Stays between 0 and 5 once set through setStarMark, and is a whole number in integer mode.
     */
    private float mStarMark;
    private boolean mIntegerMark;
    private OnStarChangeListener mListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarMark(float mark) {
        float m = Math.max(0, Math.min(STAR_COUNT, mark));
        // For example, 3.2 becomes 4 in integer mode, and 7 becomes 5 in either mode.
        mStarMark = mIntegerMark ? (float) Math.ceil(m) : m;
        invalidate();
    }

    public float getStarMark() {
        return mStarMark;
    }

    public void setIntegerMark(boolean integerMark) {
        // Affects only later calls to setStarMark and later touches; the mark already shown is
        // left as it is.
        mIntegerMark = integerMark;
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        mListener = listener;
    }

    private float starSize() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The side of one star slot is the smaller of the padded height and a fifth of the padded
        // width, never below 0. For example, 200 px wide and 30 px high gives 30.
        return Math.max(0, Math.min(h, w / (float) STAR_COUNT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 16 dp per star plus padding, and resolveSize lets an exact or smaller size from
        // the parent win.
        int star = (int) (16 * getResources().getDisplayMetrics().density);
        int w = resolveSize(star * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(star + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null || !isEnabled()) {
            // Without a listener, or while disabled, touches fall back to the default View
            // handling, so a bar meant only for display never changes its mark.
            return super.onTouchEvent(event);
        }
        float size = starSize();
        if (size <= 0) {
            // While there is no room to draw, touches are still consumed but leave the mark
            // unchanged.
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // The mark is the finger's x measured in star widths. With 30 px stars and no padding,
            // x = 75 gives 2.5, which becomes 3 in integer mode. In integer mode the floor is 1,
            // so a touch cannot clear every star.
            float mark = (event.getX() - getPaddingLeft()) / size;
            setStarMark(Math.max(mIntegerMark ? 1 : 0, mark));
            if (action == MotionEvent.ACTION_UP) {
                // Down and move only redraw; the listener is called once per gesture, on finger
                // up, with the clamped and rounded mark.
                mListener.onStarChange(mStarMark);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = starSize();
        if (size <= 0) {
            return;
        }
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * size;
            // Each star is drawn at 90% of its slot, so neighbouring stars do not touch.
            buildStar(left, top, size * 0.9f);
            mPaint.setColor(COLOR_OFF);
            canvas.drawPath(mStar, mPaint);
            // The fill of star i is the part of the mark above i, kept between 0 and 1. For
            // example, a mark of 2.5 gives 1, 1, 0.5, 0 and 0.
            float fill = Math.max(0, Math.min(1, mStarMark - i));
            if (fill > 0) {
                canvas.save();
                // The clip cuts the on-colour copy at the fill fraction of the slot width, over
                // the off-colour star already drawn.
                canvas.clipRect(left, top, left + size * fill, top + size);
                mPaint.setColor(COLOR_ON);
                canvas.drawPath(mStar, mPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top, float size) {
        mStar.reset();
        // Ten points alternate between the outer radius and an inner radius of 40% of it. They
        // start straight up, at the top point, and step 36 degrees each. y is subtracted because
        // screen y grows downward.
        float cx = left + size / 2, cy = top + size / 2, outer = size / 2, inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy - (float) (r * Math.sin(angle));
            if (k == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }
}
