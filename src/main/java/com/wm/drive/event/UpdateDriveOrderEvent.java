/*
 * Holds an order type and an optional push type as a mutable value object, so either string can be
 * read or replaced after it is built.
 */
package com.wm.drive.event;

public class UpdateDriveOrderEvent {

    private String orderType;

    private String pushType;

    public UpdateDriveOrderEvent(String orderType, String pushType) {
        this.orderType = orderType;
        this.pushType = pushType;
    }

    /**
     * Leaves pushType null, so readers of getPushType must allow for a missing value.
     */
    public UpdateDriveOrderEvent(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }
}
