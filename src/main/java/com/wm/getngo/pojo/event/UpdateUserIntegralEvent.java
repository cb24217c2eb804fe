/*
 * Has no fields, so the type alone is the whole signal.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 更新总行程数
 */
public class UpdateUserIntegralEvent {
    public UpdateUserIntegralEvent() {

    }
}
