// Stand-in for the camera view library's PictureResult: a taken picture as JPEG bytes.
package com.wm.cameraview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

public class PictureResult {

    private final byte[] data;
    private final int rotation;
    private final int width;
    private final int height;

    PictureResult(byte[] data, int rotation, int width, int height) {
        this.data = data;
        this.rotation = rotation;
        this.width = width;
        this.height = height;
    }

    public byte[] getData() {
        return data;
    }

    /** Clockwise rotation (degrees) to apply to the data to show it upright. */
    public int getRotation() {
        return rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Decodes the picture, rotated by getRotation() plus extraRotation degrees and scaled down to fit
     * maxWidth x maxHeight, off the main thread; the callback gets it (null if it cannot be decoded) on the main thread.
     */
    public void toBitmap(int maxWidth, int maxHeight, int extraRotation, BitmapCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = decode(maxWidth, maxHeight, (rotation + extraRotation) % 360);
            main.post(() -> callback.onBitmapReady(bitmap));
        }, "PictureResult").start();
    }

    private Bitmap decode(int maxWidth, int maxHeight, int degrees) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        int w = degrees % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
        int h = degrees % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
        float scale = Math.min(1f, Math.min((float) maxWidth / w, (float) maxHeight / h));
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        return matrix.isIdentity() ? bitmap : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
