/*
 * Fieldless; the empty constructor leaves nothing beyond the class.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 预约行程订单
 */
public class StartTravelOrder {
    public StartTravelOrder() {

    }
}
