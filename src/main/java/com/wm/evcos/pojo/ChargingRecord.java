package com.wm.evcos.pojo;

import java.io.Serializable;

/**
 * One charging order of the user (charging/allOrders, charging/orderDetail).
 */
public class ChargingRecord implements Serializable {
    public String orderNo;
    public String stationName;
    public String operatorType;
    /** 8 done, 7 unpaid, 6 bill pending, other in progress. */
    public int chargeOrderStatus;
    public long createTime;
    public double totalAmount;
    public double totalPower;
}
