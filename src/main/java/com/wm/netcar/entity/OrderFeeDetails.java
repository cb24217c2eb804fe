/*
 * Holds the fee breakdown of a ride as read-only data: a total text plus one FeeItem per fee line,
 * each pairing an amount text with its formula text. Neither class has setters or constructors, so
 * values arrive only through reflection or deserialization, and a field the reply leaves out stays
 * null.
 */
package com.wm.netcar.entity;

import java.io.Serializable;

/**
 * The fee lines of a ride (forecast, running or final) and their total. Each line holds its amount
 * and the formula it was computed by; the per-unit lines (mileage, duration, long trip, dispatch)
 * write their formula as "quantity x rate". Passed to ValuationRulesActivity as an extra.
 */
public class OrderFeeDetails implements Serializable {

    /**
     * A text, not a number, so callers parse it before doing any arithmetic.
     */
    private String totalAmount;
    private FeeItem baseAmount;
    private FeeItem mileageAmount;
    private FeeItem durationAmount;
    private FeeItem longTripAmount;
    private FeeItem minConsumeAmount;
    private FeeItem dispatcherAmount;
    /**
     * The getter below keeps this field's lowercase first letter (geteTCAmount), and callers must
     * use that exact name.
     */
    private FeeItem eTCAmount;
    private FeeItem roadBridgeAmount;
    private FeeItem parkAmount;
    private FeeItem additionalAmount;
    private FeeItem cancelAmount;
    /**
     * Read through getdCancelAmount, which has the same lowercase-first naming as geteTCAmount.
     */
    private FeeItem dCancelAmount;

    public String getTotalAmount() {
        return totalAmount;
    }

    public FeeItem getBaseAmount() {
        return baseAmount;
    }

    public FeeItem getMileageAmount() {
        return mileageAmount;
    }

    public FeeItem getDurationAmount() {
        return durationAmount;
    }

    public FeeItem getLongTripAmount() {
        return longTripAmount;
    }

    public FeeItem getMinConsumeAmount() {
        return minConsumeAmount;
    }

    public FeeItem getDispatcherAmount() {
        return dispatcherAmount;
    }

    public FeeItem geteTCAmount() {
        return eTCAmount;
    }

    public FeeItem getRoadBridgeAmount() {
        return roadBridgeAmount;
    }

    public FeeItem getParkAmount() {
        return parkAmount;
    }

    public FeeItem getAdditionalAmount() {
        return additionalAmount;
    }

    public FeeItem getCancelAmount() {
        return cancelAmount;
    }

    public FeeItem getdCancelAmount() {
        return dCancelAmount;
    }

    /**
     * One fee line.
     */
    public static class FeeItem implements Serializable {
        /**
         * FeeItem must stay Serializable: the outer object holds FeeItem fields and travels as an
         * extra, so a non-serializable FeeItem would make serialization throw.
         */
        private String amount;
        private String formula;

        public String getAmount() {
            return amount;
        }

        public String getFormula() {
            return formula;
        }
    }
}
