/*
 * Keeps the application context for the agent and starts one background thread that runs
 * WMEventPushTask.pushEvent repeatedly.
 */
package com.wm.android.agent;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Entry of the event agent: init keeps the context and pushes the recorded events (WMEventTask)
 * every PUSH_INTERVAL_SECONDS.
 */
public class WMEventManager {

    static volatile boolean hasInit;
    private static Context sContext;
    private static ScheduledExecutorService sExecutor;

    public static synchronized void init(Context context) {
        // Later calls do nothing, so the schedule starts only once.
        if (hasInit) {
            return;
        }
        sContext = context.getApplicationContext();
        sExecutor = Executors.newSingleThreadScheduledExecutor();
        // The first run comes 30 s after init, then each run 30 s after the previous one ends,
        // because fixed delay waits for the previous run to finish.
        sExecutor.scheduleWithFixedDelay(WMEventPushTask::pushEvent, WMEventConstant.PUSH_INTERVAL_SECONDS,
                WMEventConstant.PUSH_INTERVAL_SECONDS, TimeUnit.SECONDS);
        hasInit = true;
    }

    static Context getContext() {
        return sContext;
    }
}
