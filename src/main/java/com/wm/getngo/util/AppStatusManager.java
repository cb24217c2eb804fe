/*
 * Holds one process-wide status value in a single instance that is created when the class loads.
 */
package com.wm.getngo.util;

/**
 * Whether the app went through its launcher in this process: 0 after a process restart
 * (BaseNewActivity then sends the user to the launcher), 1 once AppNavigateActivity has run.
 */
public class AppStatusManager {

    private static final AppStatusManager INSTANCE = new AppStatusManager();

    /**
     * Volatile, so a value set on one thread is seen by reads on other threads; it starts at 0 in
     * every new process.
     */
    private volatile int appStatus = 0;

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
