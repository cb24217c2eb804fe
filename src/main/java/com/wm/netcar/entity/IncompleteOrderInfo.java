/*
 * Returned by NetCarApi.incompleteOrder. flag stays false when the reply omits it.
 */
package com.wm.netcar.entity;

/**
 * Result of userCheck: whether the user has an unfinished ride order, and its code.
 */
public class IncompleteOrderInfo {

    private boolean flag;
    private String orderCode;

    public boolean isFlag() {
        return flag;
    }

    public String getOrderCode() {
        return orderCode;
    }
}
