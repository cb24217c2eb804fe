/*
 * Pairs a charging equipment code with its status string.
 */
package com.wm.evcos.pojo;

public class ChargeGunStatus {

    public String equipmentCode;// 充电桩编号
    public String equipmentStatus;// 充电桩状态
}
