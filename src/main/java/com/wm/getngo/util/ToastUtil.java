/*
 * Shows short toasts with the application context from any thread. Calls on the main thread show
 * at once, and calls from other threads are posted to MAIN, a handler on the main looper. The
 * resource-id overload resolves its text and then takes the same path.
 */
package com.wm.getngo.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.wm.getngo.MyApplication;

/**
 * Short toasts from any thread (network interceptors call it off the main thread).
 */
public class ToastUtil {

    /**
     * Bound to the main looper once, so posted toasts run in order on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(String message) {
        if (TextUtils.isEmpty(message) || MyApplication.getContext() == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(int resId) {
        if (MyApplication.getContext() != null) {
            showToast(MyApplication.getContext().getString(resId));
        }
    }
}
