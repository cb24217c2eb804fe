// Stand-in for Umeng's UMConfigure (common SDK set-up). The real SDK starts sending to Umeng's servers after init;
// here init only records the key and channel the analytics stand-in logs with.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile boolean logEnabled;
    private static volatile boolean initialized;
    private static volatile String appKey;
    private static volatile String channel;

    public static void preInit(Context context, String appkey, String channel) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
        initialized = true;
        log("init appkey=" + appkey + " channel=" + channel);
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isInit() {
        return initialized;
    }

    /** Writes a line to the log when logging is enabled (as the SDK's own log does). */
    public static void log(String message) {
        if (logEnabled) {
            Log.i("UMLog", message);
        }
    }
}
