/*
 * Loads skin images through Glide into views. It can set a bitmap on an ImageView, a drawable as a
 * view background, an enabled-state background with a fallback, or a normal/pressed pair on a
 * WMPressImageView. Every request uses getOptions, which takes the same default resource as both
 * placeholder and error image. The background and pair loaders use SkinTarget subclasses, which
 * pass the error drawable to loadImage on failure, so views still receive the default image.
 */
package com.wm.getngo.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.wm.getngo.ui.view.WMPressImageView;
import com.wm.getngo.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SkinImageLoader {


    public static void loadSkinUrl(Context context, ImageView iv, String url, int defaultPic) {

        // asBitmap delivers a decoded bitmap to the ImageView. defaultPic appears while loading
        // and stays if the load fails.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(getOptions(defaultPic, defaultPic))
                .into(iv);
    }

    public static void loadSkinUrl(Context context, View rootLayout, String url, int defaultPic) {
        // The no-argument SkinTarget requests the image at its original size. A failed load sets
        // defaultPic as the background through onLoadFailed.
        Glide.with(context)
                .load(url)
                .apply(getOptions(defaultPic, defaultPic))
                .into(new SkinTarget<Drawable>() {
                    @Override
                    public void loadImage(Drawable resource, Transition<? super Drawable> transition) {
                        rootLayout.setBackground(resource);
                    }
                });
    }

    /**
     * defaulttRes is the background for states other than enabled. defaultPic is the placeholder,
     * the error image and the fallback if building the state list fails.
     */
    public static void loadSkinUrl(Context context, View rootLayout, String url, int defaulttRes, int defaultPic) {
        Glide.with(context)
                .load(url)
                .apply(getOptions(defaultPic, defaultPic))
                .into(new SkinTarget<Drawable>() {
                    @Override
                    public void loadImage(Drawable resource, Transition<? super Drawable> transition) {
                        try {
                            Drawable drawable = context.getResources().getDrawable(defaulttRes);
                            StateListDrawable listDrawable = new StateListDrawable();
                            // Order matters because StateListDrawable uses the first matching
                            // entry. The empty state set matches every state, so it must come last
                            // or the enabled image would never show.
                            listDrawable.addState(new int[]{android.R.attr.state_enabled}, resource);
                            listDrawable.addState(new int[]{}, drawable);
                            rootLayout.setBackground(listDrawable);
                        } catch (Exception e) {
                            // Reached if defaulttRes cannot be loaded, for example when the
                            // resource id does not exist.
                            rootLayout.setBackgroundResource(defaultPic);
                        }

                    }
                });

    }

    //未点击时的是N，点击后的是P
    public static void loadSkinUrl(Context context, WMPressImageView imageView, String urlN, String urlP, int defaultN, int defaultP) {
        // Shared by both nested callbacks. It collects the normal drawable first and the pressed
        // drawable second.
        List<Drawable> list = new ArrayList<>();
        // Decoded only to read defaultN's pixel size, so the pressed image is requested at the
        // same width and height as the default normal image.
        Bitmap temp = BitmapFactory.decodeResource(context.getResources(), defaultN);

        Glide.with(context)
                .load(urlN)
                .apply(getOptions(defaultN, defaultN))
                .into(new SkinTarget<Drawable>() {
                    @Override
                    public void loadImage(Drawable resource, Transition<? super Drawable> transition) {
                        list.add(resource);
                        // The pressed image is requested only after the normal one arrives. This
                        // fixes the list order as normal then pressed, even when either load falls
                        // back to its error drawable.
                        Glide.with(context)
                                .load(urlP)
                                .apply(getOptions(defaultP, defaultP))
                                .into(new SkinTarget<Drawable>(temp.getWidth(), temp.getHeight()) {
                                    @Override
                                    public void loadImage(Drawable resource, Transition<? super Drawable> transition) {
                                        if (temp != null && !temp.isRecycled()) {
                                            // Recycled here because its size was already read when
                                            // this target was built.
                                            temp.recycle();
                                        }

                                        list.add(resource);
                                        checkDrawable(list, imageView);
                                    }
                                });
                    }
                });
    }

    private static void checkDrawable(List<Drawable> list, WMPressImageView imageView) {
        // Waits until both drawables are present. Index 0 becomes the unpressed image and index 1
        // the pressed one.
        if (AppUtils.listIsEmpty(list) || list.size() < 2) return;
        imageView.setDrawable(list.get(0), list.get(1));
    }

    /**
     * DiskCacheStrategy.ALL caches both the original download and the decoded resource on disk, so
     * repeated skin loads avoid the network.
     */
    public static RequestOptions getOptions(int placeHolder, int failedRes) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeHolder)
                .error(failedRes)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        return options;
    }

}
