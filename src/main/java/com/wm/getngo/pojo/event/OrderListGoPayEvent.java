/*
 * Four public order strings, all null after construction, so the sender must fill each one it
 * needs.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 预约订单支付切换支付成功
 */
public class OrderListGoPayEvent {
    public String orderCode;
    public String totalAmount;
    public String orderType;
    public String orderId;

    public OrderListGoPayEvent() {

    }
}
