/*
 * Holds the pre-cancel answer. An omitted flag reads false because it is a primitive, and amount
 * then stays null.
 */
package com.wm.netcar.entity;

/**
 * Result of readyCancelByUser: whether cancelling now costs a fee (flag) and how much (amount).
 */
public class PreCancelOrderEntity {

    private boolean flag;
    private String amount;

    public boolean isFlag() {
        return flag;
    }

    public String getAmount() {
        return amount;
    }
}
