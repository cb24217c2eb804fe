/*
 * Holds an order id and order type; the empty constructor leaves both null, the two-argument one
 * sets both.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 支付成功事件
 */
public class PaySuccessEvent {
    public String orderId;
    public String orderType;

    public PaySuccessEvent() {
    }

    public PaySuccessEvent(String orderId, String orderType) {
        this.orderId = orderId;
        this.orderType = orderType;
    }
}
