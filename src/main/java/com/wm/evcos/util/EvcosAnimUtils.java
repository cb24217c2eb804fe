/*
 * Static helpers that animate translationY with ObjectAnimator; each starts its animation at once
 * and returns without waiting. The show helpers make the view visible first and slide it to 0. The
 * hide helpers slide it away and, in their end listener, reset translationY to 0, so the next show
 * starts from its resting place.
 */
package com.wm.evcos.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Slide animations of the map pages' bottom panels (in from below, out downwards) and top bars
 * (out upwards, in from above).
 */
public class EvcosAnimUtils {

    public interface AnomationEnd {
        void onAnimationEnd();
    }

    /** Slides view up into place from heightPx below. */
    public static void showViewAnimVBottom2Top(View view, int heightPx, int ms) {
        view.setVisibility(View.VISIBLE);
        // The starting offset comes from the caller instead of the view, so it works even before
        // the view has a measured height.
        ObjectAnimator.ofFloat(view, "translationY", heightPx, 0).setDuration(ms).start();
    }

    /** Slides container down by child's height, then puts it back and calls end. */
    public static void hideViewAnimVTop2Bottom(final View container, View child, int ms, final AnomationEnd end) {
        // The slide distance is the child's height, not the container's. The container is never
        // hidden here, so what follows is left to end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationY", 0, child.getHeight());
        animator.setDuration(ms);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting to 0 at the end puts the container back in place, so only the end
                // callback decides whether it stays on screen.
                container.setTranslationY(0);
                if (end != null) {
                    end.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    /** Slides view up out of sight, then hides it. */
    public static void hideViewAnimVBotton2Top(final View view, int ms) {
        // The height is read when the call is made; a view with height 0 has no visible slide and
        // is only hidden at the end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, -view.getHeight());
        animator.setDuration(ms);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setTranslationY(0);
            }
        });
        animator.start();
    }

    /** Shows view and slides it down into place from above. */
    public static void showViewAnimVTop2Bottom(View view, int ms) {
        view.setVisibility(View.VISIBLE);
        // The start offset is read from the current height. A view that has never been laid out
        // has height 0 and appears without sliding.
        ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0).setDuration(ms).start();
    }
}
