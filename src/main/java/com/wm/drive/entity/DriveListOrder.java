/*
 * Carries one row of a drive order list as public fields. Times, amounts and status are held as
 * strings, so callers parse them themselves; only currentTime is numeric. The class is
 * Serializable, and every field it declares is a String or a long.
 */
package com.wm.drive.entity;

import java.io.Serializable;

public class DriveListOrder implements Serializable {

    /**
     * 当前时间
     */
    public long currentTime;
    /**
     * 订单时间
     */
    public String orderTime;
    /**
     * 订单号
     */
    public String code;
    /**
     * 取还车门店信息
     */
    public String branchPithy;
    /**
     * 订单id
     */
    public String id;
    /**
     * 是否逾期
     */
    public String overTimes;
    /**
     * 取车网点
     */
    public String pickBranch;
    /**
     * 实际取车时间
     */
    public String pickTime;

    /**
     * 预计取车时间
     */
    public String planPickTime;

    /**
     * 预计还车时间
     */
    public String planReturnTime;

    /**
     * 还车网点
     */
    public String returnBranch;
    /**
     * 实际还车时间
     */
    public String returnTime;
    /**
     * 订单状态
     */
    public String status;
    /**
     * 订单付款金额
     */
    public String totalAmount;


    /**
     * actualAmount 预估费用
     */
    public String actualAmount;
    /**
     * waitAmount 待支付费用
     */
    public String waitAmount;

    /**
     * 车辆信息
     */
    public String vehicleInfo;

    /**
     * A non-static inner class, so each instance keeps a reference to an enclosing DriveListOrder,
     * and serializing it writes that outer object too. The branchPithy field above is a String,
     * not this type.
     */
    public class BranchPithy implements Serializable {
        public String fromAddress;
        public String fromCityCode;
        public String fromCityName;
        public String fromName;
        public String toAddress;
        public String toCityCode;
        public String toCityName;
        public String toName;
    }
}
