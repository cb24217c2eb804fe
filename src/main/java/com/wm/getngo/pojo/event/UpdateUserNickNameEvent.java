/*
 * Fieldless; nothing is carried beyond the class identity.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 更新首页email提示语
 */
public class UpdateUserNickNameEvent {
    public UpdateUserNickNameEvent() {

    }
}
