package com.wm.getngo.pojo.event;

/**
 *    desc   : token 失效，需要退出登录
 */
public class TokenOutEvent {
    /**
     * This marker event has no fields, so posting the type is the whole message.
     */
    public TokenOutEvent() {

    }
}
