/*
 * No state is declared; only the class tells receivers anything.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 更新用户信息事件
 */
public class UpdateUserPhotoOrNicknameEvent {
    public UpdateUserPhotoOrNicknameEvent() {

    }
}
