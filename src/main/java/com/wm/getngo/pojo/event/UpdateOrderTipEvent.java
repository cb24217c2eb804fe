/*
 * Holds an order type and a push type behind getters and setters. The one-argument constructor
 * leaves pushType null, so callers of getPushType must allow for null. There is no no-argument
 * constructor, so an order type is always supplied at creation.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 更新行程订单列表tab事件
 */
public class UpdateOrderTipEvent {

    private String orderType;
    private String pushType;

    public UpdateOrderTipEvent(String orderType) {
        this.orderType = orderType;
    }

    public UpdateOrderTipEvent(String orderType, String pushType) {
        this.orderType = orderType;
        this.pushType = pushType;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }
}
