/*
 * Wraps the price details; getFeeDetails returns null when the reply has no feeDetails.
 */
package com.wm.netcar.entity;

/**
 * A ride's price: the forecast before ordering (calByCreate) or the running price (userRetPrice).
 */
public class ForecastFeeEntity {

    private OrderFeeDetails feeDetails;

    public OrderFeeDetails getFeeDetails() {
        return feeDetails;
    }
}
