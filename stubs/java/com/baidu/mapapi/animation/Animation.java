// Stand-in for the Baidu Map SDK's marker Animation base class.
package com.baidu.mapapi.animation;

import android.view.animation.Interpolator;

public abstract class Animation {

    public enum RepeatMode { RESTART, REVERSE }

    long duration = 500;
    int repeatCount;
    RepeatMode repeatMode = RepeatMode.RESTART;
    Interpolator interpolator;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /** A value animator that plays this animation; the marker applies its value while it runs. */
    public abstract android.animation.ValueAnimator createAnimator();

    void configure(android.animation.ValueAnimator animator) {
        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(repeatMode == RepeatMode.REVERSE ? android.animation.ValueAnimator.REVERSE : android.animation.ValueAnimator.RESTART);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
    }
}
