/*
 * Declares no fields; creating one records nothing but its type.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 停止立即行程可能造成的UI显示异常
 */
public class ImmediateOrderFinishEvent {
    public ImmediateOrderFinishEvent() {

    }
}
