/*
 * Shows the image file named by the "path" extra full screen in a PhotoView and closes on a tap;
 * it loads nothing from the network.
 */
package com.wm.travel.ui.activity;

import android.graphics.BitmapFactory;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wm.getngo.R;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.photoview.PhotoView;

/**
 * 验车照片预览：全屏查看已拍的部位照片（可缩放），点击关闭。
 */
@Route(path = "/travel/CarPhotoPreviewActivity")
public class CarPhotoPreviewActivity extends BaseNewActivity {

    @Override
    protected int setContentViewId() {
        return R.layout.activity_car_photo_preview;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
    }

    @Override
    protected void initView() {
        PhotoView photo = findViewById(R.id.iv_photo);
        // decodeFile reads the whole file at full size; a missing or unreadable path gives null,
        // which leaves the view empty.
        photo.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
        photo.setOnPhotoTapListener((view, x, y) -> finish());
    }

    @Override
    protected void httpGetData() {
    }
}
