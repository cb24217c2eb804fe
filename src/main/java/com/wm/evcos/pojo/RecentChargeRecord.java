package com.wm.evcos.pojo;

public class RecentChargeRecord {
    public String connectorCode; // 枪的设备编号
    public float maxCurrent; // 最大电流（图表参数，根据最大电流画长度）
    /**
     * A single boolean, so a partly successful charge has no separate state.
     */
    public boolean status; // 充电是否成功（绿色 达到标准的充电时间、完成100%充电）
    public String timeAgo; // 默认 “今日” 非今日就显示 时间
}
