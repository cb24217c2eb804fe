/*
 * Holds the reply to a destination change or its price check. The fields have no setters and stay
 * null when absent.
 */
package com.wm.netcar.entity;

/**
 * Result of chargeBeforeChangeDest / changeDestination: the order's new total and, when the new
 * fare exceeds what was prepaid, the amount to prepay (needPrePay "1", waitAmount).
 */
public class ChargDestForecastFeeEntity {

    /**
     * Compared as text: only "1" asks for prepayment, and null means the reply carried no value.
     */
    private String needPrePay;
    private String waitAmount;
    private String totalAmount;

    public String getNeedPrePay() {
        return needPrePay;
    }

    public String getWaitAmount() {
        return waitAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }
}
