/*
 * Plain holder with public string fields only and no checks or defaults; any field left unset
 * stays null.
 */
package com.app.wxpay;

/**
 * Parameters of a WeChat app payment as the server returns them (sent as a PayReq).
 */
public class WeChatPay {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String appPackage;
    public String sign;
}
