/*
 * Reply of order creation. orderCode identifies the order in later NetCarApi calls that take an
 * orderCode.
 */
package com.wm.netcar.entity;

/**
 * Result of createOrder. needPrePay "1" means the fare must be prepaid (waitAmount) before the
 * order is sent to drivers.
 */
public class CreateOrderEntity {

    private String orderCode;
    /**
     * A text flag: only "1" means prepayment is needed, and it is null when absent.
     */
    private String needPrePay;
    private String waitAmount;

    public String getOrderCode() {
        return orderCode;
    }

    public String getNeedPrePay() {
        return needPrePay;
    }

    public String getWaitAmount() {
        return waitAmount;
    }
}
