package com.wm.evcos.pojo.event;

import com.wm.getngo.pojo.AccountBalanceInfo;

// code==0 预充金额充值，需要赠送金额,ui需要处理
// code==1 预充金额不充值

public class PrepayGoPayEvent {
    public String mAmount; //预充金额
    public int mPayMethod; // 支付方式 0 华为支付 1 支付宝 2 微信
    /**
     * A string, not an int, so compare it against "0" and "1" as text.
     */
    public String code; // 0:表示 预充，1：表示充电支付
    public AccountBalanceInfo.RechargeListBean mData;
}
