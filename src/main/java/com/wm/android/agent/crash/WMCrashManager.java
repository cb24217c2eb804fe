/*
 * Static entry points: init installs the crash handler for an application, and sendCrash uploads
 * one stored crash log.
 */
package com.wm.android.agent.crash;

import android.app.Application;

public class WMCrashManager {
    public static void init(Application application) {
        APMCrashHandler.getInstance().init(application);
    }

    public static void sendCrash(){
        WMCrashNetHelper netHelper = new WMCrashNetHelper();
        netHelper.loadData();
    }
}
