/*
 * Fieldless type; an instance signals by its class alone.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 结束立即行程订单
 */
public class OverImmediateOrder {
    public OverImmediateOrder() {

    }
}
