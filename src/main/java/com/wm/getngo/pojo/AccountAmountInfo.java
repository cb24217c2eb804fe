/*
 * Gson fills these fields from the reply; both values stay strings as sent, so callers compare
 * type with "1" themselves.
 */
package com.wm.getngo.pojo;

/**
 * Amount to pay from the account: the balance (totalAmount) and whether it covers the amount (type "1").
 */
public class AccountAmountInfo {
    public String totalAmount;
    public String type;

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getType() {
        return type;
    }
}
