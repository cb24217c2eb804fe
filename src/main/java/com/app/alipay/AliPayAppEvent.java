package com.app.alipay;

/**
 * 支付宝支付后返回app
 *
 */

public class AliPayAppEvent {
}
