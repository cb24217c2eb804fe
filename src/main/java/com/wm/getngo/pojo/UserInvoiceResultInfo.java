/*
 * Wraps one UserInvoiceInfo under result; check getResult() for null before reading its fields.
 */
package com.wm.getngo.pojo;

/**
 * The invoice the user asked for last (empty for a first invoice).
 */
public class UserInvoiceResultInfo {
    private UserInvoiceInfo result;

    public UserInvoiceInfo getResult() {
        return result;
    }
}
