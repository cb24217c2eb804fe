package com.wm.evcos.pojo;

public class SendSms {
    /**
     * Uses the same type codes as SmsCheck.type, so keep both lists in step.
     */
    public int type; // 验证码类型 1:注册验证码 2:登录验证码 3:修改密码验证码
    public String phone; // 手机号码
}
