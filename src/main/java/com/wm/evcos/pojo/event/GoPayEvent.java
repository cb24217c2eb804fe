package com.wm.evcos.pojo.event;

public class GoPayEvent {

    /**
     * Uses the same 0 to 2 codes as PrepayGoPayEvent.mPayMethod.
     */
    public int mPayMethod; // 支付方式 0 华为支付 1 支付宝 2 微信
}
