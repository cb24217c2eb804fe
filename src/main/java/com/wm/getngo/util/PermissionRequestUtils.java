/*
 * Each screen makes its own instance holding its activity and one callback. The request methods
 * pick permission groups and a request code and pass them to the private request. That hands them
 * to AndPermission, which answers later through onGranted or onDenied. The static checks and the
 * settings intent need no instance.
 */
package com.wm.getngo.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * Runtime permissions the screens ask for (AndPermission), and the checks and settings page around
 * them. The callback gets onSuccessful when all were granted, else onFailure(request code, whether
 * one was denied for good).
 */
public class PermissionRequestUtils {

    /**
     * Request codes come back only through onFailure; onSuccessful carries none. REQUEST_DEFAULT
     * and REQUEST_CAMERA are each used by two request methods, so the code cannot tell those
     * methods apart.
     */
    public static final int REQUEST_DEFAULT = 1;
    public static final int REQUEST_CAMERA = 2;
    public static final int REQUEST_BLE = 3;

    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};

    public interface PermissionCallback {
        void onSuccessful();

        void onFailure(int requestCode, boolean isDenied);
    }

    private final Activity mActivity;
    private final PermissionCallback mCallback;

    public PermissionRequestUtils(Activity activity, PermissionCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
    }

    /** Location, storage and phone state, asked at start. */
    public void requestDefaultPermission() {
        // All three groups are asked for in one dialog sequence, and a single answer covers all of
        // them.
        request(REQUEST_DEFAULT, LOCATION, STORAGE, PHONE);
    }

    /** Camera and storage, for taking and keeping photos. */
    public void requestCameraAllPermission() {
        request(REQUEST_CAMERA, CAMERA, STORAGE);
    }

    /** Camera and storage, for scanning a charger's QR code. */
    public void requestEvcosCameraPermission() {
        // Same groups and code as requestCameraAllPermission, so callers see identical results.
        request(REQUEST_CAMERA, CAMERA, STORAGE);
    }

    /** Location, which scanning for the car's Bluetooth needs. */
    public boolean requestBleSdkPermission() {
        // True when it is granted already; else it is asked for and the callback tells the answer.
        if (checkLocationPermission(mActivity)) {
            return true;
        }
        request(REQUEST_BLE, LOCATION);
        // False means the answer arrives later through the callback with REQUEST_BLE.
        return false;
    }

    /** Location, for the screens that show the user on the map. */
    public void request() {
        request(REQUEST_DEFAULT, LOCATION);
    }

    private void request(final int requestCode, String[]... groups) {
        AndPermission.with(mActivity)
                .runtime()
                .permission(groups)
                .onGranted(permissions -> {
                    // With a null callback, both grant and denial are ignored.
                    if (mCallback != null) {
                        mCallback.onSuccessful();
                    }
                })
                .onDenied((List<String> permissions) -> {
                    if (mCallback != null) {
                        // The flag reports whether a denied permission can no longer be asked for
                        // in a dialog, the case in which only gotoPermissionSetting can help.
                        mCallback.onFailure(requestCode, AndPermission.hasAlwaysDeniedPermission(mActivity, permissions));
                    }
                })
                .start();
    }

    public static boolean checkLocationPermission(Context context) {
        // Both fine and coarse location must be granted for true.
        return AndPermission.hasPermissions(context, LOCATION);
    }

    public static boolean hasCameraPermission(Context context) {
        // Camera and both storage permissions must all be granted.
        return AndPermission.hasPermissions(context, CAMERA) && AndPermission.hasPermissions(context, STORAGE);
    }

    /** The app's page of the system settings, where the user can grant what was denied. */
    public static void gotoPermissionSetting(Activity activity) {
        // The package URI makes the settings app open this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
