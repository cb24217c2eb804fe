// Stands in for PictureSelector v2 (com.luck.picture.lib.PictureSelector). The served v2.7 has
// obtainMultipleResult, but not permissions.RxPermissions nor deleteCacheDirFile(Context), and pulls in a newer
// AndroidX; so the few members used are written here. create(activity).openGallery/openCamera(...)...forResult
// starts PictureSelectorActivity, which takes a photo or picks pictures through the system's camera / document
// picker and returns them as LocalMedia; obtainMultipleResult reads them from the result Intent.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    static final String EXTRA_RESULT = "extra_result_media";

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Pictures from the device's gallery (mimeType: PictureMimeType.ofImage()). */
    public PictureSelectionModel openGallery(int mimeType) {
        // Both open methods ignore mimeType and offer only pictures. PictureSelector picks video,
        // audio or all media for the other mime types.
        return new PictureSelectionModel(activity, PictureSelectorActivity.MODE_GALLERY);
    }

    /** One photo from the camera. */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, PictureSelectorActivity.MODE_CAMERA);
    }

    /** Shows the pictures full screen, starting at position. */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_MODE, PictureSelectorActivity.MODE_PREVIEW)
                .putExtra(PictureSelectorActivity.EXTRA_POSITION, position)
                .putExtra(PictureSelectorActivity.EXTRA_MEDIA, new ArrayList<>(medias == null ? new ArrayList<LocalMedia>() : medias));
        activity.startActivity(intent);
    }

    /** The pictures a pick returned, or an empty list. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        Object result = data == null ? null : data.getSerializableExtra(EXTRA_RESULT);
        return result instanceof List ? (List<LocalMedia>) result : new ArrayList<LocalMedia>();
    }
}
