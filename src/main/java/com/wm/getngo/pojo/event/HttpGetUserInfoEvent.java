/*
 * Carries one public flag, isSendEvent, which starts true and which the constructor leaves
 * unchanged.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 发送获取用户信息事件
 */
public class HttpGetUserInfoEvent {
    public boolean isSendEvent = true;

    public HttpGetUserInfoEvent() {

    }
}
