/*
 * Wraps the updated order in one field. orderInfo stays null unless the reply fills it.
 */
package com.wm.netcar.entity.event;

import com.wm.netcar.entity.OrderInfoEntity;

/**
 * Result of derateOrder: the order after the chosen coupons were applied.
 */
public class OrderDerateCoupenEntity {

    private OrderInfoEntity orderInfo;

    public OrderInfoEntity getOrderInfo() {
        return orderInfo;
    }
}
