// Stand-in for JPush's JPushInterface. The real SDK connects to JPush's servers on init and receives a registration id;
// here init makes a registration id from the device and broadcasts it as the SDK does (action
// cn.jpush.android.intent.REGISTRATION), and pushes arrive through JCommonService (see there).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

public class JPushInterface {

    private static volatile Context appContext;
    private static volatile boolean debug;
    private static volatile String alias;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String registrationId = Integer.toHexString((appContext.getPackageName() + "/" + androidId).hashCode());
        Intent intent = new Intent("cn.jpush.android.intent.REGISTRATION");
        intent.putExtra("cn.jpush.android.REGISTRATION_ID", registrationId);
        deliver(intent);
    }

    /**
     * Only stores the alias and logs it. No server call is made and no alias operation result is
     * reported back, unlike JPush.
     */
    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        log("setAlias " + sequence + " " + newAlias);
    }

    /** The alias last set (the server keeps it per device); null before any setAlias. */
    public static String getAlias() {
        return alias;
    }

    /** True after init: only then is there a connection that pushes can arrive through. */
    public static boolean isInitialized() {
        return appContext != null;
    }

    /** Sends a JPush broadcast to this app's receivers, with the app's package as category, as the SDK does. */
    public static void deliver(Intent intent) {
        Context context = appContext;
        if (context == null) {
            return;
        }
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        log("deliver " + intent.getAction() + " " + intent.getExtras());
        context.sendBroadcast(intent);
    }

    static void log(String message) {
        if (debug) {
            Log.d("JPush", message);
        }
    }
}
