/*
 * Holds one violation as read from JSON, with status as its only numeric field. The static
 * hasPeccancyPending classifies a status code without needing an instance, so a list can be
 * checked item by item.
 */
package com.wm.getngo.pojo;

/**
 * A traffic violation of the user.
 */
public class PeccancyInfo {
    private String id;
    private String type;
    /**
     * In hasPeccancyPending, any status other than 1 or 4, including 0 for an unset field, counts
     * as not pending.
     */
    private int status;
    private String produceTime;
    private String place;
    private String amount;
    private String score;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getProduceTime() {
        return produceTime;
    }

    public String getPlace() {
        return place;
    }

    public String getAmount() {
        return amount;
    }

    public String getScore() {
        return score;
    }

    /** Untreated (1) or audit failed (4): the user has to act. */
    public static boolean hasPeccancyPending(int status) {
        return status == 1 || status == 4;
    }
}
