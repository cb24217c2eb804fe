/*
 * Holds order type and id; neither constructor sets orderId, so a sender must assign it directly.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 更新各个tab订单列表
 */
public class UpdateOrderListEvent {
    public String orderType;
    public String orderId;

    public UpdateOrderListEvent() {

    }

    public UpdateOrderListEvent(String orderType) {
        this.orderType = orderType;
    }
}
