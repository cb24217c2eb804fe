/*
 * Public int fields for one deposit promotion; the constructor sets only id and payMoney, so
 * realMoney stays at 0.
 */
package com.wm.getngo.pojo;

public class DepositPromotion {
    public int id;
    public int payMoney;
    public int realMoney;

    public DepositPromotion(int id,int payMoney) {
        this.id = id;
        this.payMoney = payMoney;
    }
}
