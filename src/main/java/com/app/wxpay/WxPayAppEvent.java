package com.app.wxpay;

/**
 * 通讯方式：微信支付
 */
public class WxPayAppEvent {

}
