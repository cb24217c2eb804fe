/*
 * Empty type with no state; receivers learn only its class.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 设置密码成功
 */
public class SetPasswordEvent {
    public SetPasswordEvent() {

    }
}
