/*
 * Holds the order number of a cancel reply as a single public field.
 */
package com.wm.evcos.pojo;

import java.io.Serializable;

/**
 * The charging/cancel reply; callers read only its status.
 */
public class ChargingCancelInfo implements Serializable {
    public String orderNo;
}
