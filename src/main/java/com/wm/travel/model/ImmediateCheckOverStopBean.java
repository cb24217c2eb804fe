/*
 * Server answer on a return point: overStop flags the limit, and message holds the accompanying
 * text.
 */
package com.wm.travel.model;

/**
 * 还车点是否超停
 */
public class ImmediateCheckOverStopBean {
    private boolean overStop;
    private String message;

    public boolean isOverStop() {
        return overStop;
    }

    public String getMessage() {
        return message;
    }
}
