// Stand-in for the Baidu Map SDK's Marker.
package com.baidu.mapapi.map;

import android.animation.ValueAnimator;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    LatLng position;
    BitmapDescriptor icon;
    float anchorX = 0.5f;
    float anchorY = 1.0f;
    float rotate;
    /**
     * Never read here, so no marker can be dragged, unlike in the SDK, where a long press moves a
     * draggable marker.
     */
    boolean draggable;
    boolean flat;
    float scale = 1.0f;
    private Animation animation;
    private ValueAnimator animator;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
        changed();
    }

    public float getRotate() {
        return rotate;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void startAnimation() {
        if (animation == null) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        animator = animation.createAnimator();
        animator.addUpdateListener(a -> {
            scale = (Float) a.getAnimatedValue();
            changed();
        });
        animator.start();
    }
}
