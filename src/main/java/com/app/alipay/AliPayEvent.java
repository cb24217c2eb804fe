/*
 * Carries the outcome of an Alipay payment or deposit-free authorization in public fields: the
 * parsed SDK result, a success flag and a failure message.
 */
package com.app.alipay;

/**
 * 支付宝支付/免押授权结果
 */
public class AliPayEvent {
    public PayResult payResult;
    public boolean isPaySuccess;
    public String payFailMsg;
    /**
     * true for a deposit-free authorization, false for a payment.
     */
    public boolean isAuthorization;

    public AliPayEvent(PayResult payResult, boolean isPaySuccess, String payFailMsg, boolean isAuthorization) {
        this.payResult = payResult;
        this.isPaySuccess = isPaySuccess;
        this.payFailMsg = payFailMsg;
        this.isAuthorization = isAuthorization;
    }
}
