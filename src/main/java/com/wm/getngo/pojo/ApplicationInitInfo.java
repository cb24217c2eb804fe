/*
 * Public mutable fields hold the launch state, mostly as String flags; only hasPeccancy interprets
 * any of them.
 */
package com.wm.getngo.pojo;

/**
 * The user's running orders and violations at start (initializeV2).
 */
public class ApplicationInitInfo {
    public String isOrder;
    public String orderId;
    public String orderStatus;
    public String orderType;
    public String isPeccancy;
    public String peccancyStatus;
    public String latestOrder;
    public boolean showFreeRights;
    public boolean yxhasOrder;
    public String yxOrderNo;
    public String yxOrderType;
    public String yxOrderStatus;

    /** A violation waits for the user (flag "1" and a pending status). */
    public boolean hasPeccancy() {
        // The checks short-circuit, so parseInt runs only for flag "1" with a non-empty status. A
        // status of "2" reaches hasPeccancyPending(2), while non-numeric text throws
        // NumberFormatException.
        return "1".equals(isPeccancy) && peccancyStatus != null && !peccancyStatus.isEmpty()
                && PeccancyInfo.hasPeccancyPending(Integer.parseInt(peccancyStatus));
    }
}
