// Stand-in for the camera view library's CameraUtils.
package com.wm.cameraview;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CameraUtils {

    /** Writes data to file off the main thread; the callback gets the file, or null when writing failed, on the main thread. */
    public static void writeToFile(byte[] data, File file, FileCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File written = file;
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
                out.flush();
            } catch (IOException e) {
                written = null;
            }
            final File result = written;
            main.post(() -> callback.onFileReady(result));
        }, "CameraUtils").start();
    }
}
