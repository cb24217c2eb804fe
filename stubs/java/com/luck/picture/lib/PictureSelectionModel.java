// Stands in for PictureSelector v2 (com.luck.picture.lib.PictureSelectionModel): the settings of one pick.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

public class PictureSelectionModel {

    private final Activity activity;
    private final Intent intent;

    PictureSelectionModel(Activity activity, int mode) {
        this.activity = activity;
        this.intent = new Intent(activity, PictureSelectorActivity.class).putExtra(PictureSelectorActivity.EXTRA_MODE, mode);
    }

    public PictureSelectionModel maxSelectNum(int max) {
        intent.putExtra(PictureSelectorActivity.EXTRA_MAX, max);
        return this;
    }

    /** Each picture also gets a square crop (LocalMedia.getCutPath). */
    public PictureSelectionModel enableCrop(boolean crop) {
        intent.putExtra(PictureSelectorActivity.EXTRA_CROP, crop);
        return this;
    }

    /** Starts the pick; the activity gets the result under requestCode (PictureConfig.CHOOSE_REQUEST = 188). */
    public void forResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
