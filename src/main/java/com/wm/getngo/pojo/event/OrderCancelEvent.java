/*
 * Carries no data; the empty constructor leaves nothing to read.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 取消订单事件
 */
public class OrderCancelEvent {
    public OrderCancelEvent() {

    }
}
