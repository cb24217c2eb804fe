// Stand-in for the camera view library's CameraView (the app's camera view, a renamed CameraView library). There is
// no camera device here: the view opens while its lifecycle owner is resumed (given the CAMERA permission), and
// takePicture() "takes" a plain image of the view's size (JPEG), handed to the listeners' onPictureTaken on the main
// thread. Without the permission, or when not open, listeners get onCameraError.
package com.wm.cameraview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.wm.cameraview.controls.Flash;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraView extends FrameLayout {

    private final List<CameraListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Lifecycle lifecycle;
    private final LifecycleEventObserver observer = (source, event) -> {
        if (event == Lifecycle.Event.ON_RESUME) {
            open();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            close();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            destroy();
        }
    };
    private Flash flash = Flash.OFF;
    private boolean opened;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        if (lifecycle != null) {
            lifecycle.removeObserver(observer);
        }
        lifecycle = owner == null ? null : owner.getLifecycle();
        if (lifecycle != null) {
            lifecycle.addObserver(observer);
        }
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    /**
     * Unlike the library, which sets the camera's flash mode, this only picks the shade of grey of
     * the plain picture made in takePicture().
     */
    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public Flash getFlash() {
        return flash;
    }

    public boolean isOpened() {
        return opened;
    }

    public void open() {
        if (opened) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            error("没有相机权限");
            return;
        }
        opened = true;
        main.post(() -> {
            for (CameraListener listener : listeners) {
                listener.onCameraOpened();
            }
        });
    }

    public void close() {
        if (opened) {
            opened = false;
            main.post(() -> {
                for (CameraListener listener : listeners) {
                    listener.onCameraClosed();
                }
            });
        }
    }

    public void destroy() {
        close();
        listeners.clear();
        setLifecycleOwner(null);
    }

    public void takePicture() {
        if (!opened) {
            error("相机未打开");
            return;
        }
        // The size is the view's, or 640 x 480 before the view is laid out, unlike the library,
        // where the picture size comes from the camera.
        int width = getWidth() > 0 ? getWidth() : 640;
        int height = getHeight() > 0 ? getHeight() : 480;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(flash == Flash.OFF ? Color.DKGRAY : Color.LTGRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        bitmap.recycle();
        // Rotation is always 0 here; in the library it depends on the sensor and the device's
        // orientation.
        PictureResult result = new PictureResult(jpeg.toByteArray(), 0, width, height);
        main.post(() -> {
            for (CameraListener listener : listeners) {
                listener.onPictureTaken(result);
            }
        });
    }

    private void error(String reason) {
        CameraException exception = new CameraException(reason);
        main.post(() -> {
            for (CameraListener listener : listeners) {
                listener.onCameraError(exception);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A flat colour in place of the camera preview that the library draws.
        canvas.drawColor(opened ? Color.DKGRAY : Color.BLACK);
    }
}
