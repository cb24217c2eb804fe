// Stands in for Banner 1.x (com.youth.banner.loader.ImageLoader), not served (only 2.x, another API). The app's
// loader (BannerImageLoader) extends it and puts one item of the list given to Banner.setImages into an
// ImageView that the banner made with createImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
