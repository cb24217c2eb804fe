package com.wm.getngo.pojo;

/**
 * A car-sharing order.
 */
public class ShareOrderInfo {
    private String id;

    public String getId() {
        return id;
    }
}
