package com.wm.android.agent;

/**
 * Switches and codes of the event and crash agent.
 */
public class WMEventConstant {

    /** true stops the agent from recording events. */
    public static boolean SWITCH_OFF = false;

    /** status of an accepted upload. */
    public static final String HTTP_SUCCESS_CODE = "10000";

    /** Seconds between two pushes of the recorded events. */
    public static final int PUSH_INTERVAL_SECONDS = 30;
}
