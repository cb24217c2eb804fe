package com.wm.evcos.pojo;

public class SmsCheck {
    public String phone; //手机号码
    public String code; // 短信验证码
    /**
     * Uses the same 1 to 3 codes as SendSms.type.
     */
    public int type; // 验证码类型 1:注册验证码 2:登录验证码 3:修改密码验证码
}
