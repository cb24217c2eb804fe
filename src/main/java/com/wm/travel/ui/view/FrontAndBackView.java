/*
 * Flips between two views with a Y-axis rotation made of two half-turns, hiding one view and
 * showing the other at the midpoint. The constructor sets both views' camera distance and starting
 * visibility, toggle() runs the animation, and mAnimating makes any call during a flip do nothing.
 */
package com.wm.travel.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * Card flip between two faces of the rental tab: the front (immediate rent over the map) and the
 * back (booking). The front is shown first; toggle() turns the card half way, swaps the faces and
 * turns the rest of the way.
 */
public class FrontAndBackView {

    private final View mFront;
    private final View mBack;
    private int mDuration = 300;
    private boolean mFrontShowing = true;
    private boolean mAnimating;

    public FrontAndBackView(Context context, View front, View back) {
        mFront = front;
        mBack = back;
        // Scaling the camera distance by density keeps the rotation's perspective mild on every
        // screen; at density 3 it is 24000.
        float distance = 8000 * context.getResources().getDisplayMetrics().density;
        mFront.setCameraDistance(distance);
        mBack.setCameraDistance(distance);
        mFront.setVisibility(View.VISIBLE);
        mBack.setVisibility(View.GONE);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void toggle() {
        if (mAnimating) {
            return;
        }
        mAnimating = true;
        final View out = mFrontShowing ? mFront : mBack;
        final View in = mFrontShowing ? mBack : mFront;
        // Flipped before the animation starts, so the flag already names the face that will end up
        // showing.
        mFrontShowing = !mFrontShowing;
        // Each half takes half the duration by integer division: 300 gives 150 plus 150, and 301
        // also gives 150 plus 150.
        ObjectAnimator first = ObjectAnimator.ofFloat(out, View.ROTATION_Y, 0f, 90f).setDuration(mDuration / 2);
        first.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                out.setVisibility(View.GONE);
                // Resets the hidden view so it starts flat on the next flip.
                out.setRotationY(0f);
                in.setVisibility(View.VISIBLE);
                // Starting at -90 lets the incoming face carry on the turn from edge-on to flat.
                ObjectAnimator second = ObjectAnimator.ofFloat(in, View.ROTATION_Y, -90f, 0f).setDuration(mDuration / 2);
                second.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mAnimating = false;
                    }
                });
                second.start();
            }
        });
        first.start();
    }
}
