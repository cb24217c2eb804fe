package com.wm.evcos.pojo;

/**
 * 无码用户信息
 */

public class WMUser {
//    wmid	无码ID
//    account	账号
//    money	账户余额
//    avatar	头像
//    nickname	昵称
//    realname	真实姓名
//    birthday	生日（时间戳）
//    gender	性别
//    vehicle_model	车型
//    vehicle_plate	车牌号
//    driving_license_photo	行驶证照片
//    vehicle_license_photo	车辆照片
//    driving_aud_status	行驶证审核状态
//    vehicle_aud_status	车辆照片审核状态



    public String wmid; // 无码ID
    public String account; // 账号
    public double money; // 账户余额
    public String avatar; // 头像
    public String realname; // 真实姓名
    public String nickname; // 昵称
    /**
     * Stored as a long, and this class does not fix its unit.
     */
    public long birthday; // 生日
    public String gender; // 性别
    public String vehicle_model; // 车型
    public String vehicle_plate; // 车牌号
    public String driving_license_photo; // 行驶证照片
    public String vehicle_license_photo; // 车辆照片

/*    0：未审核 未上传
    1：审核通过
    2：审核不通过
    3：审核中*/
    public int vehicle_aud_status; // 车辆照片审核状态
    public int driving_aud_status;  // 行驶证审核状态
    /**
     * The amount is kept as a string here, while money is a double.
     */
    public String pay_amount;

    /**
     * Defaults to false when never set.
     */
    public boolean showtips;
}
