/*
 * Immutable holder of the three values of an activity result (request code, result code and result
 * Intent), set once in the constructor and read through getters.
 */
package com.wm.travel.ui.event;

import android.content.Intent;

/**
 * An activity result that MainActivity received for a page started by the rental tab.
 */
public class OnActivityForResultEvent {

    private final int requestCode;
    private final int resultCode;
    /**
     * May be null, as the Intent of an activity result can be.
     */
    private final Intent data;

    public OnActivityForResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
