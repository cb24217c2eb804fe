// Stand-in for the camera view library's BitmapCallback.
package com.wm.cameraview;

import android.graphics.Bitmap;

public interface BitmapCallback {

    void onBitmapReady(Bitmap bitmap);
}
