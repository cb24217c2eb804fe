/*
 * A Glide Target that passes both loaded and error drawables to the single abstract loadImage, at
 * a fixed requested size. The no-argument constructor uses Integer.MIN_VALUE, which is Glide's
 * Target.SIZE_ORIGINAL. Other sizes must pass Util.isValidDimensions, or the constructor throws.
 * getSize answers immediately, the request is kept only for Glide to read back, and the lifecycle
 * hooks do nothing.
 */
package com.wm.getngo.skin;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Util;

public abstract class SkinTarget<T extends Drawable> implements Target<T> {
    private final int width;
    private final int height;
    private Request request;

    public SkinTarget() {
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public SkinTarget(int width, int height) {
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("你宽高设置的有问题啊");
        }
        this.width = width;
        this.height = height;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // Failure takes the same path as success. The error drawable is cast to T and passed with
        // a null transition.
        loadImage((T) errorDrawable, null);
    }

    @Override
    public void onResourceReady(T resource, Transition<? super T> transition) {
        loadImage(resource, transition);
    }

    public abstract void loadImage(T resource, Transition<? super T> transition);

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    @Override
    public final void getSize(SizeReadyCallback cb) {
        // Answers synchronously with the fixed size, so removeCallback never has a pending
        // callback to remove.
        cb.onSizeReady(width, height);
    }

    /**
     * Do nothing.
     */
    @Override
    public final void removeCallback(SizeReadyCallback cb) {
        // Do nothing.
    }

    @Override
    public final Request getRequest() {
        return request;
    }

    @Override
    public final void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

}
