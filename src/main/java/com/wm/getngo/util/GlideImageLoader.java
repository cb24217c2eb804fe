/*
 * Static wrappers around the app's generated Glide API. They load images from URLs, local file
 * paths or drawable resources into ImageViews, view backgrounds, press-state views or callbacks.
 * Each method builds one request from the given context or view and hands it to a target; loading
 * is asynchronous, except in getPath, which blocks. URL loads mostly use DiskCacheStrategy.ALL,
 * while local-file loads mostly skip the disk cache, so a changed file at the same path is read
 * again. The press-state loader chains two requests and joins their results through a shared list
 * before checkDrawable applies them.
 */
package com.wm.getngo.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.wm.evcos.mapmarker.GetNetIconInterface;
import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.component.GlideApp;
import com.wm.getngo.ui.view.WMPressImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GlideImageLoader {

    /**
     * Works like loadSmallImage below, except that wm_default is shown while the URL is fetched
     * and decoded as a Bitmap.
     */
    public static void loadSmallImageDefault9Patch(Context context, ImageView imageView, String imageUrl) {
        GlideApp.with(context).asBitmap()
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.wm_default)
                .into(imageView);
    }

    public static void loadSmallImage(Context context, ImageView imageView, String imageUrl) {
        GlideApp.with(context).asBitmap()
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.wm_bg_ad_default)
                .into(imageView);
    }

    /**
     * Unlike the Context overload, this one also sets common_icon_img_fail as the error drawable,
     * and it binds the request to the Activity's lifecycle.
     */
    public static void loadSmallImage(Activity activity, ImageView imageView, String imageUrl) {
        GlideApp.with(activity).asBitmap()
                .load(imageUrl)
                .placeholder(R.drawable.wm_bg_ad_default)
                .error(R.drawable.common_icon_img_fail)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * Delivers the decoded Bitmap to the caller's SimpleTarget instead of a view. The target is
     * raw-typed, so it must accept a Bitmap.
     */
    public static void loadBigImage(Context context, String imageUrl, SimpleTarget simpleTarget) {
        GlideApp.with(context).asBitmap()
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.wm_bg_ad_default)
                .into(simpleTarget);
    }

    public static void loadBigImage(Context context, ImageView imageView, String imageUrl) {
        GlideApp.with(context).asBitmap()
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.wm_bg_ad_default)
                .into(imageView);
    }

    /**
     * Sets no placeholder and no cache strategy, so Glide's default disk caching applies.
     */
    public static void loadBigImageNoDefault(Context context, ImageView imageView, String imageUrl) {
        GlideApp.with(context).asBitmap()
                .load(imageUrl)
                .into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String imageUrl) {
        GlideApp.with(context).asBitmap()
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * imageUrl is read as a local file path, not a URL.
     */
    public static void loadImagePath(Context context, ImageView imageView, String imageUrl) {
        GlideApp.with(context).asBitmap()
                .load(new File(imageUrl))
                .into(imageView);
    }

    /**
     * Skips both the memory and disk caches, so every call decodes the file again, even when the
     * same path was shown before.
     */
    public static void showImageNoCache(Context context, ImageView imageView, String imageUrl) {
        GlideApp.with(context).asBitmap()
                 .skipMemoryCache(true)
                 .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(new File(imageUrl))
                .into(imageView);
    }

    /**
     * Loads a local file without disk caching. defualt is a drawable resource id shown until the
     * file is decoded.
     */
    public static void loadImagePathWithDefault(Context context, ImageView imageView, String imageUrl, int defualt) {
        GlideApp.with(context).asBitmap()
                .load(new File(imageUrl))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(defualt)
                .into(imageView);
    }

    /**
     * The ViewTarget writes the loaded Drawable into the view's background rather than an image
     * source, so any View works. Because asBitmap is not used, Glide picks the Drawable type.
     */
    public static void loadImagePathWithDefault(Context context, View view, String imageUrl, int defualt) {
        GlideApp.with(context)
                .load(new File(imageUrl))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(defualt)
                .into(new ViewTarget<View, Drawable>(view) {

                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        this.view.setBackground(drawable);
                    }
                });
    }

    /**
     * Builds a StateListDrawable that shows the loaded file while the view is enabled and the
     * defualtRes drawable in every other state. The empty state set matches anything the first
     * entry did not match, so it must be added last or it would hide the loaded image.
     */
    public static void loadImagePathSelectorWithDefault(Context context, View view, String imageUrl, int defualtRes, int defualt) {
        GlideApp.with(context)
                .load(new File(imageUrl))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(defualt)
                .into(new ViewTarget<View, Drawable>(view) {

                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        try {
                            Drawable defualt = context.getResources().getDrawable(defualtRes);
                            StateListDrawable sd = new StateListDrawable();
                            sd.addState(new int[]{android.R.attr.state_enabled}, drawable);
                            sd.addState(new int[]{}, defualt);
                            this.view.setBackground(sd);
                        } catch (Exception e) {
                            // Here defualt is the int placeholder parameter, not the Drawable
                            // declared inside the try block, so any failure falls back to the
                            // placeholder resource.
                            this.view.setBackgroundResource(defualt);
                        }
                    }
                });
    }

    /**
     * Builds the same selector as the file-path version, but loads a URL with full disk caching.
     */
    public static void loadImageUrlSelectorWithDefault(Context context, View view, String imageUrl, int defualtRes, int defualt) {
        GlideApp.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defualt)
                .into(new ViewTarget<View, Drawable>(view) {

                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        try {
                            Drawable defualt = context.getResources().getDrawable(defualtRes);
                            StateListDrawable sd = new StateListDrawable();
                            sd.addState(new int[]{android.R.attr.state_enabled}, drawable);
                            sd.addState(new int[]{}, defualt);
                            this.view.setBackground(sd);
                        } catch (Exception e) {
                            this.view.setBackgroundResource(defualt);
                        }
                    }
                });
    }

    /**
     * Loads the N file and starts the P file only after that one is ready, so the shared list
     * always holds the N drawable first. temp is decoded from defualtN only to size both requests,
     * so defualtN must decode to a bitmap. If the first load fails the second never starts, and if
     * either fails checkDrawable is not reached and the view keeps its current drawables.
     */
    public static void loadImagePathWithDefault(Context context, WMPressImageView imageView, String imageUrlN, String imageUrlP, int defualtN, int defualtP) {

        final List<Drawable> list = new ArrayList<>();
        Bitmap temp = BitmapFactory.decodeResource(context.getResources(), defualtN);

        GlideApp.with(context)
                .load(new File(imageUrlN))
                .placeholder(defualtN)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Drawable>(temp.getWidth(), temp.getHeight()) {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        list.add(drawable);

                        GlideApp.with(context)
                                .load(new File(imageUrlP))
                                .placeholder(defualtP)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(new SimpleTarget<Drawable>(temp.getWidth(), temp.getHeight()) {
                                    @Override
                                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                        // temp is recycled only after both sizes have been handed
                                        // to their targets. The isRecycled check keeps a repeat
                                        // callback from recycling it twice.
                                        if (temp != null && !temp.isRecycled()) {
                                            temp.recycle();
                                        }
                                        list.add(drawable);
                                        checkDrawable(list, imageView);
                                    }
                                });

                    }
                });
    }

    /**
     * Applies the pair only once both loads have landed and does nothing with fewer than two
     * entries. Index 0 is the N drawable and index 1 the P drawable, following the load order
     * above.
     */
    private static void checkDrawable(List<Drawable> drawableList, WMPressImageView imageView) {
        if (AppUtils.listIsEmpty(drawableList) || drawableList.size() < 2) {
            return;
        }
        imageView.setDrawable(drawableList.get(0), drawableList.get(1));
    }

    /**
     * Loads without asBitmap, so Glide chooses the resource type, and passes the listener raw. If
     * the listener's onResourceReady returns true, Glide does not set the image into imageView.
     */
    public static void loadImageNoAnim(Context context, ImageView imageView, String text, RequestListener listener) {
        GlideApp.with(context)
                .load(text)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(listener)
                .into(imageView);
    }

    public static void loadBigImage(Context context, ImageView imageView, String imageUrl, int placeholder) {
        GlideApp.with(context)
                .asBitmap()
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholder)
                .into(imageView);
    }

    public static void loadImageAsBitmap(Context context, ImageView imageView, String imageUrl) {
        GlideApp.with(context)
                .asBitmap()
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.wm_icon_small_default)
                .into(imageView);
    }

    /**
     * dontAnimate turns off any transition when the image replaces the placeholder.
     */
    public static void loadDrivingLicenseImage(Activity activity, ImageView imageView, String imageUrl) {
        GlideApp.with(activity)
                .asBitmap()
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.wm_icon_small_default)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Uses the application context, so the request is not tied to any activity's lifecycle. The
     * SimpleTarget is built without a size, so the Bitmap arrives at its original dimensions. The
     * callback fires only on success and is skipped when the interface is null.
     */
    public static void loadIcon(String url, final GetNetIconInterface getNetIconInterface) {
        GlideApp.with(MyApplication.getContext())
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (getNetIconInterface != null) {
                            getNetIconInterface.GetNetIconCallback(resource);
                        }
                    }
                });
    }

    /**
     * Keys Glide on the ImageView itself, which ties the request to the lifecycle of whatever
     * hosts that view.
     */
    public static void loadImage(ImageView imageView, int placeholder, String imageUrl) {
        GlideApp.with(imageView)
                .asBitmap()
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholder)
                .into(imageView);
    }

    /**
     * Follows the same callback flow as loadIcon, but reads a local file path with the disk cache
     * off.
     */
    public static void loadFileImage(String imageUrl, final GetNetIconInterface getNetIconInterface) {
        GlideApp.with(MyApplication.getContext())
                .asBitmap()
                .load(new File(imageUrl))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (getNetIconInterface != null) {
                            getNetIconInterface.GetNetIconCallback(resource);
                        }
                    }
                });
    }

    /**
     * Returning false from both callbacks lets Glide carry on with its normal handling, so the GIF
     * is still set into imageView. setLoopCount(1) is applied first, so playback stops after one
     * pass.
     */
    public static void loadGifImage(Context context, ImageView imageView, int resourceId) {
        GlideApp.with(context)
                .asGif()
                .load(resourceId)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        resource.setLoopCount(1);// 只播放一次
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Downloads the source into Glide's cache at the 500 by 500 size and returns the cached file's
     * absolute path. get() blocks until the download completes, so this must run off the main
     * thread. It returns null when interrupted or when the download fails.
     */
    public static String getPath(Activity activity, String path) {
        FutureTarget<File> allDynamicsThumbRound = Glide.with(activity).load(path)
                .downloadOnly(500, 500);
        File file = null;
        try {
            file = allDynamicsThumbRound.get();
            return file.getAbsolutePath();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }
}
