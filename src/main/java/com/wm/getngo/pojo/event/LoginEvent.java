/*
 * Carries one public mFrom string, left null until a caller assigns it.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 登录
 */

public class LoginEvent {

    public String mFrom;

    public LoginEvent() {

    }
}
