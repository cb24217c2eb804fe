/*
 * Holds one recharge entry: order number, the amounts pay_money, present_money and over, and
 * create and modify times as longs.
 */
package com.wm.evcos.pojo;

public class RechargeRecord {
    public int id;
    public String order_no;
    public double pay_money;
    public double present_money;
    public double over;
    public long create_time;
    public long modify_time;

}
