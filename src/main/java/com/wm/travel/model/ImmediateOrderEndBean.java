/*
 * End-of-order result with one read-only flag.
 */
package com.wm.travel.model;

/**
 * 即时用车结束订单的结果
 */
public class ImmediateOrderEndBean {
    /** 已付清 */
    private boolean hasPay;

    public boolean isHasPay() {
        return hasPay;
    }
}
