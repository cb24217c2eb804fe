/*
 * Carries the outcome of a WeChat payment or mini-program payment: a success flag, a failure
 * message and the raw response, all set once through the constructor.
 */
package com.app.wxpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付/小程序支付结果
 */
public class WxPayEvent {
    public boolean isPaySuccess;
    public String payFailMsg;
    /**
     * The WeChat response: a PayResp, or a WXLaunchMiniProgram.Resp whose extMsg carries the
     * mini-program's result.
     */
    public BaseResp wexinResult;

    public WxPayEvent(BaseResp wexinResult, boolean isPaySuccess, String payFailMsg) {
        this.wexinResult = wexinResult;
        this.isPaySuccess = isPaySuccess;
        this.payFailMsg = payFailMsg;
    }
}
