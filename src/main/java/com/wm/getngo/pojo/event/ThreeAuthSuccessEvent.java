/*
 * Declares no fields, so an instance means only its class.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 第三方认证成功
 */
public class ThreeAuthSuccessEvent {
    public ThreeAuthSuccessEvent() {

    }
}
