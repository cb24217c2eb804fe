/*
 * A read-only page: the total and the items, kept in orderList whatever T is; they read 0 and null
 * when absent.
 */
package com.wm.getngo.pojo;

import java.util.List;

/**
 * One page of a list.
 */
public class CommonListInfo<T> {
    private int total;
    private List<T> orderList;

    public int getTotal() {
        return total;
    }

    public List<T> getOrderList() {
        return orderList;
    }
}
