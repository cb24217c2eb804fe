/*
 * setImage reads the picture size from the stream's header, rewinds, and decodes a power-of-two
 * subsample close to the target width. onDraw then scales that bitmap to fit and records the drawn
 * rectangle. The gesture detector uses this rectangle to tell the tap listener whether a single
 * tap hit the picture.
 */
package com.wm.getngo.ui.view.intensifyimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a large picture from a stream: it is decoded subsampled to about the view's width (or the
 * screen's before layout) and drawn fitted to the view, centred.
 */
public class IntensifyImageView extends View implements IntensifyImage {

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Written only in onDraw, so it stays empty before the first draw and every tap reports
     * outside until then.
     */
    private final RectF mDst = new RectF();
    private final GestureDetector mGestureDetector;
    private Bitmap mBitmap;
    private OnSingleTapListener mListener;

    public IntensifyImageView(Context context) {
        this(context, null);
    }

    public IntensifyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector see the rest of the gesture
                // and confirm single taps.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) {
                    mListener.onSingleTap(mBitmap != null && mDst.contains(e.getX(), e.getY()));
                }
                return true;
            }
        });
    }

    @Override
    public void setImage(InputStream inputStream) {
        InputStream in = new BufferedInputStream(inputStream, 1 << 16);
        try {
            // The large read limit lets the buffered stream rewind after the header pass.
            in.mark(1 << 26);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, bounds);
            in.reset();
            int target = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Keeps doubling while halving once more would still leave at least the target width.
            // With outWidth 4000 and target 1080, 2000 ≥ 1080 gives 2; then 1000 < 1080 stops, so
            // the bitmap decodes 2000 wide. An unknown width keeps 1.
            while (bounds.outWidth / (options.inSampleSize * 2) >= target) {
                options.inSampleSize *= 2;
            }
            mBitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // A failed read or rewind leaves no bitmap, so onDraw draws nothing.
            mBitmap = null;
        }
        // Layout and redraw are both requested because the bitmap has been replaced.
        requestLayout();
        invalidate();
    }

    @Override
    public void setOnSingleTapListener(OnSingleTapListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fits the whole bitmap inside the view. A 2000 by 1500 bitmap in a 1080 by 1920 view
        // scales by 0.54 to 1080 by 810, placed 555 pixels from the top.
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale;
        float h = mBitmap.getHeight() * scale;
        mDst.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        canvas.drawBitmap(mBitmap, new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), mDst, mPaint);
    }
}
