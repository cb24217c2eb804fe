/*
 * One order-list row with public String fields; the nested BranchPithy must be parsed from
 * branchPithy by the caller, because nothing here does it.
 */
package com.wm.travel.model;

/**
 * 租车订单列表项
 */
public class TravelOrder {
    public String id;
    public String code;
    public String orderTime;
    public String status;
    /** 取还车网点 JSON（BranchPithy） */
    public String branchPithy;
    public String returnBranch;
    public String overTimes;
    public String waitAmount;
    /** 1 预约租车，2 即时用车 */
    public int orderType;

    public static class BranchPithy {
        public String fromCityName;
        public String fromName;
        public String toCityName;
        public String toName;
    }
}
