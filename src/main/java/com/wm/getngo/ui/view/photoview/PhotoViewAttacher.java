/*
 * Drives an ImageView in matrix mode with three matrices. The base matrix fits the picture, the
 * supplementary one holds the user's zoom and pan, and apply sets their product on the view as the
 * draw matrix. Both detectors see every touch, and every change to the supplementary matrix must
 * be followed by apply before it shows.
 */
package com.wm.getngo.ui.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom handling of a PhotoView: the picture starts fitted to the view, pinching zooms it between
 * 1x and 3x, a double tap toggles 1x/2x, dragging pans a zoomed picture, and a single tap is
 * reported with its place on the picture (0..1 on each axis).
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * Upper bound of getScale; zoomBy fixes the lower bound at 1.
     */
    private static final float MAX_SCALE = 3f;
    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private OnPhotoTapListener mPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // onTouch always returns true, so the view's own click handling no longer sees any events.
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    // The position is a fraction across the drawn picture: a tap at x 540 on a
                    // picture drawn from 0 to 1080 gives 0.5.
                    mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = getScale() < 1.5f ? 2f : 1f;
                // A double tap goes to 2x from below 1.5x and back to 1x otherwise. From 2.5x the
                // factor is 1/2.5 = 0.4, which lands on 1x and resets the pan.
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScale() > 1f) {
                    // dx and dy are the last position minus the new one, so they are negated to
                    // move the picture with the finger. At 1x, dragging is ignored.
                    mSuppMatrix.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /**
     * Reads only the x scale of the supplementary matrix, which is uniform here, so 1 means fitted
     * and 2 means twice the fitted size.
     */
    public float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Fits a new picture to the view at 1x.
     */
    public void update() {
        Drawable d = mImageView.getDrawable();
        int vw = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int vh = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        // Any zoom and pan is dropped. With no drawable, or before layout, the base matrix stays
        // at identity.
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale() * factor;
        // The factor is clamped so the result stays within 1..3. At 2.5x a pinch of 1.5 would give
        // 3.75, so 1.2 is used instead.
        if (scale < 1f) {
            factor = 1f / getScale();
        } else if (scale > MAX_SCALE) {
            factor = MAX_SCALE / getScale();
        }
        // Scaling about the focus point keeps the spot under the fingers in place.
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        if (getScale() <= 1f) {
            // Once back at 1x the matrix is cleared, which also removes any leftover pan.
            mSuppMatrix.reset();
        }
        apply();
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the picture's bounds through the current draw matrix to where the picture appears
        // in the view.
        mDrawMatrix.mapRect(rect);
        return rect;
    }

    private void apply() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change of size refits, and refitting also resets zoom and pan.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    public interface OnPhotoTapListener {
        /**
         * x and y: where the tap hit the picture, from 0 (left/top) to 1 (right/bottom).
         */
        void onPhotoTap(View view, float x, float y);
    }
}
