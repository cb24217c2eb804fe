/*
 * Login result holding a session token string and its WMUser.
 */
package com.wm.evcos.model;

import com.wm.evcos.pojo.WMUser;

public class LoginModel {

    public String token;

    public WMUser user;

}
