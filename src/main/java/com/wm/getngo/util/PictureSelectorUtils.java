/*
 * A stateless singleton whose methods each build a PictureSelector chain from the given activity.
 * The camera and the cropped single pick both use PictureConfig.CHOOSE_REQUEST, so
 * onActivityResult cannot tell them apart by code. gotoSelectPictures takes its code from the
 * caller.
 */
package com.wm.getngo.util;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * The photo picker and camera as the screens open them; results come back to the activity's
 * onActivityResult (PictureSelector.obtainMultipleResult).
 */
public class PictureSelectorUtils {

    private static final PictureSelectorUtils INSTANCE = new PictureSelectorUtils();

    public static PictureSelectorUtils getInstance() {
        return INSTANCE;
    }

    /** Takes one photo (request code PictureConfig.CHOOSE_REQUEST). */
    public void gotoCameraActivity(Activity activity) {
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /** Picks one photo, cropped square (the head image). */
    public void gotoSelectPicActivityWithCrop(Activity activity) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)
                .withAspectRatio(1, 1)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /** Picks up to maxSelectNum photos, the ones already chosen marked. */
    public void gotoSelectPictures(Activity activity, int requestCode, int maxSelectNum, List<LocalMedia> selected) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxSelectNum)
                .selectionMode(maxSelectNum > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .selectionMedia(selected)
                .forResult(requestCode);
    }

    /** Shows the chosen photos, from the first. */
    public void gotoPrivew(Activity activity, List<LocalMedia> medias) {
        // Index 0 makes the preview open on the first photo of medias.
        PictureSelector.create(activity).externalPicturePreview(0, medias);
    }
}
