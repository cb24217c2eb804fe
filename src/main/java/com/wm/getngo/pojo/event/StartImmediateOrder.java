/*
 * Has no fields; an instance carries nothing but its type.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 立即行程订单
 */
public class StartImmediateOrder {
    public StartImmediateOrder() {

    }
}
