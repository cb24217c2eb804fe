/*
 * Holds the order number of a stop reply as a single public field.
 */
package com.wm.evcos.pojo;

import java.io.Serializable;

/**
 * The charging/stop reply; callers read only its status.
 */
public class ChargingStopInfo implements Serializable {
    public String orderNo;
}
