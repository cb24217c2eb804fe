/*
 * flag is false unless the data sets it, so a missing field reads as not paid; orderCode names the
 * order that was checked.
 */
package com.wm.getngo.pojo;

/**
 * Whether an order's payment went through.
 */
public class QueryPayResultInfo {
    private boolean flag;
    private String orderCode;

    public boolean isFlag() {
        return flag;
    }

    public String getOrderCode() {
        return orderCode;
    }
}
