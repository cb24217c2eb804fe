/*
 * Shows image URLs from the launching intent as full-screen pages in a ViewPager on a black
 * background, built in code with no layout file. Both tap callbacks the adapter offers finish the
 * activity.
 */
package com.wm.getngo.ui.activity;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wm.getngo.config.IntentKey;
import com.wm.getngo.ui.adapter.ImagePagerAdapter;

import java.util.ArrayList;

/**
 * Pages the pictures it is given (extra imgList, their URLs) full screen, one per page; a tap on
 * a picture closes it.
 */
@Route(path = "/getngo/ImagePreviewActivity")
public class ImagePreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> urls = getIntent().getStringArrayListExtra(IntentKey.INTENT_IMG_LIST);
        // A missing extra becomes an empty list, so the adapter is never built with null and the
        // pager just shows no pages.
        ImagePagerAdapter adapter = new ImagePagerAdapter(urls != null ? urls : new ArrayList<String>());
        adapter.setOnPhotoTapListener((view, x, y) -> finish());
        adapter.setOnSingleTapListener(inside -> finish());
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(adapter);
        setContentView(pager);
    }
}
