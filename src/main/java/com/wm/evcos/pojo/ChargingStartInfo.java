/*
 * Plain holder for the start reply, with no getters and no checks, so callers must branch on
 * prePaypmentCode themselves.
 */
package com.wm.evcos.pojo;

import java.io.Serializable;

/**
 * The charging/start reply: the order, its connector, and whether pre-payment is needed (2) or
 * only pre-payment is allowed (3).
 */
public class ChargingStartInfo implements Serializable {
    public String orderNo;
    public String connectorId;
    public int prePaypmentCode;
}
