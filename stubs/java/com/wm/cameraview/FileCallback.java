// Stand-in for the camera view library's FileCallback.
package com.wm.cameraview;

import java.io.File;

public interface FileCallback {

    void onFileReady(File file);
}
