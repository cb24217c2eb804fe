/*
 * Polling state read by ChargingActivity on each 3 s query to decide its next step.
 */
package com.wm.evcos.pojo;

import java.io.Serializable;

/**
 * The charging/query reply: 1 or 5 starting, 2 charging; isHaveDelayFee "1" when a delay fee
 * applies.
 */
public class ChargingQueryInfo implements Serializable {
    /**
     * ChargingActivity treats any value other than 1, 2 or 5 as ended and opens the bill.
     */
    public int chargeStatus;
    public String isHaveDelayFee;
}
