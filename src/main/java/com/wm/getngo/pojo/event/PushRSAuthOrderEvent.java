/*
 * Declares nothing to read, so its type is the entire signal.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 推送结束事故车行程
 */
public class PushRSAuthOrderEvent {
    public PushRSAuthOrderEvent() {

    }
}
