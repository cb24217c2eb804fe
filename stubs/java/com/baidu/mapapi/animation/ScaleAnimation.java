// Stand-in for the Baidu Map SDK's ScaleAnimation: scales a marker's icon between the given factors.
package com.baidu.mapapi.animation;

import android.animation.ValueAnimator;

public class ScaleAnimation extends Animation {

    private final float[] scales;

    public ScaleAnimation(float... scales) {
        this.scales = scales;
    }

    @Override
    public ValueAnimator createAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(scales);
        configure(animator);
        return animator;
    }
}
