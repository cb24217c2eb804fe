/*
 * Supplies the banner widget with an image loader that chooses how to load by the type of each
 * page's item.
 */
package com.wm.getngo.component;

import android.content.Context;
import android.widget.ImageView;

import com.wm.getngo.pojo.AdInfo;
import com.wm.getngo.util.GlideImageLoader;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads a banner page: an AdInfo shows its banner image, any other path (URL, file, resource) is
 * given to Glide as it is.
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // AdInfo items go through GlideImageLoader.loadBigImage with their banner URL; anything
        // else goes to GlideApp untouched, so it must be a type Glide can load.
        if (path instanceof AdInfo) {
            GlideImageLoader.loadBigImage(context, imageView, ((AdInfo) path).getBannerUrl());
        } else {
            GlideApp.with(context).load(path).into(imageView);
        }
    }
}
