/*
 * Holds one authentication-point choice as three public fields, bno, name and an int type, all set
 * together by the single constructor.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 选择认证点
 */
public class AuthSelectPointEvent {
    public String bno;      // 上一个chatroom页面选择了的认证点
    public String name;     // 上一个chatroom页面选择了的认证点
    public int type;        // 认证方式：1-线下  2-线上

    public AuthSelectPointEvent(String bno, String name, int type) {
        this.bno = bno;
        this.name = name;
        this.type = type;
    }
}
