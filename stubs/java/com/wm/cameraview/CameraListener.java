// Stand-in for the camera view library's CameraListener (callbacks of a CameraView; override those needed).
package com.wm.cameraview;

public abstract class CameraListener {

    public void onCameraOpened() {
    }

    public void onCameraClosed() {
    }

    public void onCameraError(CameraException exception) {
    }

    public void onPictureTaken(PictureResult result) {
    }
}
