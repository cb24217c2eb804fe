/*
 * Cancel-fee estimate; info is public and also has a getter, while the other two are read-only
 * strings.
 */
package com.wm.travel.model;

/**
 * 取消订单试算
 */
public class OrderCancelMoney {
    public String info;
    private String surplusCancelNum;
    private String stair;

    public String getInfo() {
        return info;
    }

    public String getSurplusCancelNum() {
        return surplusCancelNum;
    }

    public String getStair() {
        return stair;
    }
}
