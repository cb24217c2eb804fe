/*
 * Event object for car-sharing clicks: both constructors set tag and desc, and only the
 * three-argument one also sets carPosition.
 */
package com.wm.share.model.pojo;

/**
 * A click in the car-sharing views, posted on EventBus for HomeShareFragment: tag is the action
 * code, desc a note for the log; "12" (reserve) carries the position of the chosen car.
 */
public class MessageEvent {
    private String tag;
    private String desc;
    /**
     * Stays 0 when the two-argument constructor is used, which is the same value as the first car.
     */
    private int carPosition;

    public MessageEvent(String tag, String desc) {
        this.tag = tag;
        this.desc = desc;
    }

    public MessageEvent(String tag, String desc, int carPosition) {
        this(tag, desc);
        this.carPosition = carPosition;
    }

    public String getTag() {
        return tag;
    }

    public int getCarPosition() {
        return carPosition;
    }
}
