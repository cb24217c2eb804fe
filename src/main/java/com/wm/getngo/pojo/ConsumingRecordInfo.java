/*
 * Carries one consumption record as a plain bean: three money figures and a deduction degree as
 * doubles, the related order as a String, and a unit code and a use time, each with a plain getter
 * and setter.
 */
package com.wm.getngo.pojo;

public class ConsumingRecordInfo {
    /**
     * Primitive fields start at 0 (0.0 for the doubles) when never set, so a missing amount cannot
     * be told apart from a real zero.
     */
    private double deduceAmount;
    private double deduceDegree;
    private double orderAmount;
    private double realPaymentAmount;
    private String relatedOrder;
    private int unit;
    private long useTime;

    public double getDeduceAmount() {
        return deduceAmount;
    }

    public void setDeduceAmount(double deduceAmount) {
        this.deduceAmount = deduceAmount;
    }

    public double getDeduceDegree() {
        return deduceDegree;
    }

    public void setDeduceDegree(double deduceDegree) {
        this.deduceDegree = deduceDegree;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public double getRealPaymentAmount() {
        return realPaymentAmount;
    }

    public void setRealPaymentAmount(double realPaymentAmount) {
        this.realPaymentAmount = realPaymentAmount;
    }

    public String getRelatedOrder() {
        return relatedOrder;
    }

    public void setRelatedOrder(String relatedOrder) {
        this.relatedOrder = relatedOrder;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }
}
