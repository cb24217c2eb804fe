/*
 * Has no state; the class type itself is the message.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 更新主页email
 */
public class UpdateAccountEvent {
    public UpdateAccountEvent() {

    }
}
