package com.wm.getngo.pojo;

/**
 * 首次登录
 */

public class LoginInfo {
    /*
         * 用户ID
         * */
    public String userId;
    /*
    手机号
    * */
    public String phone;
    /*
    Token
    * */
    public String token;
}
