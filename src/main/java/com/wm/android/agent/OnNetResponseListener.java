/*
 * Callbacks that end an event upload: accepted, rejected with a message, or failed.
 */
package com.wm.android.agent;

/**
 * Outcome of one push of events.
 */
public interface OnNetResponseListener {

    void onPushSuccess();

    void onPushEorr(String errString);

    void onPushFailed();
}
