// Stands in for PictureSelector v2 (com.luck.picture.lib.PictureSelectionModel): the settings of one pick.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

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

    /** PictureConfig.SINGLE: one picture, whatever maxSelectNum says; MULTIPLE: up to maxSelectNum. */
    public PictureSelectionModel selectionMode(int mode) {
        intent.putExtra(PictureSelectorActivity.EXTRA_SINGLE, mode == PictureConfig.SINGLE);
        return this;
    }

    /** Each picture also gets a centred crop (LocalMedia.getCutPath), square unless withAspectRatio says otherwise. */
    public PictureSelectionModel enableCrop(boolean crop) {
        // No crop screen is shown here: the crop is cut from the centre without the user taking
        // part. PictureSelector instead opens a crop screen where the user moves and sizes the
        // frame.
        intent.putExtra(PictureSelectorActivity.EXTRA_CROP, crop);
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        intent.putExtra(PictureSelectorActivity.EXTRA_RATIO, new int[]{x, y});
        return this;
    }

    /**
     * Pictures chosen before: the result holds them followed by the new ones, the oldest left out when that
     * is more than the pick allows.
     */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) {
        if (selected != null) {
            // Earlier pictures are not shown ticked in a grid for the user to untick, as they are
            // in PictureSelector; here they only head the result list.
            intent.putExtra(PictureSelectorActivity.EXTRA_MEDIA, new ArrayList<>(selected));
        }
        return this;
    }

    /** Starts the pick; the activity gets the result under requestCode (PictureConfig.CHOOSE_REQUEST = 188). */
    public void forResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
