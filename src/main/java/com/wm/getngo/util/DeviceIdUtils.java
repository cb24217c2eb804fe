/*
 * Produces a device identifier that is built once and then kept in preferences. getmDeviceID
 * returns the stored value, or builds one and saves it. The builder prefers a name-based UUID from
 * ANDROID_ID, then one from the telephony device id, and otherwise falls back to a random UUID
 * that is itself persisted under "uuid". On the app's first start ANDROID_ID is not read, so the
 * random UUID is used.
 */
package com.wm.getngo.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.component.base.util.SPUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceIdUtils {

    /** 保存DeviceId */
    protected static final String PREFS_DEVICE_ID = "device_id";

    /**
     * Choice order: an empty androidID (first start, or none returned) uses getUUID. Any value
     * other than the single excluded constant is hashed into a name-based UUID. The excluded value
     * falls back to the telephony device id, or to getUUID when that is null. An encoding failure
     * appends "id" plus getUUID.
     */
    private static String getCustomDeviceId(Context context) {
        StringBuilder builder = new StringBuilder();

        // 首次使用APP时不读取androidID，保持为空
        String androidID = "";
        if (!DataUtil.isFirstStart()) {
            androidID = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        }

        try {
            if (TextUtils.isEmpty(androidID)) {
                builder.append(getUUID(context));
            } else if (!"9774d56d682e549c".equals(androidID)) {
                builder.append(UUID.nameUUIDFromBytes(androidID.getBytes("utf8")).toString());
            } else {
                final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                        .getDeviceId();
                builder.append(deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString()
                        : getUUID(context));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            builder.append("id").append(getUUID(context));
        }
        return builder.toString();
    }

    /**
     * Generate a unique ID for the device
     *
     * @param context
     * @return Returns a unique ID for the device.
     */
    public static String getmDeviceID(Context context) {

        // Once saved, the id stays fixed; later changes to ANDROID_ID or the first-start flag do
        // not alter it.
        String mDeviceId = SPUtils.getString(context, PREFS_DEVICE_ID, "");
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = getCustomDeviceId(context);
            SPUtils.saveString(context, PREFS_DEVICE_ID, mDeviceId);
        }
        return mDeviceId;
    }

    /**
     * Generated once and reused, so every fallback path in getCustomDeviceId yields the same UUID.
     */
    public static String getUUID(Context context) {
        String uuid = SPUtils.getString(context, "uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SPUtils.saveString(context, "uuid", uuid);
        }
        return uuid;
    }

}
