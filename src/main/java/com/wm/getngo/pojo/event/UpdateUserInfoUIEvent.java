/*
 * Empty type with no state; receivers can use only its class.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 用户信息更新事件
 */
public class UpdateUserInfoUIEvent {
    public UpdateUserInfoUIEvent() {

    }
}
