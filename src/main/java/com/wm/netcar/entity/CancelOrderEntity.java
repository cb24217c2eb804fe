/*
 * A parsed reply with no setters: fields take the reply's values, and absent ones stay false or
 * null.
 */
package com.wm.netcar.entity;

/**
 * Result of userCancelOrder. flag true with cancelType "3" means the cancel is the user's fault and
 * amount is the cancel fee to pay.
 */
public class CancelOrderEntity {

    private boolean flag;
    private String cancelType;
    /**
     * The fee is kept as text, not a number.
     */
    private String amount;

    public boolean isFlag() {
        return flag;
    }

    public String getCancelType() {
        return cancelType;
    }

    public String getAmount() {
        return amount;
    }
}
