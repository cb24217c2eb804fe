/*
 * No fields are declared; only the class identity is carried.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 推送结算分享订单信息
 */
public class PushFinishShareOrderEvent {
    public PushFinishShareOrderEvent() {

    }
}
