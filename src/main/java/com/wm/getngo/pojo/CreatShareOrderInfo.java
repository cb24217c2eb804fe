package com.wm.getngo.pojo;

/**
 * status is a numeric code held as a String; compare it as text.
 */
public class CreatShareOrderInfo {
    public String orderId;
    public String orderType;
    public String type;
    //    0 未支付，1 支付中 2 已取消 3扣款失败 4 欠费,5 已完结 6 未上车
    public String status;
}
