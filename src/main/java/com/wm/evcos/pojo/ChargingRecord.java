/*
 * Holds one charging order. ChargingActivity shows totalPower, totalAmount and createTime while
 * charging. EvcosOrderDetailActivity renders the station, operator, time, amount and one row per
 * ChargeSlot.
 */
package com.wm.evcos.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * One charging order of the user (charging/allOrders, charging/orderDetail).
 */
public class ChargingRecord implements Serializable {
    public String orderNo;
    public String stationName;
    public String operatorType;
    /** 8 done, 7 unpaid, 6 bill pending, other in progress. */
    public int chargeOrderStatus;
    /**
     * Epoch milliseconds. ChargingActivity subtracts it from the current time to get the duration,
     * and EvcosOrderDetailActivity formats it as a date.
     */
    public long createTime;
    public double totalAmount;
    public double totalPower;
    /** The charge by price slot (orderDetail): the slot's time, its fees per kWh, the kWh charged in it. */
    public List<ChargeSlot> chargeDetail;

    public static class ChargeSlot implements Serializable {
        public String time;
        public float electricityFee;
        public float serviceFee;
        public float chargeCount;
    }
}
