/*
 * Delegates to DeviceIdUtils.getmDeviceID, the same call DriveSelectCarActivity uses for the
 * device id it sends to createOrder.
 */
package com.wm.android.agent.util;

import android.content.Context;

import com.wm.getngo.util.DeviceIdUtils;

/**
 * The device id the app uses (DeviceIdUtils).
 */
public class WMDeviceUtil {

    public static String getCustomDeviceId(Context context) {
        return DeviceIdUtils.getmDeviceID(context);
    }
}
