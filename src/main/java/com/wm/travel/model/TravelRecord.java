/*
 * One page of the order list, read through one getter.
 */
package com.wm.travel.model;

import java.util.List;

/**
 * 租车订单列表的一页
 */
public class TravelRecord {
    private List<TravelOrder> orderList;

    public List<TravelOrder> getOrderList() {
        return orderList;
    }
}
