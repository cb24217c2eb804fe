/*
 * No fields are declared, so nothing but the type is conveyed.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 更新我的卡券列表
 */
public class UpdateMyCardListEvent {
    public UpdateMyCardListEvent() {

    }
}
