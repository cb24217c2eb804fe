/*
 * Fee estimate for an immediate rental: rent, service and total; ImmediateBookingCarActivity shows
 * only getTotalAmount.
 */
package com.wm.travel.model;

/**
 * 即时用车下单试算
 */
public class ImmediateCalOrderInfo {
    private float rentAmount;
    private float serviceAmount;
    private float totalAmount;

    public float getRentAmount() {
        return rentAmount;
    }

    public float getServiceAmount() {
        return serviceAmount;
    }

    public float getTotalAmount() {
        return totalAmount;
    }
}
