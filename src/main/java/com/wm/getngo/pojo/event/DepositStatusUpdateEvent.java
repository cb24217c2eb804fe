/*
 * Fieldless type whose empty constructor sets nothing; only its class matters.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 押金状态更新
 */
public class DepositStatusUpdateEvent {
    public DepositStatusUpdateEvent() {

    }
}
