// Stand-in for the camera view library's Flash setting (the app's camera view, a renamed CameraView library).
package com.wm.cameraview.controls;

public enum Flash {
    OFF, ON, AUTO, TORCH
}
