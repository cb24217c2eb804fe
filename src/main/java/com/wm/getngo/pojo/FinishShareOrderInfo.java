/*
 * Public fields for a finished share order, with totalAmount held as a String.
 */
package com.wm.getngo.pojo;

public class FinishShareOrderInfo {
    public boolean hasPay;
    public String orderId;
    public String orderType;
    public String status;
    public String totalAmount;
}
