/*
 * Supplies ViewPager pages that each show one image from a list of URL strings. instantiateItem
 * inflates a page holding a PhotoView, an IntensifyImageView and a progress bar. For an empty URL
 * it shows a default picture. Otherwise it hands the URL to GlideImageLoader together with a
 * PhotoTarget. The target's callbacks then drive the page: progress while loading, a failure image
 * on error, and on success a choice between the two image views based on bitmap size. Tap
 * listeners are read only when a page is built, so they must be set before pages are created.
 */
package com.wm.getngo.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.intensifyimageview.IntensifyImage;
import com.wm.getngo.ui.view.intensifyimageview.IntensifyImageView;
import com.wm.getngo.ui.view.photoview.PhotoView;
import com.wm.getngo.ui.view.photoview.PhotoViewAttacher;
import com.wm.getngo.util.BitmapUtil;
import com.wm.getngo.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Backs getCount and is indexed by page position. The constructor replaces this default with
     * the caller's list reference rather than a copy.
     */
    private List<String> mUrls = new ArrayList<>();
    private PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener;
    private IntensifyImage.OnSingleTapListener largeImageViewTapListener;

    public ImagePagerAdapter(List<String> urls) {
        mUrls = urls;
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnSingleTapListener(IntensifyImage.OnSingleTapListener listener){
        largeImageViewTapListener = listener;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public View instantiateItem(final ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.wm_item_photoview, null);
        PhotoView photoView = view.findViewById(R.id.photoview);
        IntensifyImageView largeImageView = view.findViewById(R.id.intensify_image);
        ProgressBar progressBar = view.findViewById(R.id.progress);
        String url = mUrls.get(position);
        // An empty or null URL skips loading entirely and puts the default picture in the
        // PhotoView at once.
        if (TextUtils.isEmpty(url)) {
            photoView.setImageResource(R.drawable.wm_bg_ad_default);
            photoView.setVisibility(View.VISIBLE);
        } else {
            //异步加载图片
            GlideImageLoader.loadBigImage(container.getContext(), url, new PhotoTarget(progressBar, photoView, largeImageView));
        }
        // The page index is stored as the PhotoView's tag, so code holding the view can read back
        // which page it belongs to.
        photoView.setTag(position);
        photoView.setOnPhotoTapListener(mPhotoTapListener);
        largeImageView.setOnSingleTapListener(largeImageViewTapListener);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object handed back here is the page view that instantiateItem returned, which is why
        // the cast to View holds.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem uses the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }

    /**
     * Glide target bound to one page's three views. It only changes their content and visibility
     * and keeps no other state.
     */
    private class PhotoTarget extends SimpleTarget<Bitmap> {
        private PhotoView photoView;
        private IntensifyImageView largeImageView;
        private ProgressBar progressBar;

        public PhotoTarget(ProgressBar view, PhotoView imageView, IntensifyImageView largeImageView) {
            progressBar = view;
            photoView = imageView;
            this.largeImageView = largeImageView;
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            progressBar.setVisibility(View.GONE);
            // On failure the PhotoView shows the fail image and the large view is hidden,
            // whichever view had been visible before.
            photoView.setImageResource(R.drawable.common_bg_img_fail);
            largeImageView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);

        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            progressBar.setVisibility(View.GONE);
            //超大图片改用IntensifyImageView显示
            if (BitmapUtil.isLargeBitmap(resource)) {
                largeImageView.setImage(BitmapUtil.Bitmap2InputStream(resource));
                photoView.setVisibility(View.GONE);
                largeImageView.setVisibility(View.VISIBLE);
            } else {
                photoView.setImageBitmap(resource);
                largeImageView.setVisibility(View.GONE);
                photoView.setVisibility(View.VISIBLE);
            }
        }
    }
}
